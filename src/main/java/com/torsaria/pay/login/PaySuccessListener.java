/*
 * On status "success", rebuilds the pager's pages and moves to login page 1. Other statuses are
 * ignored, and a null status throws NullPointerException.
 */
package com.torsaria.pay.login;

public class PaySuccessListener implements LoginResultCallback
{

	@Override
	public void onResult(String username, String ticket, String status)
	{
		if(status.equals("success"))
		{
			BalanceDialogFragment.pagerAdapter.notifyDataSetChanged();
			BalanceDialogFragment.viewPager.setCurrentItem(1, true);
		}
	}

}
