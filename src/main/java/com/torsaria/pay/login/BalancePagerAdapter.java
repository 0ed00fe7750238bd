/*
 * Serves the four pay pages from BalanceDialogFragment.fragments in list order.
 * notifyDataSetChanged is overridden so the following getItemPosition calls answer POSITION_NONE,
 * making FragmentStatePagerAdapter destroy those pages and fetch them again through getItem.
 */
package com.torsaria.pay.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BalancePagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Number of getItemPosition calls still to answer with POSITION_NONE.
	 */
	private int pendingRefreshCount = 0;
	final BalanceDialogFragment fragment;
	
	public BalancePagerAdapter(BalanceDialogFragment fragment, FragmentManager fm)
	{
		super(fm);
		this.fragment = fragment;
		// Each new adapter replaces all four static pages and rebuilds the list. The payment page
		// reads the static viewPager, and the result page starts with amount 0.
		BalanceDialogFragment.registFragment = new RegisterFragment();
		BalanceDialogFragment.loginFragment = new LoginFragment();
		BalanceDialogFragment.paymentFragment = BalanceFragment.newInstance(BalanceDialogFragment.viewPager);
		BalanceDialogFragment.resultFragment = PayLoginFragment.newInstance(fragment.getActivity(), 0f);
		
		BalanceDialogFragment.fragments = new ArrayList();
		BalanceDialogFragment.fragments.add(BalanceDialogFragment.registFragment);
		BalanceDialogFragment.fragments.add(BalanceDialogFragment.loginFragment);
		BalanceDialogFragment.fragments.add(BalanceDialogFragment.paymentFragment);
		BalanceDialogFragment.fragments.add(BalanceDialogFragment.resultFragment);
	}

	@Override
	public int getCount()
	{
		return BalanceDialogFragment.fragments.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		return (Fragment) BalanceDialogFragment.fragments.get(position);
	}
	
	@Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged sets the counter to 4, the first four calls return
        // POSITION_NONE and the fifth falls back to the superclass answer.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }
	
	@Override
	public void notifyDataSetChanged()
    {
        // This is set before the superclass call, because that call has the ViewPager query
        // getItemPosition for each page.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged(); 
    }
}
