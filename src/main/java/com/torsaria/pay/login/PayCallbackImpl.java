package com.torsaria.pay.login;

import android.content.Context;
import android.widget.Toast;

/** 支付渠道的结果：成功(1)转到结果页，否则提示 */
class PayCallbackImpl implements PayRequestCallback {
	final BalanceFragment fragment;

	PayCallbackImpl(BalanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPayRequest(Context context, int status, String orderNo, String tradeNo, String message, String channel, int payType) {
		if (status == 1) {
			BalanceFragment.payInfo.onBalanceCreate(context, orderNo, status, tradeNo, payType, BalanceFragment.amount, BalanceFragment.goodsName);
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
