/*
 * Keeps LoginView.account equal to the current text of the registration page's account box.
 */
package com.torsaria.pay.login;

import android.text.Editable;
import android.text.TextWatcher;

/** 注册页的账号输入变化时记下账号 */
class AccountTextWatcher implements TextWatcher {
	final LoginView loginLayout;

	AccountTextWatcher(LoginView loginLayout) {
		this.loginLayout = loginLayout;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after every change, including setText from code; an empty box stores an empty string,
	 * not null.
	 */
	public void afterTextChanged(Editable s) {
		loginLayout.account = s.toString();
	}
}
