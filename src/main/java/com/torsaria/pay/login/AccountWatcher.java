/*
 * Keeps LoginDialog.account equal to the current text of the registration dialog's account box.
 */
package com.torsaria.pay.login;

import android.text.Editable;
import android.text.TextWatcher;

/** 注册框的账号输入变化时记下账号 */
class AccountWatcher implements TextWatcher {
	final LoginDialog owner;

	AccountWatcher(LoginDialog owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// The whole current text replaces the field on every edit, so an emptied box stores an
		// empty string.
		owner.account = s.toString();
	}
}
