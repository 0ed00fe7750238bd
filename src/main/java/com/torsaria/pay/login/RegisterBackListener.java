package com.torsaria.pay.login;

import android.view.View;

class RegisterBackListener implements View.OnClickListener {
	final LoginView loginLayout;
	final StringResultListener listener;
	RegisterBackListener(LoginView lt,StringResultListener listener){
		loginLayout = lt;
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		loginLayout.inputLocked = false;
		if(listener != null)
			listener.onResult("registback");
	}

}
