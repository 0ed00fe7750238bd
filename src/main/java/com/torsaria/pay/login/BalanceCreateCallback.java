/*
 * BalanceFragment.payInfo holds the implementation; PayCallbackImpl calls it only when a channel
 * reports success.
 */
package com.torsaria.pay.login;

import android.content.Context;

/** 支付完成后创建结果页的回调 */
public interface BalanceCreateCallback {
	void onBalanceCreate(Context context, String orderNumber, int channel, String orderName, int orderStatus, float money, String extra);
}
