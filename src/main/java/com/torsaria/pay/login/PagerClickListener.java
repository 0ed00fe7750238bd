/*
 * Moves the shared static pager to page index 1 with smooth scrolling when tapped; a null pager
 * means no action, and exceptions are printed and dropped.
 */
package com.torsaria.pay.login;

import android.view.View;

class PagerClickListener implements View.OnClickListener
{
  final BalanceFragment fragment;

  PagerClickListener(BalanceFragment balanceFragment)
  {
      fragment = balanceFragment;
  }

  @Override
  public void onClick(View v)
  {
      if (BalanceFragment.viewPager != null) {
          try {
              BalanceFragment.viewPager.setCurrentItem(1, true);
          } catch (Exception ex) {
              ex.printStackTrace();
          }
      }
  }
}
