/*
 * Confirm button handler for the success screen: it dismisses the parent dialog fragment, then
 * reports the result to payListener. A payStatus of exactly "1" passes code 0 with the real
 * amount. Anything else, including null or the empty string set by the amount-only newInstance,
 * passes 11 with amount 0.00. The value 5 is passed in both cases.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.torsaria.pay.PayResultListener;

class SuccessClickListener implements View.OnClickListener {
	final SuccessView successView;
	final Fragment fragment;
	final String payStatus;
	final PayResultListener payListener;
	final Context context;
	final String orderId;
	final String tradeNo;
	final float amount;
	final String extraData;
	SuccessClickListener(SuccessView successView,Fragment fragment,String payStatus,PayResultListener payListener,
			Context context,String orderId,String tradeNo,float amount,String extraData){
		this.successView=successView;
		this.fragment =fragment;
		this.payStatus = payStatus;
		this.payListener = payListener;
		this.context = context;
		this.orderId = orderId;
		this.tradeNo = tradeNo; 
		this.amount = amount;
		this.extraData = extraData;
	}
	
	@Override
	public void onClick(View v) {
		// The fragment's parent must be a DialogFragment, or the cast throws ClassCastException;
		// dismissal happens before the callback.
		BalanceDialogFragment.dismissFragment((DialogFragment)fragment.getParentFragment());
		Log.e("pay", payStatus);
			if("1".equals(payStatus)){
				if(payListener != null)
					payListener.onPayFinish(context, orderId,
							0,
							tradeNo,
							5, 
							amount, extraData);
			}else{
				if(payListener != null)
					payListener.onPayFinish(context, orderId,
							11,
							tradeNo,
							5, 
							0.00f, extraData);
			}
	}
}
