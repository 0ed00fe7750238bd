/*
 * Action that empties the manager's password field when run; the account field keeps its text.
 */
package com.torsaria.pay.login;

class ClearInputCallback implements ActionCallback {

	final LoginDialogManager manager;

    ClearInputCallback(LoginDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction() {
        manager.passwordInput.setText("");
    }
}
