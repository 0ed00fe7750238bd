/*
 * Implemented by the caller of PayConnect.pay, which stores it for PayView; PayCallbackImpl
 * reports failures through it with result code 11 and amount 0.
 */
package com.torsaria.pay;

import android.content.Context;

/** 支付结果回调，resultCode为0时表示支付成功 */
public interface PayResultListener {
	void onPayFinish(Context payViewContext, String orderId, int resultCode, String resultString, int payType, float amount, String goodsName);
}
