package com.torsaria.pay.login;

import android.view.View;

class AccountListPickListener implements View.OnClickListener {

	final AccountListAdapter adapter;
	final int position;

	AccountListPickListener(AccountListAdapter plistAdapter, int pposition) {
		adapter = plistAdapter;
		position = pposition;
	}

	public void onClick(View v) {

		adapter.accountInput.setText((CharSequence) adapter.accounts.get(position));
		DataFileStore datafilestore = new DataFileStore(adapter.context);
		adapter.passwordInput.setText(datafilestore.getSecondField((String) adapter.accounts.get(position)));

		adapter.popup.accountPopup.dismiss();
	}
}
