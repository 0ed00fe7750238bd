/*
 * Forwards a tap on the register button to the StringResultListener as the string regist; with a
 * null listener the tap has no effect.
 */
package com.torsaria.pay.login;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {

	final LoginPopupController controller;

	final StringResultListener listener;

    RegisterClickListener(LoginPopupController controller, StringResultListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onClick(View arg0)
    {
        if (listener != null) {
            listener.onResult("regist");
        }
    }
}
