/*
 * Hosts a four-page pay dialog in a pager: register 0, login 1, balance payment 2 and result 3.
 * The order details, pages, adapter, pager and listeners live in static fields, which the listener
 * classes in this package read and replace. newInstance stores the order, onCreate registers the
 * create callback, and onCreateView builds the layout and adapter. When PayConnect.PAY_NAME is
 * set, the dialog starts on the payment page; otherwise it starts on the login page. Page changes
 * follow one pattern: update shared state, call notifyDataSetChanged on the adapter, then move the
 * pager. The back key is intercepted to step back or to ask before cancelling.
 */
package com.torsaria.pay.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayResultListener;
import com.torsaria.pay.PayTools;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BalanceDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener
{
	/**
	 * Assigned in onCreateView and used by other classes to switch pages, so it is null until the
	 * view has been created.
	 */
	public static BalanceViewPager viewPager = null;
	
	private String title = "";
	/**
	 * Order details, written by newInstance and read in onCreateView and by
	 * WalletLoginResultListener when it builds a payment page.
	 */
	static String orderId = "";
	static String userId = "";
	static String goodsName = "";
	static float amount = 0f;
	static String channel = "";
	static String goodsDesc = "";
	static String notifyUrl = "";
	/**
	 * Handed to each result page that BalanceCreateListener builds.
	 */
	static PayResultListener resultListener;
	
	/**
	 * Pages in pager order (register, login, payment, result), filled by the BalancePagerAdapter
	 * constructor and served by its getItem.
	 */
	static ArrayList fragments;
	static RegisterFragment registFragment;
	static LoginFragment loginFragment;
	public static BalanceFragment paymentFragment;
	static PayLoginFragment resultFragment;
	
	/**
	 * Set in onCreate and passed into every payment page built with newInstanceWithParams.
	 */
	static BalanceCreateCallback balanceCreateCallback;
	static BalancePagerAdapter pagerAdapter;
	
	/**
	 * These three listeners are created on the first call to their getter and then reused.
	 */
	public static WalletLoginResultListener loginResultListener;
	public static PaySuccessListener paySuccessListener;
	public static PageSwitchListener pageSwitchListener;
	
	/**
	 * The arguments go into static fields, not fragment arguments, so every instance shares them
	 * and the latest call wins.
	 */
	public static BalanceDialogFragment newInstance(Context paramContext, String paramOrderId, String paramUserId, float paramAmount, String paramGoodsName, String paramGoodsDesc, String paramNotifyUrl, PayResultListener paramResultListener)
	{
		BalanceDialogFragment dialog = new BalanceDialogFragment();
		orderId = paramOrderId;
		userId = paramUserId;
		amount = paramAmount;
		goodsName = paramGoodsName;
		goodsDesc = paramGoodsDesc;
		notifyUrl = paramNotifyUrl;
		resultListener = paramResultListener;
		return dialog;
	}
	
	public static WalletLoginResultListener getLoginResultListener(){
		if(loginResultListener == null){
			loginResultListener = new WalletLoginResultListener();
		}
		return loginResultListener;
	}
	
	public static void dismissFragment(DialogFragment fragment){
		fragment.dismiss();
	}
	
	public static void setBalanceCreateCallback(BalanceCreateCallback callback){
		
		BalanceDialogFragment.balanceCreateCallback = callback;
	}
	
	public static PaySuccessListener getPaySuccessListener(){
		if(paySuccessListener == null){
			paySuccessListener = new PaySuccessListener();
		}
		return paySuccessListener;
	}
	
	public static PageSwitchListener getPageSwitchListener(){
		if(pageSwitchListener == null){
			pageSwitchListener = new PageSwitchListener();
		}
		return pageSwitchListener;
	}
	
	/**
	 * Returns the static adapter, which is null until onCreateView has run.
	 */
	public BalancePagerAdapter getPagerAdapter(){
		return pagerAdapter;
	}
	
	/**
	 * The dialog is sized to the screen width minus 25 px and 92% of the height. For example, a
	 * 1080x1920 screen gives 1055 x (int)1766.4 = 1766. Making it non-cancelable stops back
	 * presses and outside touches from closing it directly, so onKey decides what back does.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		int width = DeviceInfoHelper.getInstance(getActivity()).getScreenWidth() - 25;	
        int height = DeviceInfoHelper.getInstance(getActivity()).getScreenHeight();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = width;
        lp.height = (int) (height*0.92);     
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(false);  
		getDialog().setOnKeyListener(this);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This runs before onCreateView, so the callback is in place when the payment page
		// receives it there or later.
		setBalanceCreateCallback(new BalanceCreateListener(this));
		// The style is looked up by name at runtime, and an unknown name yields 0. setStyle has to
		// run here, before the dialog is created.
		int styleRes = getResources().getIdentifier("BalanceDialog", "style", getActivity().getPackageName());
		setStyle(STYLE_NO_TITLE, styleRes);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Backgrounds and the title image are resolved by name at runtime, and a missing name
		// gives id 0.
		int layoutBgId = getActivity().getResources().getIdentifier("yue_balancelayoutshape", "drawable", getActivity().getPackageName());
		int titleBackground = getActivity().getResources().getIdentifier("yue_balancetitleshape", "drawable", getActivity().getPackageName());
		int titleImage = getActivity().getResources().getIdentifier("wppay_title_waps", "drawable", getActivity().getPackageName());
		
		RelativeLayout rlLay = new RelativeLayout(getActivity());
		rlLay.setBackgroundResource(layoutBgId);
		
		LinearLayout titleLay = new LinearLayout(getActivity());
		// Fixed ids let the RelativeLayout rules refer to views; the content rule below uses 999
		// for BELOW.
		titleLay.setId(999);
		titleLay.setGravity(Gravity.CENTER);
		titleLay.setBackgroundResource(titleBackground);
		ImageView titleIcon = new ImageView(getActivity());
		titleIcon.setId(998);
		titleIcon.setImageResource(titleImage);
		titleLay.addView(titleIcon);
		
		LinearLayout contentLay = new LinearLayout(getActivity());
		contentLay.setId(997);
		contentLay.setGravity(Gravity.CENTER);
		// Stored statically before the adapter is built at 191, because the adapter constructor
		// reads BalanceDialogFragment.viewPager when it creates the payment page.
		viewPager = new BalanceViewPager(getActivity());
		viewPager.setId(996);
		contentLay.addView(viewPager);
		
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Fixes the title bar at 48dp, converted to pixels for this screen.
		titleParams.height = ViewFactory.dpToPx(getActivity(), 48.0F);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.BELOW, titleLay.getId());
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		rlLay.addView(titleLay, titleParams);
		rlLay.addView(contentLay, contentParams);
		
		// Uses the child fragment manager, and its constructor replaces all four static page
		// fields.
		pagerAdapter = new BalancePagerAdapter(BalanceDialogFragment.this, getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// A limit of 4 with four pages keeps every page alive while the user moves between them.
		viewPager.setOffscreenPageLimit(4);
		// With no pay name, the dialog opens on login page 1. Otherwise it builds a payment page
		// from the stored order plus PAY_NAME and PAY_BALANCE, refreshes the adapter and opens
		// page 2.
		if(PayConnect.PAY_NAME == null){
			viewPager.setCurrentItem(1);
		}else{
			paymentFragment = BalanceFragment.newInstanceWithParams(orderId, userId, amount, goodsName, goodsDesc, notifyUrl, balanceCreateCallback, viewPager, PayConnect.PAY_NAME, PayConnect.PAY_BALANCE);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(2);
		}
		
		return rlLay;
	}


	/**
	 * Uses reflection to clear Fragment's private mChildFragmentManager after detaching. If the
	 * field is not found or cannot be set, the checked exception is rethrown as a
	 * RuntimeException.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		try
        {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
	}
	
		
	/**
	 * Only back key-down events are considered; all other keys return false. A back press returns
	 * true (consumed) in every case except page 3 with a pay name.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			handled = true;
			// Without a pay name, pages 0 and 1 show a confirm prompt; on pages 2 and 3 the press
			// is consumed and nothing happens. "确  定" cancels the whole pay dialog and "取  消"
			// closes only the prompt.
			if(PayTools.isNull(PayConnect.PAY_NAME))
			{
				if(viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1)
				{
					(new AlertDialog.Builder(getActivity())).setTitle("提示").setMessage("当前操作未完成，确定放弃吗？").setPositiveButton("确  定", new DialogCancelClickListener(this)).setNegativeButton("取  消", new DialogDismissClickListener(this)).create().show();
				}
			}else{
				// With a pay name, back from register or login returns to payment page 2. Back on
				// page 2 asks for confirmation through the Later* listeners.
				if(viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1)
				{
					viewPager.setCurrentItem(2, true);
				}else if(viewPager.getCurrentItem() == 2){
					(new AlertDialog.Builder(getActivity())).setTitle("提示").setMessage("当前操作未完成，确定放弃吗？").setPositiveButton("确  定", new LaterDialogCancelClickListener(this)).setNegativeButton("取  消", new LaterDialogDismissClickListener(this)).create().show();
				}else if(viewPager.getCurrentItem() == 3){
					// let the result page handle the back key itself
					return false;
				}
			}
		}
		return handled;
	}
}
