/*
 * Finishes the fragment's host activity when the dialog button is tapped, as in BalanceFragment's
 * no-payment-method dialog.
 */
package com.torsaria.pay.login;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener
{
  final BalanceFragment fragment;

  FinishClickListener(BalanceFragment balanceFragment)
  {
      fragment = balanceFragment;
  }

  @Override
  public void onClick(DialogInterface arg0, int arg1)
  {
      fragment.getActivity().finish();
  }
}
