package com.torsaria.pay.login;

import android.view.View;

class LoginCancelListener implements View.OnClickListener {

	final LoginDialog dialog;

	LoginCancelListener(LoginDialog ploginDialog) {
		dialog = ploginDialog;
	}

	public void onClick(View v) {

		if (dialog.dialog != null && dialog.dialog.isShowing()) {
			dialog.dialog.cancel();
		}

		dialog.busy = false;
	}
}
