/*
 * Back button handler on the registration view: clears inputLocked and sends the string registback
 * to the listener, which may be null.
 */
package com.torsaria.pay.login;

import android.view.View;

class RegisterBackListener implements View.OnClickListener {
	final LoginView loginLayout;
	final StringResultListener listener;
	RegisterBackListener(LoginView loginLayout,StringResultListener listener){
		this.loginLayout = loginLayout;
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		loginLayout.inputLocked = false;
		if(listener != null)
			listener.onResult("registback");
	}

}
