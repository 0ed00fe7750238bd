/*
 * Carries out a confirmed account deletion: removes the stored entry for the row's account, blanks
 * the remembered last login if it named that account, then rebuilds the drop-down from what
 * remains or empties the inputs when nothing is left.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{

	final AccountDeleteClickListener parent;


    DeleteConfirmListener(AccountDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The delete and preference steps run only while the store lists at least one account.
        if (new DataFileStore(parent.adapter.context).listCacheKeys(new DataFileStore(parent.adapter.context).getFilesDir()).size() > 0) {
            new DataFileStore(parent.adapter.context).deleteCacheFile((String) parent.adapter.accounts.get(parent.position));
            SharedPreferences mPrefs = parent.adapter.context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
            String lastName = mPrefs.getString("last_paylogin_username", "");
            // Username and password are blanked together so the next login view does not prefill
            // the deleted account.
            if(parent.adapter.accounts.get(parent.position).equals(lastName))
            {
                SharedPreferences.Editor et = mPrefs.edit();
                et.putString("last_paylogin_username", "");
                et.putString("last_paylogin_password", "");
                et.commit();
            }
            parent.adapter.owner.accountPopup.dismiss();
        }
        // The list is read again after deletion, and the new popup is built from it rather than
        // from the adapter's older list. Example: a returned list of user01, user02, user03 puts
        // user03 in the account field.
        List accounts = new DataFileStore(parent.adapter.context).listCacheKeys(new DataFileStore(parent.adapter.context).getFilesDir());
        if(accounts.size() > 0)
        {
            parent.adapter.accountInput.setText((String) accounts.get(accounts.size()-1));
            parent.adapter.passwordInput.setText(new DataFileStore(parent.adapter.context).getSecondField((String)accounts.get(accounts.size()-1)));
            parent.adapter.owner.showAccountPopup(parent.adapter.context, accounts, parent.adapter.owner.accountInput, parent.adapter.owner.passwordInput);
            parent.adapter.owner.accountPopup.showAsDropDown(parent.adapter.owner.accountInput);
        }
        else
        {
            parent.adapter.accountInput.setText("");
            parent.adapter.passwordInput.setText("");
            parent.adapter.owner.accountPopup.dismiss();
            // With no accounts left, the popup is both closed and dropped.
            parent.adapter.owner.accountPopup = null;
        }
    }
}
