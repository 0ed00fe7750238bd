package com.torsaria.pay.login;

class NoOpDismissCallback implements ActionCallback {
	final PayDialogHolder owner;

	NoOpDismissCallback(PayDialogHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
	}
}
