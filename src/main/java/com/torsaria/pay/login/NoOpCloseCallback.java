/*
 * An ActionCallback whose onAction does nothing, passed as the title-bar close action.
 */
package com.torsaria.pay.login;

class NoOpCloseCallback implements ActionCallback {
	final PayDialogBuilder owner;

	NoOpCloseCallback(PayDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
	}
}
