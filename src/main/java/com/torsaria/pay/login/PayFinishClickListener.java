/*
 * Click handler that closes the builder's dialog and then reports the result to the
 * PayResultListener. resultCode "1" reports status 0 with the stored amount; any other code is
 * parsed as the status and sent with amount 0.0, e.g. "-2" gives status -2.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.View;

import com.torsaria.pay.PayResultListener;

class PayFinishClickListener implements View.OnClickListener {
	final PayDialogBuilder owner;
	final String resultCode;
	final PayResultListener listener;
	final Context context;
	final String orderNo;
	final String account;
	final float amount;
	final String remark;

	PayFinishClickListener(PayDialogBuilder owner, String resultCode, PayResultListener listener, Context context, String orderNo, String account, float amount, String remark) {
		this.owner = owner;
		this.resultCode = resultCode;
		this.listener = listener;
		this.context = context;
		this.orderNo = orderNo;
		this.account = account;
		this.amount = amount;
		this.remark = remark;
	}
	@Override
	public void onClick(View view) {
		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.cancel();
		}

		if ("1".equals(resultCode)) {
			// 支付成功
			if (listener != null) {
				listener.onPayFinish(context, orderNo, 0, account, 3, amount, remark);
			}
		} else {
			if (listener != null) {
				// A null or non-numeric resultCode makes parseInt throw, and the exception is not
				// caught here.
				listener.onPayFinish(context, orderNo, Integer.parseInt(resultCode), account, 3, 0.0F, remark);
			}
		}
	}
}
