/*
 * Starts a call through PayTools.callTel, using the fragment's activity, to a number fixed in
 * onClick.
 */
package com.torsaria.pay.login;

import android.view.View;

import com.torsaria.pay.PayTools;

class TelClickListener implements View.OnClickListener
{
  final BalanceFragment fragment;

  TelClickListener(BalanceFragment balanceFragment)
  {
      fragment = balanceFragment;
  }

  @Override
  public void onClick(View v)
  {
      String tel = "01055501234";
      new PayTools(fragment.getActivity()).callTel(tel);
  }
}
