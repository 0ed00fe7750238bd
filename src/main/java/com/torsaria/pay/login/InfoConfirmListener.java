/*
 * Handles the confirm button of an info dialog held by PayDialogBuilder.
 */
package com.torsaria.pay.login;

import android.view.View;

/** 信息提示框的确定按钮 */
class InfoConfirmListener implements View.OnClickListener {
	final PayDialogBuilder owner;

	InfoConfirmListener(PayDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Checks for null and showing so that repeat clicks, or clicks after dismissal, do
		// nothing.
		if (owner.dialog != null && owner.dialog.isShowing()) {
			// cancel rather than dismiss, so any cancel listener on the dialog also runs.
			owner.dialog.cancel();
		}
	}
}
