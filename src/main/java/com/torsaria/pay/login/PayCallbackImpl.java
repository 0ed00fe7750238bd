/*
 * Turns a payment channel's result into either the wallet result page or a failure report to the
 * game. The amount and goods name come from BalanceFragment's static fields, not from the channel.
 */
package com.torsaria.pay.login;

import android.content.Context;

/** 支付渠道的结果：成功(1)转到结果页，否则告知游戏支付失败(11) */
class PayCallbackImpl implements PayRequestCallback {
	final BalanceFragment fragment;

	PayCallbackImpl(BalanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPayRequest(Context context, int status, String orderNo, String tradeNo, String message, String channel, int payType) {
		if (status == 1) {
			// Argument mapping: the channel status 1 fills the channel slot, the trade number
			// fills the order name, payType fills the order status, and the goods name fills the
			// extra.
			BalanceFragment.payInfo.onBalanceCreate(context, orderNo, status, tradeNo, payType, BalanceFragment.amount, BalanceFragment.goodsName);
		} else {
			// A failure reports amount 0 and the channel's message as the result text.
			BalanceDialogFragment.resultListener.onPayFinish(context, orderNo, 11, message, payType, 0f, BalanceFragment.goodsName);
		}
	}
}
