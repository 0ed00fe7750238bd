/*
 * Callback that closes the payment dialog and then reports the result to the pay listener
 * according to the captured status.
 */
package com.torsaria.pay.login;

import android.content.Context;

import com.torsaria.pay.PayResultListener;

class PayLoginCallback implements ActionCallback {

	final PayDialogBuilder owner;
	final String status;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String merchantNo;
	final float amount;
	final String userId;

	PayLoginCallback(PayDialogBuilder owner, String status, PayResultListener listener, Context context, String orderId, String merchantNo, float amount, String userId) {
		this.owner = owner;
		this.status = status;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
		this.merchantNo = merchantNo;
		this.amount = amount;
		this.userId = userId;
	}

	public void onAction() {
		if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
			this.owner.dialog.cancel();
		}

		// Only the exact string "1" takes the first branch. A null or any other status goes to the
		// else branch.
		if ("1".equals(this.status)) {
			// Reports code 0 with the real amount. The pay view is left open in this branch.
			if (this.listener != null)
				this.listener.onPayFinish(this.context, this.orderId, 0, this.merchantNo, 3, this.amount, this.userId);
		} else {
			if (this.listener != null) {
				// Reports code 11 with amount 0, then closes the pay view even when there is no
				// listener.
				this.listener.onPayFinish(this.context, this.orderId, 11, this.merchantNo, 3, 0F, this.userId);
			}
			TorsariaConnect.getInstance(this.context).closePayView(this.context);
		}
	}

}
