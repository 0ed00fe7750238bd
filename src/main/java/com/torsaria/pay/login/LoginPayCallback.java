package com.torsaria.pay.login;

import android.content.Context;

import com.torsaria.pay.PayResultListener;

class LoginPayCallback implements ActionCallback {

	final LoginDialogManager manager;

	final String resultCode;

	final PayResultListener listener;

	final Context context;

	final String recordId;

	final String orderId;

	final float amount;

	final String remark;

    LoginPayCallback(LoginDialogManager manager, String resultCode, PayResultListener listener, Context context, String recordId, String orderId, float amount, String remark) {
        this.manager = manager;
        this.resultCode = resultCode;
        this.listener = listener;
        this.context = context;
        this.recordId = recordId;
        this.orderId = orderId;
        this.amount = amount;
        this.remark = remark;
    }

    @Override
    public void onAction() {
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.cancel();
        }
        if ("1".equals(resultCode))
        {
            if (listener != null){
                listener.onPayFinish(context, recordId, 0, orderId, 3, amount, remark);
            }
        }
        else
        {
            if (listener != null){
                listener.onPayFinish(context, recordId, Integer.parseInt(resultCode), orderId, 3, 0.00f, remark);
            }
        }

    }
}
