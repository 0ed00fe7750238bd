/*
 * When a balance order is created, builds a new result page from the order details and the shared
 * result listener, tells the pager adapter to rebuild its pages, then animates the pager to page
 * 3.
 */
package com.torsaria.pay.login;

import android.content.Context;

class BalanceCreateListener implements BalanceCreateCallback
{
	
	final BalanceDialogFragment fragment;

	BalanceCreateListener(BalanceDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onBalanceCreate(Context context, String orderNumber, int channel, String orderName, int orderStatus, float money, String extra)
	{
		// The channel and status numbers are turned into strings here, for example channel 2
		// becomes "2".
		BalanceDialogFragment.resultFragment = PayLoginFragment.newInstance(context, orderNumber, channel + "", orderName, orderStatus + "", money, extra, BalanceDialogFragment.resultListener);
		BalanceDialogFragment.pagerAdapter.notifyDataSetChanged();
		BalanceDialogFragment.viewPager.setCurrentItem(3, true);
	}
	
	
	
	
}
