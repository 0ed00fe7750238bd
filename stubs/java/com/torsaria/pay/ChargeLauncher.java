// Stand-in for the charge channels (UnionPay, Alipay, Tenpay): billing that cannot be had here.
// It answers at once through the PayRequestCallback: unpaid (0), or paid (1) only once a test has set PAID.
// Answer: onPayRequest(context, 0 or 1, order number, trade number, message, channel label, pay type).
package com.torsaria.pay;

import android.content.Context;

import com.torsaria.pay.login.PayRequestCallback;

import java.util.List;

public class ChargeLauncher {
	/** Only a test's own call may set this. */
	public static boolean PAID = false;

	public void startCharge(Context context, String orderNo, String token, float fee, String tradeName, String merchant,
			String tradeDesc, PayRequestCallback callback, int index, List payTypes, String label) {
		answer(context, orderNo, callback, label, (Integer) payTypes.get(index));
	}

	static void answer(Context context, String orderNo, PayRequestCallback callback, String label, int payType) {
		callback.onPayRequest(context, PAID ? 1 : 0, orderNo, PAID ? "T" + orderNo : "", label + (PAID ? "成功" : "未完成"), label, payType);
	}
}
