package com.torsaria.pay.login;

class NoOpCloseCallback implements ActionCallback {
	final PayDialogHolder owner;

	NoOpCloseCallback(PayDialogHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
	}
}
