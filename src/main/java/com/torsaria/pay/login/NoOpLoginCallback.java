/*
 * Action callback holding a LoginDialogManager; its onAction does nothing.
 */
package com.torsaria.pay.login;

class NoOpLoginCallback implements ActionCallback {

	final LoginDialogManager manager;

    NoOpLoginCallback(LoginDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction() {
    }
}
