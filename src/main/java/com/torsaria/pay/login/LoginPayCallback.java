/*
 * Closes the manager's dialog if it is showing, then reports the outcome to a PayResultListener
 * using the stored order details.
 */
package com.torsaria.pay.login;

import android.content.Context;

import com.torsaria.pay.PayResultListener;

class LoginPayCallback implements ActionCallback {

	final LoginDialogManager manager;

	final String resultCode;

	final PayResultListener listener;

	final Context context;

	final String orderId;

	final String productName;

	final float amount;

	final String remark;

    LoginPayCallback(LoginDialogManager manager, String resultCode, PayResultListener listener, Context context, String orderId, String productName, float amount, String remark) {
        this.manager = manager;
        this.resultCode = resultCode;
        this.listener = listener;
        this.context = context;
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.remark = remark;
    }

    @Override
    public void onAction() {
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.cancel();
        }
        // A code of "1" is reported as status 0 with the full amount; any other code is parsed to
        // an int and reported with amount 0. Example: "4" gives status 4 and 0.00. A null or
        // non-numeric code makes parseInt throw, but only when a listener is set.
        if ("1".equals(resultCode))
        {
            if (listener != null){
                listener.onPayFinish(context, orderId, 0, productName, 3, amount, remark);
            }
        }
        else
        {
            if (listener != null){
                listener.onPayFinish(context, orderId, Integer.parseInt(resultCode), productName, 3, 0.00f, remark);
            }
        }

    }
}
