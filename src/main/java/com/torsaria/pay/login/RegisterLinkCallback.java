package com.torsaria.pay.login;

class RegisterLinkCallback implements ActionCallback {

	final LoginDialog owner;

	RegisterLinkCallback(LoginDialog ploginDialog) {
		owner = ploginDialog;
	}

	public void onAction() {

		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.cancel();
		}
		owner.busy = false;
	}
}
