package com.torsaria.pay.login;

class ResetBusyCallback implements ActionCallback {
	final LoginView loginLayout;
	ResetBusyCallback(LoginView rh){
		loginLayout=rh;
	}
	@Override
	public void onAction() {
		loginLayout.inputLocked = false;
	}

}
