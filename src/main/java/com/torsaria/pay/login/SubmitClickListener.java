/*
 * Starts payment with the method chosen in PayMethodAdapter. The position and pay-type list come
 * from BalanceFragment.callbacks, and the order details come from BalanceFragment's static fields.
 */
package com.torsaria.pay.login;

import android.view.View;

import java.util.List;
import java.util.Map;

/** 确认支付：用选中的支付方式(BalanceFragment.callbacks: 序号 -> 支付方式列表)支付 */
class SubmitClickListener implements View.OnClickListener {
	final BalanceFragment fragment;

	SubmitClickListener(BalanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// If the map is empty, next() throws NoSuchElementException. If it holds several entries,
		// the one used is whichever the map's iteration order returns first.
		Map.Entry chosen = (Map.Entry) BalanceFragment.callbacks.entrySet().iterator().next();
		fragment.startPayment(fragment.getActivity(), BalanceFragment.orderId, BalanceFragment.token, BalanceFragment.amount,
				BalanceFragment.goodsName, BalanceFragment.mobile, BalanceFragment.remark, BalanceFragment.getCallback(),
				(Integer) chosen.getKey(), (List) chosen.getValue());
	}
}
