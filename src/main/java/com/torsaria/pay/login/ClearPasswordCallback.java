/*
 * Given to the account input row by LoginPopupController; when run it empties only the
 * controller's password field.
 */
package com.torsaria.pay.login;

class ClearPasswordCallback implements ActionCallback {

	final LoginPopupController controller;

    ClearPasswordCallback(LoginPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction() {
        controller.passwordInput.setText("");
    }
}
