/*
 * Negative button of the prompt shown on the payment page: closes only the prompt and keeps the
 * pay dialog open.
 */
package com.torsaria.pay.login;

import android.content.DialogInterface;

class LaterDialogDismissClickListener implements DialogInterface.OnClickListener
{

	final BalanceDialogFragment fragment;
	
	LaterDialogDismissClickListener(BalanceDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
