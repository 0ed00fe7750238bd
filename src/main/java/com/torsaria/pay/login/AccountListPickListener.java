/*
 * Handles a tap on an account name in the drop-down. It copies the name into the account field,
 * fills the password field with DataFileStore's second field for that name, and then closes the
 * popup.
 */
package com.torsaria.pay.login;

import android.view.View;

class AccountListPickListener implements View.OnClickListener {

	final AccountListAdapter adapter;
	final int position;

	AccountListPickListener(AccountListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {

		// The cast requires the list entry to be a String or another CharSequence.
		adapter.accountInput.setText((CharSequence) adapter.accounts.get(position));
		DataFileStore dataFileStore = new DataFileStore(adapter.context);
		adapter.passwordInput.setText(dataFileStore.getSecondField((String) adapter.accounts.get(position)));

		// Dismisses only after both fields are filled.
		adapter.popup.accountPopup.dismiss();
	}
}
