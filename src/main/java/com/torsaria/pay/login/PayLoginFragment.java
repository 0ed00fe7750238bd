/*
 * Fragment that shows the payment-success screen and passes its data through static fields rather
 * than arguments. newInstance writes the fields, and onCreateView hands them to SuccessView.
 * Because the fields are static, every instance shows whatever the latest newInstance call stored.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsaria.pay.PayResultListener;

public class PayLoginFragment extends Fragment {
	static PayResultListener payListener;
	static Context context;
	static String orderId = "";
	static String productName = "";
	static String extraData = "";
	static float amount = 0.00f;
	static String payMethod = "";
	static String notifyUrl = "";
	static String userName = "";
	static String payStatus = "";
	static String tradeNo = "";
	static String remark = "";

	/**
	 * Amount-only variant: it clears the order ID, status, trade number, remark and extra data and
	 * drops the listener, so confirm only dismisses the dialog, because SuccessClickListener skips
	 * a null listener. Fields not set here keep their earlier values.
	 */
	public static PayLoginFragment newInstance(Context context,
			float amount) {
		PayLoginFragment pc = new PayLoginFragment();
		PayLoginFragment.context = context;
		PayLoginFragment.amount = amount;
		orderId = payStatus = tradeNo = remark = extraData = "";
		payListener = null;
		return pc;
	}

	public static PayLoginFragment newInstance(Context context,
			String orderId, String payStatus, String tradeNo,
			String remark, float amount, String extraData,
			PayResultListener payListener) {
		PayLoginFragment pc = new PayLoginFragment();
		PayLoginFragment.context = context;
		PayLoginFragment.orderId = orderId;
		PayLoginFragment.payStatus = payStatus;
		PayLoginFragment.tradeNo = tradeNo;
		PayLoginFragment.remark = remark;
		PayLoginFragment.amount = amount;
		PayLoginFragment.extraData = extraData;
		PayLoginFragment.payListener = payListener;
		return pc;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Builds a new view on each call from the static state, passing this fragment so the
		// confirm button can dismiss its parent dialog fragment.
		return new SuccessView().createView(context, orderId, payStatus,
				tradeNo, remark, amount, extraData, payListener, PayLoginFragment.this);
	}
}
