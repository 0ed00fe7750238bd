/*
 * Toggles the account drop-down under the account field, building the popup on first use from the
 * stored account names, or shows a toast when none are stored.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

class AccountDropdownToggleCallback implements ActionCallback {

	final LoginPopupController controller;

	final Context context;

    AccountDropdownToggleCallback(LoginPopupController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onAction() {
        List accounts = new DataFileStore(context).listCacheKeys(new DataFileStore(context).getFilesDir());
        // An existing popup is reused as built, so it keeps the list it was made with; the freshly
        // read list only decides whether to go on.
        if(controller.accountPopup != null && accounts.size() > 0)
        {
            if(!controller.accountPopup.isShowing())
                controller.accountPopup.showAsDropDown(controller.accountInput);
            else
                controller.accountPopup.dismiss();
        }
        else if(accounts.size() > 0){
            controller.showAccountPopup(context,accounts, controller.accountInput, controller.passwordInput);
            // A just-built popup is not yet showing, so this branch shows it.
            if(!controller.accountPopup.isShowing()){
                controller.accountPopup.showAsDropDown(controller.accountInput);
            }
            else{
                controller.accountPopup.dismiss();
            }
        }
        else
        {
            Toast.makeText(context, "您好，暂时没有用户供您选择", Toast.LENGTH_SHORT).show();
        }
    }
}
