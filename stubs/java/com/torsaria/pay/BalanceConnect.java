// Stand-in for the prepaid card channel (pay type 3): billing that cannot be had here. It opens no view
// and answers at once through the PayRequestCallback as ChargeLauncher does (unpaid unless a test set PAID).
package com.torsaria.pay;

import android.content.Context;

import com.torsaria.pay.login.PayRequestCallback;

public class BalanceConnect {
	private static BalanceConnect instance;

	public static BalanceConnect getInstance(String key, Context context) {
		return getInstance(context);
	}

	public static BalanceConnect getInstance(Context context) {
		if (instance == null) {
			instance = new BalanceConnect();
		}
		return instance;
	}

	public void closePayView(Context context) {
	}

	public void cardPay(Context context, String orderNo, String token, float fee, String tradeName, String merchant,
			String tradeDesc, PayRequestCallback callback) {
		ChargeLauncher.answer(context, orderNo, callback, "充值卡充值", 3);
	}
}
