/*
 * Reacts to a login result code. Code 0 builds a payment page for the user and balance, refreshes
 * the pager, moves to page 2 and forwards the result to PayView. Code 1 returns to login page 1,
 * code 2 only logs, and other codes do nothing.
 */
package com.torsaria.pay.login;

import android.util.Log;

import com.torsaria.pay.PayTools;
import com.torsaria.pay.PayView;

public class WalletLoginResultListener implements LoginResultListener
{

	@Override
	public void onResult(int resultCode, String username, String balance)
	{
		switch(resultCode){
			case 0:
				Log.i("regist", "=======登录成功=======");
				float balFloat = 0;
				// A null or empty balance becomes "0". A value that cannot be parsed is logged and
				// leaves balFloat at 0; for example "12.5" gives 12.5f and "abc" gives 0.
				if(PayTools.isNull(balance)){
					balance = "0";
				}
				try{
					balFloat = Float.parseFloat(balance);
				}catch(Exception e){
					e.printStackTrace();
				}
				BalanceDialogFragment.paymentFragment = BalanceFragment.newInstanceWithParams(BalanceDialogFragment.orderId, BalanceDialogFragment.userId, BalanceDialogFragment.amount, BalanceDialogFragment.goodsName, BalanceDialogFragment.goodsDesc, BalanceDialogFragment.notifyUrl, BalanceDialogFragment.balanceCreateCallback, BalanceDialogFragment.viewPager, username, balFloat);
				
				BalanceDialogFragment.pagerAdapter.notifyDataSetChanged();
				BalanceDialogFragment.viewPager.setCurrentItem(2, true);
				// Forwards the normalized string, so an empty balance arrives here as "0".
				PayView.getLoginResultListener().onResult(resultCode, username, balance);
				break;
			case 1:
				Log.i("regist", "=======登录失败=======");
				BalanceDialogFragment.viewPager.setCurrentItem(1, true);
				break;
			case 2:
				Log.i("regist", "=======取消登录=======");
				break;
		}
	}

}
