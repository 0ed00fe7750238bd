/*
 * Opens an information dialog through PayDialogBuilder when tapped, with four texts read from
 * string resources.
 */
package com.torsaria.pay.login;

import android.view.View;

class InfoClickListener implements View.OnClickListener
{
  final BalanceFragment fragment;

  InfoClickListener(BalanceFragment balanceFragment)
  {
      fragment = balanceFragment;
  }

  @Override
  public void onClick(View v)
  {
      // Ids are resolved by name on each click; a name missing from the host package gives id 0,
      // and getString then throws Resources.NotFoundException.
      int txt36 = fragment.getResources().getIdentifier("txt36", "string", fragment.getActivity().getPackageName());
      int txt33 = fragment.getResources().getIdentifier("txt33", "string", fragment.getActivity().getPackageName());
      int txt38 = fragment.getResources().getIdentifier("txt38", "string", fragment.getActivity().getPackageName());
      int txt39 = fragment.getResources().getIdentifier("txt39", "string", fragment.getActivity().getPackageName());
      new PayDialogBuilder().showInfoDialog(fragment.getActivity(), fragment.getResources().getString(txt36), 
              fragment.getResources().getString(txt33), fragment.getResources().getString(txt38), fragment.getResources().getString(txt39));
  }
}
