package com.torsaria.pay.login;

import android.util.Log;

import com.torsaria.pay.PayTools;
import com.torsaria.pay.PayView;

public class WalletLoginResultListener implements LoginResultListener
{

	@Override
	public void onResult(int flag, String id, String balance)
	{
		switch(flag){
			case 0:
				Log.i("regist", "=======登录成功=======");
				float balFloat = 0;
				if(PayTools.isNull(balance)){
					balance = "0";
				}
				try{
					balFloat = Float.parseFloat(balance);
				}catch(Exception e){
					e.printStackTrace();
				}
				BalanceDialogFragment.paymentFragment = BalanceFragment.newInstanceWithParams(BalanceDialogFragment.orderId, BalanceDialogFragment.orderTitle, BalanceDialogFragment.balance, BalanceDialogFragment.payerId, BalanceDialogFragment.extraInfo, BalanceDialogFragment.remark, BalanceDialogFragment.balanceCreateCallback, BalanceDialogFragment.viewPager, id, balFloat);
				
				BalanceDialogFragment.pagerAdapter.notifyDataSetChanged();
				BalanceDialogFragment.viewPager.setCurrentItem(2, true);
				PayView.getLoginResultListener().onResult(flag, id, balance);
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
