/*
 * Positive button of the prompt shown on the payment page: cancels the whole pay dialog of the
 * given fragment.
 */
package com.torsaria.pay.login;

import android.content.DialogInterface;

class LaterDialogCancelClickListener implements DialogInterface.OnClickListener
{

	final BalanceDialogFragment fragment;
	
	LaterDialogCancelClickListener(BalanceDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.getDialog().cancel();
	}
}
