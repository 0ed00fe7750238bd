/*
 * Empty click handler; attaching it makes taps on the view do nothing.
 */
package com.torsaria.pay.login;

import android.view.View;

class NoOpClickListener
  implements View.OnClickListener
{
  final BalanceFragment fragment;

  NoOpClickListener(BalanceFragment balanceFragment)
  {
      fragment = balanceFragment;
  }

  @Override
  public void onClick(View view)
  {
  }
}
