/*
 * Handles the cancel button of the delete-confirmation dialog by closing the account drop-down, if
 * it exists and is showing.
 */
package com.torsaria.pay.login;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

	final DeleteAccountClickListener parent;

	CancelDeleteListener(DeleteAccountClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface arg0, int arg1) {

		// The null check matters because ConfirmDeleteListener sets accountPopup to null once the
		// last account is gone.
		if (parent.adapter.popup.accountPopup != null && parent.adapter.popup.accountPopup.isShowing()) {
			parent.adapter.popup.accountPopup.dismiss();
		}
	}
}
