package com.torsaria.pay.login;

class LoginDismissCallback implements ActionCallback {

	final LoginDialog owner;

	LoginDismissCallback(LoginDialog ploginDialog) {
		owner = ploginDialog;
	}

	public void onAction() {

		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.cancel();
		}
		owner.busy = false;
	}
}
