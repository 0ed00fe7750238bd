/*
 * Back action handed to the login title bar; onAction changes nothing.
 */
package com.torsaria.pay.login;

class BackCallback implements ActionCallback {

	final LoginPopupController controller;

    BackCallback(LoginPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction() {
    }
}
