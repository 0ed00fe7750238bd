/*
 * Positive button of the back-key prompt: cancels the whole pay dialog owned by the given
 * fragment, not only the prompt.
 */
package com.torsaria.pay.login;

import android.content.DialogInterface;

/**
 * 提示确定关闭界面点击事件
 */
class DialogCancelClickListener implements android.content.DialogInterface.OnClickListener
{
	final BalanceDialogFragment fragment;
	
	DialogCancelClickListener(BalanceDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.getDialog().cancel();
	}
}
