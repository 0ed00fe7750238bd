/*
 * Wallet login page. Its view is built by LoginPopupController with listeners that are fetched
 * from BalanceDialogFragment each time the view is created, so a recreated page picks up the
 * current ones.
 */
package com.torsaria.pay.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 钱包第1页：登录 */
public class LoginFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new LoginPopupController().createLoginView(getActivity(), BalanceDialogFragment.getLoginResultListener(),
				BalanceDialogFragment.getPageSwitchListener());
	}
}
