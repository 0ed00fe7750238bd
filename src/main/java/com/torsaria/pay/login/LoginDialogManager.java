/*
 * show builds a dialog from createLoginView and a LoginPayCallback holding the order details,
 * resultCode and PayResultListener, and keeps that dialog in the field.
 */
package com.torsaria.pay.login;

import android.app.Dialog;
import android.content.Context;

import com.torsaria.pay.PayResultListener;

/** 登录对话框：内容同钱包的登录页，关闭时以resultCode回报支付结果 */
public class LoginDialogManager extends LoginPopupController {
	Dialog dialog;

	public void show(Context context, String orderId, String productName, String description, String resultCode, float amount,
			String remark, PayResultListener listener, LoginResultListener loginListener, LoginResultCallback loginCallback) {
		dialog = new ViewFactory(context).createDialog(createLoginView(context, loginListener, null),
				new LoginPayCallback(this, resultCode, listener, context, orderId, productName, amount, remark));
	}
}
