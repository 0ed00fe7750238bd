/*
 * Title-bar callback that closes the login dialog, if it is showing, and clears its busy flag.
 */
package com.torsaria.pay.login;

class RegisterLinkCallback implements ActionCallback {

	final LoginDialog owner;

	RegisterLinkCallback(LoginDialog owner) {
		this.owner = owner;
	}

	public void onAction() {

		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.cancel();
		}
		// Cleared even if the dialog was already closed.
		owner.busy = false;
	}
}
