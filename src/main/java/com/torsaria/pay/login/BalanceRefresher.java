/*
 * When a balance string arrives, parses it into the shared static BalanceFragment.balance and
 * shows it in the fragment's balance view.
 */
package com.torsaria.pay.login;

import com.torsaria.pay.PayTools;

/** 取到余额后刷新余额显示 */
class BalanceRefresher implements BalanceResultListener {
	final BalanceFragment fragment;

	BalanceRefresher(BalanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBalanceResult(String balance) {
		if (!PayTools.isNull(balance)) {
			// A null or empty result keeps the old balance. A non-numeric string makes parseFloat
			// throw NumberFormatException. Example: "12.5" is shown as "￥12.50".
			BalanceFragment.balance = Float.parseFloat(balance);
			fragment.balanceView.setText("￥" + PayTools.getDecFormat(BalanceFragment.balance));
		}
	}
}
