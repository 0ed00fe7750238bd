/*
 * Fills the login inputs from a tapped drop-down row: the name goes into the account field and
 * DataFileStore.getSecondField of that name into the password field, then the owner's popup
 * closes.
 */
package com.torsaria.pay.login;

import android.view.View;

class AccountDropdownPickListener implements View.OnClickListener
{

	final AccountDropdownAdapter adapter;

	final int position;

    AccountDropdownPickListener(AccountDropdownAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        adapter.accountInput.setText((CharSequence) adapter.accounts.get(position));
        adapter.passwordInput.setText(new DataFileStore(adapter.context).getSecondField((String) adapter.accounts.get(position)));
        adapter.owner.accountPopup.dismiss();

    }

}
