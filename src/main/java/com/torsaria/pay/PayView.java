/*
 * Hosts the balance wallet for one payment. onCreate reads the order's strings and amount from the
 * launching intent, shows a BalanceDialogFragment with the static listener, and finishes when that
 * dialog is cancelled. getLoginResultListener copies a login's account name and balance into
 * PayConnect's static fields.
 */
package com.torsaria.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torsaria.pay.login.BalanceDialogFragment;
import com.torsaria.pay.login.LoginResultListener;

/** 余额钱包界面：显示BalanceDialogFragment */
public class PayView extends FragmentActivity {
	static PayResultListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "args" extra needs at least five entries, because indexes 0 to 4 are all read below.
		String[] args = getIntent().getStringArrayExtra("args");
		BalanceDialogFragment wallet = BalanceDialogFragment.newInstance(this, args[0], args[1], getIntent().getFloatExtra("amount", 0), args[2], args[3], args[4], listener);
		wallet.show(getSupportFragmentManager(), "balance");
		// 放弃钱包(取消对话框)时关闭本界面
		wallet.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	/** 钱包登录成功时记下账号和余额 */
	public static LoginResultListener getLoginResultListener() {
		return new LoginResultListener() {
			@Override
			public void onResult(int resultCode, String username, String balance) {
				PayConnect.PAY_NAME = username;
				// The balance must be numeric text, or Float.parseFloat throws.
				PayConnect.PAY_BALANCE = Float.parseFloat(balance);
			}
		};
	}
}
