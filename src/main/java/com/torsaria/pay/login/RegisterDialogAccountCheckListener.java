/*
 * Touch listener on the password field that checks the typed account and shows a toast for the
 * first rule it breaks.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class RegisterDialogAccountCheckListener implements View.OnTouchListener {

	final LoginDialog dialog;
	final Context context;

	RegisterDialogAccountCheckListener(LoginDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	public boolean onTouch(View v, MotionEvent event) {

		// The snapshots are refreshed on every touch event, not only on ACTION_DOWN.
		dialog.account = dialog.accountInput.getText().toString();
		dialog.password = dialog.passwordInput.getText().toString();
		// Only the initial press is checked, so one touch gesture shows at most one toast.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Skips the check while a request is in progress.
			if (dialog.busy)
				return false;
			// The checks run in order: not empty, no special characters, at least 6 characters, at
			// most 30. So a 5-character account gets the "too short" toast and a 31-character one
			// gets the "too long" toast.
			if (!DeviceInfoHelper.getInstance(context).isNotEmpty(dialog.account)) {
				Toast.makeText(context, "账号不能为空！", Toast.LENGTH_LONG).show();
			} else if (!DeviceInfoHelper.getInstance(context).isValidAccount(dialog.account)) {
				Toast.makeText(context, "账号中不能包含特殊字符，请重新输入", Toast.LENGTH_LONG).show();
			} else if (dialog.account.length() < 6) {
				Toast.makeText(context, "账号长度至少六位，请重新输入！", Toast.LENGTH_LONG).show();
			} else if (dialog.account.length() > 30) {
				Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_LONG).show();
			}
		}
		// Always returns false, so the EditText still receives the touch and gains focus even when
		// a toast is shown.
		return false;
	}
}
