/*
 * Cancel handler of the delete confirmation: besides the dialog closing itself, it closes the
 * owner's account popup when one exists and is showing.
 */
package com.torsaria.pay.login;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener
{

	final AccountDeleteClickListener parent;

    DeleteCancelListener(AccountDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (parent.adapter.owner.accountPopup != null && parent.adapter.owner.accountPopup.isShowing()) {
            parent.adapter.owner.accountPopup.dismiss();
        }
    }
}
