/*
 * Touch listener on the password field that checks the account text when the password field is
 * pressed. It toasts the first problem found: empty, shorter than 6 characters, rejected by
 * isValidAccount, or longer than 30 characters.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class RegisterPageAccountCheckListener implements View.OnTouchListener {
	final LoginView loginLayout;
	final Context context;
	RegisterPageAccountCheckListener(LoginView loginLayout,Context context){
		this.loginLayout = loginLayout;
		this.context=context;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The text snapshots are refreshed on every touch event, but the checks run only on
		// ACTION_DOWN and only while inputLocked is false.
		loginLayout.account = loginLayout.accountEdit.getText().toString();
		loginLayout.password = loginLayout.passwordEdit.getText().toString();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!loginLayout.inputLocked) {
				if(!DeviceInfoHelper.getInstance(context).isNotEmpty(loginLayout.account)) {
					Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
				}else{	
					if (loginLayout.account.length() < 6) {
						Toast.makeText(context, "账号长度至少六位，请重新输入！", Toast.LENGTH_SHORT).show();
					}else{
						if (!DeviceInfoHelper.getInstance(context).isValidAccount(loginLayout.account)) {
							Toast.makeText(context,	"账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							if (loginLayout.account.length() > 30) {
								Toast.makeText(context, "账号长度最多30位,请重新输入",Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
		// Returns false so the EditText still handles the touch and takes focus; the check only
		// warns and never blocks typing. For the account abc, length 3 gives the at-least-six
		// toast.
		return false;
	}

}
