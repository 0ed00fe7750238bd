/*
 * Entry point of the wallet payment flow: a lazily created singleton whose pay call stores the
 * listener statically in PayView and starts the PayView activity with the order fields packed into
 * extras. The static name, balance and session fields hold wallet state shared across classes, and
 * close drops the singleton so the next getInstance builds a new one.
 */
package com.torsaria.pay;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** 支付入口：pay打开余额钱包(PayView) */
public class PayConnect {
	/** 已登录的钱包账号，null为未登录 */
	public static String PAY_NAME;
	public static float PAY_BALANCE;
	public static String SESSIONID;

	private static PayConnect instance;

	/**
	 * Merchant id and key are not used; this returns the same singleton as getInstance(context).
	 */
	public static PayConnect getInstance(String merchantId, String key, Context context) {
		return getInstance(context);
	}

	/**
	 * Creates the instance on the first call and returns it on later calls until close resets it.
	 */
	public static PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	public void pay(Context context, String orderId, String userId, float amount, String goodsName, String goodsDesc,
			String notifyUrl, PayResultListener listener) {
		// The listener is held in a static field, so a second pay call replaces the listener of
		// the first.
		PayView.listener = listener;
		Intent intent = new Intent(context, PayView.class);
		// PayView reads this array by position: orderId, userId, goodsName, goodsDesc, notifyUrl;
		// the amount travels separately as a float extra.
		intent.putExtra("args", new String[] { orderId, userId, goodsName, goodsDesc, notifyUrl });
		intent.putExtra("amount", amount);
		context.startActivity(intent);
	}

	/** 关闭钱包界面 */
	public void closePayView(Context context) {
		// Finishes only when the context is a PayView activity; any other context is left alone.
		if (context instanceof PayView) {
			((PayView) context).finish();
		}
	}

	/** 订单确认属于支付平台（计费），此处无法接入；游戏自己向服务器查询到账 */
	public void confirm(String orderId, int payType) {
	}

	public String getDeviceId(Context context) {
		// Uses the platform's ANDROID_ID setting as the device id.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void close() {
		instance = null;
	}
}
