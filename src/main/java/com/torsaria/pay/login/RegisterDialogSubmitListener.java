/*
 * Handles the OK button of the login dialog. It snapshots both fields and checks the account, then
 * the password. The first failing field is shaken and explained in a toast. Only when every check
 * passes does it build a PayInfo holding the user name and password and start a RegisterTask with
 * the dialog and all the order and listener arguments.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.torsaria.pay.PayResultListener;

class RegisterDialogSubmitListener implements View.OnClickListener {

	final LoginDialog owner;
	final Context context;
	final String orderId;
	final String productName;
	final String description;
	final String resultCode;
	final float amount;
	final String remark;
	final PayResultListener listener;
	final LoginResultListener loginListener;
	final LoginResultCallback loginCallback;

	RegisterDialogSubmitListener(LoginDialog owner, Context context, String orderId, String productName, String description, String resultCode, float amount, String remark,
			PayResultListener listener, LoginResultListener loginListener, LoginResultCallback loginCallback) {
		this.owner = owner;
		this.context = context;

		this.orderId = orderId;
		this.productName = productName;
		this.description = description;
		this.resultCode = resultCode;
		this.amount = amount;
		this.remark = remark;
		this.listener = listener;
		this.loginListener = loginListener;
		this.loginCallback = loginCallback;
	}

	public void onClick(View v) {

		// Shifts the field by up to 10 px horizontally. The CycleInterpolator with 10 cycles over
		// 1000 ms makes it swing back and forth ten times in one second.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(1000);
		shake.setInterpolator(new CycleInterpolator(10.0F));
		owner.account = owner.accountInput.getText().toString();
		owner.password = owner.passwordInput.getText().toString();
		// Account rules in order: not empty, no special characters, length from 6 to 30 inclusive.
		if (!DeviceInfoHelper.getInstance(context).isNotEmpty(owner.account)) {
			owner.accountInput.startAnimation(shake);
			Toast.makeText(context, "账号不能为空！", Toast.LENGTH_LONG).show();
		} else if (!DeviceInfoHelper.getInstance(context).isValidAccount(owner.account)) {
			owner.accountInput.startAnimation(shake);
			Toast.makeText(context, "账号中不能包含特殊字符，请重新输入", Toast.LENGTH_LONG).show();
		} else if (owner.account.length() < 6) {
			owner.accountInput.startAnimation(shake);
			Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_LONG).show();
		} else if (owner.account.length() > 30) {
			owner.accountInput.startAnimation(shake);
			Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_LONG).show();
		} else if (!DeviceInfoHelper.getInstance(context).isNotEmpty(owner.password)) {
			owner.passwordInput.startAnimation(shake);
			Toast.makeText(context, "密码不能为空！", Toast.LENGTH_LONG).show();
		} else if (owner.password.length() < 6) {
			owner.passwordInput.startAnimation(shake);
			Toast.makeText(context, "密码长度至少6位，请重新输入！", Toast.LENGTH_LONG).show();
		} else if (owner.password.length() > 30) {
			owner.passwordInput.startAnimation(shake);
			Toast.makeText(context, "密码长度最多30位，请重新输入", Toast.LENGTH_LONG).show();
		} else if (!DeviceInfoHelper.getInstance(context).isAlphanumeric(owner.password)) {
			owner.passwordInput.startAnimation(shake);
			Toast.makeText(context, "密码只能为数字或字母，请重新输入", Toast.LENGTH_LONG).show();
		} else {
			PayInfo account = new PayInfo();

			account.setUsername(owner.account);

			account.setPassword(owner.password);

			// The task receives the Dialog object itself, not this LoginDialog.
			RegisterTask task = new RegisterTask(owner.dialog, context, account, orderId, productName, description, resultCode, amount, remark, listener, loginListener, loginCallback);

			// Started with an empty argument array, since all its inputs arrive through the
			// constructor.
			task.execute(new Void[0]);
		}
	}
}
