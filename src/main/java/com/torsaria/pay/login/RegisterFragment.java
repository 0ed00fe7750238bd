/*
 * Wallet registration page. Its view is built by LoginView.createView with the login-result,
 * pay-success and page-switch listeners, fetched from BalanceDialogFragment each time the view is
 * created.
 */
package com.torsaria.pay.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 钱包第0页：注册 */
public class RegisterFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new LoginView().createView(getActivity(), BalanceDialogFragment.getLoginResultListener(),
				BalanceDialogFragment.getPaySuccessListener(), BalanceDialogFragment.getPageSwitchListener());
	}
}
