/*
 * Negative button of the back-key prompt: closes only the prompt and leaves the pay dialog open.
 */
package com.torsaria.pay.login;

import android.content.DialogInterface;

/**
 * 提示框取消按钮点击事件
 */
class DialogDismissClickListener implements DialogInterface.OnClickListener
{
	final BalanceDialogFragment fragment;
	
	DialogDismissClickListener(BalanceDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
