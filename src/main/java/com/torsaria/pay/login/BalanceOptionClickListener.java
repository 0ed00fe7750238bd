/*
 * Click handler for the pay-failed dialog's register button: it closes the builder's current
 * dialog, then opens a LoginDialog with the stored order data and the fixed string "5". When built
 * by buildPayFailedView, orderId receives that method's productId and remark its orderId.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.View;

import com.torsaria.pay.PayResultListener;

class BalanceOptionClickListener implements View.OnClickListener {
	final PayDialogBuilder owner;
	final Context context;
	final String orderId;
	final String productName;
	final String description;
	final float amount;
	final String remark;
	final PayResultListener listener;
	final LoginResultListener loginListener;
	final LoginResultCallback loginCallback;

	BalanceOptionClickListener(PayDialogBuilder owner, Context context, final String orderId, final String productName, final String description, final float amount, final String remark, final PayResultListener listener, LoginResultListener loginListener, final LoginResultCallback loginCallback) {
		this.owner = owner;
		this.context = context;
		this.orderId = orderId;
		this.productName = productName;
		this.description = description;
		this.amount = amount;
		this.remark = remark;
		this.listener = listener;
		this.loginListener = loginListener;
		this.loginCallback = loginCallback;
	}
	@Override
	public void onClick(View v) {
		// The null and isShowing checks let the click work even when no dialog was stored or it is
		// already closed.
		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.cancel();
		}
		new LoginDialog().show(context, orderId, productName, description, "5", amount, remark, listener, loginListener, loginCallback);
	}
}
