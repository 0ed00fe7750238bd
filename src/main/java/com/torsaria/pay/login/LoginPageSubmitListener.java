/*
 * Validates the typed account and password when the login button is tapped and, once every check
 * passes, starts a LoginTask with them. Checks run in a fixed order; the first failure shows its
 * own toast and stops the rest.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class LoginPageSubmitListener implements View.OnClickListener {

	final LoginPopupController controller;

	final Context context;

	final LoginResultListener listener;

    LoginPageSubmitListener(LoginPopupController controller, Context context, LoginResultListener listener) {
        this.controller = controller;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View arg0)
    {
        String account = controller.accountInput.getText().toString();
        String password = controller.passwordInput.getText().toString();
        // Lengths are inclusive, 6 to 30 for both fields. Example: account user01 (6 chars) with
        // password pass1 (5 chars) stops at the password-length check, provided isValidAccount
        // accepts the account.
        if (account == null || "".equals(account))
        {
            Toast.makeText(context, "请选择账号", Toast.LENGTH_SHORT).show();
        }
        else if (password == null || "".equals(password))
        {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
        }
        else if (!DeviceInfoHelper.getInstance(context).isValidAccount(account))
        {
            Toast.makeText(context,"账号中包含特殊字符，请重新输入",Toast.LENGTH_SHORT).show();
        }
        else if(account.length() < 6)
        {
            Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        }
        else if(account.length() > 30)
        {
            Toast.makeText(context, "账号长度最大30位，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else if(password.length() < 6)
        {
            Toast.makeText(context, "密码长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        }
        else if(password.length() > 30)
        {
            Toast.makeText(context, "密码长度最大30位，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else if(!DeviceInfoHelper.getInstance(context).isAlphanumeric(password))
        {
            Toast.makeText(context,"密码只能为数字或字母，请重新输入",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Uses the three-argument LoginTask, so a successful login dismisses no dialog and
            // opens no pay dialog; the result goes to listener only.
            PayInfo payInfo = new PayInfo();
            payInfo.setUsername(account);
            payInfo.setPassword(password);
            new LoginTask(context, payInfo,listener).execute(new Void[0]);
        }
    }
}
