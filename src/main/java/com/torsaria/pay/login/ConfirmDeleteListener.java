/*
 * Runs when the user confirms deleting a saved account. It first removes that account's cache
 * file, and if this was the remembered last login it also clears the stored name and password. It
 * then re-reads the cache keys. If any remain, the fields are filled from the last key and the
 * drop-down is rebuilt and shown again. If none remain, the fields are emptied and the popup is
 * dropped.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.List;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteAccountClickListener parent;

	ConfirmDeleteListener(DeleteAccountClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface arg0, int arg1) {

		// The delete step runs only while at least one cache key exists in the files directory.
		if (new DataFileStore(parent.adapter.context).listCacheKeys(new DataFileStore(parent.adapter.context).getFilesDir()).size() > 0) {

			new DataFileStore(parent.adapter.context).deleteCacheFile((String) parent.adapter.accounts.get(parent.position));

			SharedPreferences sharepre = parent.adapter.context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);

			// "" is used as the default, so when nothing is stored the comparison simply fails and
			// nothing is cleared.
			String username = sharepre.getString("last_paylogin_username", "");
			if (parent.adapter.accounts.get(parent.position).equals(username)) {
				SharedPreferences.Editor edit = sharepre.edit();
				edit.putString("last_paylogin_username", "");
				edit.putString("last_paylogin_password", "");
				edit.commit();
			}
			parent.adapter.popup.accountPopup.dismiss();
		}

		// The list is read again after deleting, so it no longer holds the removed account.
		List accounts = new DataFileStore(parent.adapter.context).listCacheKeys(new DataFileStore(parent.adapter.context).getFilesDir());

		if (accounts.size() > 0) {
			// Takes the last key. For example, with keys [a, b, c] left, the field gets "c" and
			// the password field gets c's second field.
			parent.adapter.accountInput.setText((CharSequence) accounts.get(accounts.size() - 1));
			parent.adapter.passwordInput.setText(new DataFileStore(parent.adapter.context).getSecondField((String) accounts.get(accounts.size() - 1)));

			// Rebuilds the popup from the new list before anchoring it under the account field,
			// because the old adapter still holds the removed name.
			parent.adapter.popup.showAccountPopup(parent.adapter.context, accounts, parent.adapter.popup.accountInput, parent.adapter.popup.passwordInput);
			parent.adapter.popup.accountPopup.showAsDropDown(parent.adapter.popup.accountInput);

		} else {
			parent.adapter.accountInput.setText("");
			parent.adapter.passwordInput.setText("");
			parent.adapter.popup.accountPopup.dismiss();
			// Set to null so that later code, such as CancelDeleteListener's check, sees that no
			// popup exists.
			parent.adapter.popup.accountPopup = null;
		}
	}
}
