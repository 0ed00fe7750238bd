/*
 * Entry point that keeps one static TorsariaConnect and forwards work to PayConnect,
 * BalanceConnect and DeviceInfoHelper. The three-argument getInstance records the merchant id, key
 * and Context in static fields and initialises PayConnect and BalanceConnect on every call, then
 * returns the shared instance; the one-argument overload only swaps the stored Context. close uses
 * that stored Context, while the other methods use the Context they are passed.
 */
package com.torsaria.pay.login;

import android.content.Context;

import com.torsaria.pay.BalanceConnect;
import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayResultListener;

/**
 * SDK接入api类
 */
public class TorsariaConnect{
	public static final String LIBRARY_VERSION_NUMBER = "4.1p";

	private static Context context;
	// 唯一实例
	private static TorsariaConnect instance;
	private static String merchantId = "";
	private static String key = "";

	/**
	 * 获取实例，同时初始化PayConnect和BalanceConnect
	 * @param merchantId 传给PayConnect的标识
	 * @param key 传给PayConnect和BalanceConnect的标识
	 * @param context 当前的Context
	 * @return 唯一实例
	 */
	public static TorsariaConnect getInstance(String merchantId,String key,Context context) {
		
		TorsariaConnect.merchantId=merchantId;
		TorsariaConnect.key=key;
		TorsariaConnect.context=context;
		PayConnect.getInstance(merchantId,key,context);
		BalanceConnect.getInstance(key,context);
		if (instance == null)
		{
			// Delegating here sets the stored Context again and creates the instance only once,
			// however often this overload runs.
			instance = getInstance(context);
		}
		return instance;
	}
	public static TorsariaConnect getInstance(Context context) {
		TorsariaConnect.context=context;
		if (instance == null)
		{
			instance = new TorsariaConnect();
		}
		return instance;
	}

	/**
	 * 回收Connect所占用的资源
	 */
	public void close(){
		// Exceptions from closing are printed rather than passed to the caller.
		try {
			PayConnect.getInstance(context).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void closeBalanceView(Context context){
		BalanceConnect.getInstance(context).closePayView(context);
	}

	public void closePayView(Context context) {
		PayConnect.getInstance(context).closePayView(context);
	}

	public void confirm(String orderId,int payType) {
		PayConnect.getInstance(context).confirm(orderId,payType);
	}
	/**
	 * 获取设备ID
	 */
	public String getDeviceId(Context context)
	{
		return PayConnect.getInstance(context).getDeviceId(context);

	}
	/**
	 * 获取设备屏幕方向
	 */
	public int getScreenStatus(Context context){
		// Returns 1 for portrait, 2 for landscape and 0 otherwise.
		return DeviceInfoHelper.getInstance(context).getScreenOrientation(context);
	}
	/**
	 * 支付方法，交由PayConnect处理
	 *
	 * @param context 当前的Activity
	 * @param callback 支付结果回调
	 */
	public void pay(Context context,String orderId,String userId,float amount,String goodsName,String goodsDesc,String notifyUrl,PayResultListener callback){
		PayConnect.getInstance(context).pay(context,orderId,userId,amount,goodsName,goodsDesc,notifyUrl,callback);
	}
}
