/*
 * Cancel button of the login dialog: it closes the dialog and clears the busy flag.
 */
package com.torsaria.pay.login;

import android.view.View;

class LoginCancelListener implements View.OnClickListener {

	final LoginDialog dialog;

	LoginCancelListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {

		if (dialog.dialog != null && dialog.dialog.isShowing()) {
			dialog.dialog.cancel();
		}

		// busy is cleared even if the dialog was not showing, so the password-field check works
		// again.
		dialog.busy = false;
	}
}
