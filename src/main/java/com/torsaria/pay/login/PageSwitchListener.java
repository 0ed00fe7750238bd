/*
 * Moves the shared pager by command string: "regist" goes to register page 0 and "registback" to
 * login page 1. A null or any other string is ignored.
 */
package com.torsaria.pay.login;

public class PageSwitchListener implements StringResultListener
{

	@Override
	public void onResult(String result)
	{
		if(result != null)
		{
			if(result.equals("regist"))
			{
				BalanceDialogFragment.viewPager.setCurrentItem(0, true);
			}else if(result.equals("registback")){
				BalanceDialogFragment.viewPager.setCurrentItem(1, true);
			}
		}
	}

	
}
