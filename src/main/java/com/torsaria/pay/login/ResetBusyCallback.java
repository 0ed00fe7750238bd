/*
 * ActionCallback that clears the LoginView's inputLocked flag, so the account touch check runs
 * again.
 */
package com.torsaria.pay.login;

class ResetBusyCallback implements ActionCallback {
	final LoginView loginLayout;
	ResetBusyCallback(LoginView loginLayout){
		this.loginLayout=loginLayout;
	}
	@Override
	public void onAction() {
		loginLayout.inputLocked = false;
	}

}
