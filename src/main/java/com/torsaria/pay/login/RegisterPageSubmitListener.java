/*
 * Register button handler: checks the account and password text in a fixed order, and on the first
 * failure shakes the offending field and shows a toast. If every check passes, it starts
 * RegisterTask with the entered credentials. The order decides which message appears when several
 * rules fail; for example, an empty account is reported before anything about the password.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

class RegisterPageSubmitListener implements View.OnClickListener {
	final LoginView loginLayout;
	final Context context;
	final LoginResultListener loginListener;
	final LoginResultCallback resultCallback;
	RegisterPageSubmitListener(LoginView loginLayout,Context context
			,LoginResultListener loginListener
			,LoginResultCallback resultCallback
			){  
		this.loginLayout = loginLayout;
		this.context = context;
		this.loginListener = loginListener;
		this.resultCallback = resultCallback;
	}
	@Override
	public void onClick(View v) {
		// A 10 px horizontal translate over 1000 ms with CycleInterpolator(10) swings back and
		// forth ten times in that second, giving a shake; one animation object serves whichever
		// field failed.
		TranslateAnimation anim = new TranslateAnimation( 0, 10, 0, 0); 
		anim.setDuration(1000); 
		anim.setInterpolator(new CycleInterpolator(10));
		loginLayout.account = loginLayout.accountEdit.getText().toString();
		loginLayout.password = loginLayout.passwordEdit.getText().toString();
		// Account rules come first: non-empty, isValidAccount, then length 6 to 30. The password
		// is checked only after all of them pass; for example, account abcdef with password 12345
		// fails only at password length under 6.
		if(!DeviceInfoHelper.getInstance(context).isNotEmpty(loginLayout.account)) {
			loginLayout.accountEdit.startAnimation(anim);
			Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
		}else if(!DeviceInfoHelper.getInstance(context).isValidAccount(loginLayout.account)) {
			loginLayout.accountEdit.startAnimation(anim);
			Toast.makeText(context,	"账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT).show();
		}else if (loginLayout.account.length() < 6) {
			loginLayout.accountEdit.startAnimation(anim);
			Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
		}else if (!DeviceInfoHelper.getInstance(context).isValidAccount(loginLayout.account)) {
			loginLayout.accountEdit.startAnimation(anim);
			Toast.makeText(context,	"账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT).show();
		}else if (loginLayout.account.length() > 30) {
			loginLayout.accountEdit.startAnimation(anim);
			Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_SHORT).show();
		}else if(!DeviceInfoHelper.getInstance(context).isNotEmpty(loginLayout.password)) {
			loginLayout.passwordEdit.startAnimation(anim);
			Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
		}else if (loginLayout.password.length() < 6) {
			loginLayout.passwordEdit.startAnimation(anim);
			Toast.makeText(context, "密码长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
		}else if (loginLayout.password.length() > 30) {
			loginLayout.passwordEdit.startAnimation(anim);
			Toast.makeText(context, "密码长度最多30位，请重新输入", Toast.LENGTH_SHORT).show();
		}else if(!DeviceInfoHelper.getInstance(context).isAlphanumeric(loginLayout.password)) {
    		loginLayout.passwordEdit.startAnimation(anim);
    		Toast.makeText(context, "密码只能为数字或字母，请重新输入", Toast.LENGTH_SHORT).show();
    	}else{
    		// Registration runs with a null dialog through the five-argument constructor, so
    		// RegisterTask has no payListener and afterwards logs in with the plain LoginTask.
    		PayInfo account = new PayInfo();
    		account.setUsername(loginLayout.account);
    		account.setPassword(loginLayout.password);
    		new RegisterTask(null,context, account,loginListener,resultCallback).execute();
    	}
	}

}
