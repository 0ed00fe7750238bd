/*
 * An ActionCallback whose onAction does nothing, handed to createDialog by showInfoDialog.
 */
package com.torsaria.pay.login;

class NoOpDismissCallback implements ActionCallback {
	final PayDialogBuilder owner;

	NoOpDismissCallback(PayDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
	}
}
