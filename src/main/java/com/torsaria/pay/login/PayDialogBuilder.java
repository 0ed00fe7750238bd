/*
 * Builds dialog layouts in code and creates the dialogs that show them. Each of the three builders
 * makes the same card, sized from the screen width, holding a title bar, spacers, a divider, a
 * prompt and a button row, and wraps it in a root the size of the display. showPayDialog chooses
 * the pay-failed or recharge-result layout and showInfoDialog the info layout; both store the new
 * Dialog in the dialog field, which the listeners given this builder read at click time to cancel
 * it before acting. Every build reassigns the button fields.
 */
package com.torsaria.pay.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.pay.PayResultListener;

public class PayDialogBuilder {

	/**
	 * Stays null until showInfoDialog or showPayDialog runs, which is why every listener here
	 * checks it for null before cancelling.
	 */
	Dialog dialog;
	/**
	 * The recharge-result and info layouts assign only loginButton, so registerButton keeps
	 * whatever the last pay-failed layout stored.
	 */
	private Button registerButton,loginButton;

	/** 创建支付失败提示框的内容 */
	public View buildPayFailedView(final Context activity,final String productId,final String productName,final String description,
			final String sp,final float amount,final String orderId,final PayResultListener listener,final LoginResultListener loginListener ,final LoginResultCallback loginCallback)
	{

		LinearLayout linearLayout = new LinearLayout(activity);
		int screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		int orientation = DeviceInfoHelper.getInstance(activity).getScreenOrientation(activity);
		// Portrait doubles the screen width and subtracts 50 before the halving below, while
		// landscape and unknown orientations keep it; e.g. a 720 px portrait width gives 1390 and
		// a 695 px card, and a 1280 px landscape width gives a 640 px card.
		if(Configuration.ORIENTATION_PORTRAIT==orientation){
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth()*2-50;
		}else if(Configuration.ORIENTATION_LANDSCAPE==orientation){
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		}else{
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		}
		// The halving happens here, which is why the portrait branch above doubles first.
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Drawables are looked up by name at run time; getIdentifier returns 0 for a missing name,
		// and a 0 resource clears the background instead of failing.
		linearLayout.setBackgroundResource(activity.getResources().getIdentifier("wplogin_dialog_bg", "drawable", activity.getPackageName()));
		linearLayout.setPadding(0, ViewFactory.dip2px(activity, 16), 0, 0);

		View titleView = new ViewFactory(activity).createTitleBar("支付失败", false, new NoOpCloseCallback(this), false, false);

		linearLayout.addView(titleView);

		// Fixed-height empty layouts act as vertical spacers: 8 dp above the divider, 16 dp below
		// it and 16 dp under the button row.
		LinearLayout linearLayout2 = new LinearLayout(activity);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 8)));
		linearLayout.addView(linearLayout2);
		// 分割线
		ImageView line = new ImageView(activity);
		line.setBackgroundResource(activity.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable",
				activity.getPackageName()));
		linearLayout.addView(line);
		LinearLayout linearLayout3 = new LinearLayout(activity);
		linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 16)));
		linearLayout.addView(linearLayout3);

		LinearLayout message = new LinearLayout(activity);
		message.setOrientation(LinearLayout.VERTICAL);
		message.setGravity(Gravity.CENTER);
		message.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// These 12s are raw pixels, not converted through dip2px like the other paddings.
		message.setPadding(12, 0, 12, 0);

		TextView promptText = new TextView(activity);
		promptText.setTextColor(Color.parseColor("#555555"));
		promptText.setTextSize(16);
		promptText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		promptText.setPadding(12, 0, 12, 0);
		message.addView(promptText);
		promptText.setText("您充值的金额不足以支付该商品，已将此次充值的金额存入到您的临时账户中，在您下次登录时将自动转入到您的余额钱包！");

		linearLayout.addView(message);

		LinearLayout linearLayout4 = new LinearLayout(activity);
		android.widget.LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout4.setLayoutParams(buttonParams);
		linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout4.setPadding(0, ViewFactory.dip2px(activity, 16), 0, 0);
		// Two columns of equal weight 1 split the row in half; register sits at the left column's
		// left edge and login at the right column's right edge, with 8 dp of padding on each inner
		// side.
		LinearLayout linearLayout4_1 = new LinearLayout(activity);
		linearLayout4_1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		linearLayout4_1.setPadding(ViewFactory.dip2px(activity, 16), 0, ViewFactory.dip2px(activity, 8), 0);
		linearLayout4_1.setGravity(Gravity.LEFT);
		LinearLayout linearLayout4_2 = new LinearLayout(activity);
		linearLayout4_2.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		linearLayout4_2.setPadding(ViewFactory.dip2px(activity, 8), 0, ViewFactory.dip2px(activity, 16), 0);
		linearLayout4_2.setGravity(Gravity.RIGHT);

		// The buttons are kept in fields as well as added to the columns, so the listeners
		// attached near the end reach this layout's buttons.
		registerButton = new ViewFactory(activity).createSecondaryButton("注    册", false);
		loginButton = new ViewFactory(activity).createPrimaryButton("登    录", false);
		linearLayout4_1.addView(registerButton);
		linearLayout4_2.addView(loginButton);

		linearLayout4.addView(linearLayout4_1);
		linearLayout4.addView(linearLayout4_2);
		LinearLayout linearLayout5 = new LinearLayout(activity);
		linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 16)));
		linearLayout.addView(linearLayout4);
		linearLayout.addView(linearLayout5);

		RelativeLayout relativeLayout = new RelativeLayout(activity);
		// The root is sized to the whole display; this cast is not inside a try, so a non-Activity
		// context throws ClassCastException here, even though the width lookup above only returned
		// 0.
		int dialogWidth = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getWidth();
		int dialogHeight = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight();

		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
				dialogWidth, dialogHeight);
		relativeLayout.setLayoutParams(dialogParams);
		// No RelativeLayout rules are set on the card, so it is placed at the root's top-left
		// corner.
		relativeLayout.addView(linearLayout);

		// The login button leads to LoginDialogManager and the register button to LoginDialog;
		// both listeners take their arguments by position, so productId fills their orderId field
		// and orderId their remark field.
		loginButton.setOnClickListener(new PayOptionClickListener(this, activity, productId, productName, description, amount, orderId, listener, loginListener, loginCallback));
		registerButton.setOnClickListener(new BalanceOptionClickListener(this, activity, productId, productName, description, amount, orderId, listener, loginListener, loginCallback));

		return relativeLayout;
	}

	/** 创建充值成功提示框的内容 */
	public View buildRechargeResultView(final Context activity,final String productId,final String productName,final String description,final String sp,
			final float amount,final String orderId,String info,final PayResultListener listener,boolean inWallet)
	{
		// Same card as buildPayFailedView, with the title taken from info and a single confirm
		// button; inWallet only picks which prompt sentence is shown.
		LinearLayout linearLayout = new LinearLayout(activity);
		int screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		int orientation = DeviceInfoHelper.getInstance(activity).getScreenOrientation(activity);
		if(Configuration.ORIENTATION_PORTRAIT==orientation){
			// Same width rule as buildPayFailedView: portrait gives (width × 2 − 50) / 2,
			// otherwise width / 2.
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth()*2-50;
		}else if(Configuration.ORIENTATION_LANDSCAPE==orientation){
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		}else{
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		}

		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(activity.getResources().getIdentifier("wplogin_dialog_bg", "drawable", activity.getPackageName()));
		linearLayout.setPadding(0, ViewFactory.dip2px(activity, 16), 0, 0);

		View titleView = new ViewFactory(activity).createTitleBar(info, false, new NoOpCloseCallback(this), false, false);

		linearLayout.addView(titleView);

		LinearLayout linearLayout2 = new LinearLayout(activity);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 8)));
		linearLayout.addView(linearLayout2);
		// 分割线
		ImageView line = new ImageView(activity);
		line.setBackgroundResource(activity.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable",
				activity.getPackageName()));
		linearLayout.addView(line);
		LinearLayout linearLayout3 = new LinearLayout(activity);
		linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 16)));
		linearLayout.addView(linearLayout3);

		LinearLayout message = new LinearLayout(activity);
		message.setOrientation(LinearLayout.VERTICAL);
		message.setGravity(Gravity.CENTER);
		message.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		message.setPadding(12, 0, 12, 0);

		TextView promptText = new TextView(activity);
		promptText.setTextColor(Color.parseColor("#555555"));
		promptText.setTextSize(16);
		promptText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		promptText.setPadding(12, 0, 12, 0);
		message.addView(promptText);
		if(inWallet)
			promptText.setText("您充值的金额不足以支付该商品，已将此次充值的金额存入到您的余额钱包中！");
		else
			promptText.setText("已将此次充值的金额存入到您的余额钱包中！");

		linearLayout.addView(message);

		LinearLayout linearLayout4 = new LinearLayout(activity);
		android.widget.LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout4.setLayoutParams(buttonParams);
		linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout4.setPadding(0, ViewFactory.dip2px(activity, 16), 0, 0);
		LinearLayout linearLayout4_1 = new LinearLayout(activity);
		linearLayout4_1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// One weight-1 column with the button pushed right and 16 dp of padding on both sides.
		linearLayout4_1.setPadding(ViewFactory.dip2px(activity, 16), 0, ViewFactory.dip2px(activity, 16), 0);
		linearLayout4_1.setGravity(Gravity.RIGHT);

		loginButton = new ViewFactory(activity).createPrimaryButton("确    定", false);
		linearLayout4_1.addView(loginButton);
		linearLayout4.addView(linearLayout4_1);
		LinearLayout linearLayout5 = new LinearLayout(activity);
		linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 16)));
		linearLayout.addView(linearLayout4);
		linearLayout.addView(linearLayout5);

		RelativeLayout relativeLayout = new RelativeLayout(activity);
		int dialogWidth = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getWidth();
		int dialogHeight = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight();

		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
				dialogWidth, dialogHeight);
		relativeLayout.setLayoutParams(dialogParams);
		relativeLayout.addView(linearLayout);

		// PayFinishClickListener takes its arguments by position, so productName fills its
		// resultCode, productId its orderNo, description its account and orderId its remark;
		// resultCode "1" reports success, and any other value must parse as an integer or the
		// click throws.
		loginButton.setOnClickListener((new PayFinishClickListener(this, productName, listener, activity,
				productId, description, amount, orderId)));
		return relativeLayout;
	}


	/**
	 * Builds the info layout, wraps it with a no-op dismiss callback and lets a touch outside the
	 * dialog cancel it; the new dialog is assigned to the dialog field.
	 */
	public void showInfoDialog(Context activity,String title,String promptMessage,String tip,String action){
		View dialogView = buildInfoView(activity, title, promptMessage, tip,action);
		dialog = new ViewFactory(activity).createDialog(dialogView,
				new NoOpDismissCallback(this));
		dialog.setCanceledOnTouchOutside(true);
	}
	/**
	 * 显示支付结果的对话框
	 */
	public void showPayDialog(Context activity,boolean fromBalanceOrPay,boolean inWallet,final String productId,final String productName,final String description,final String sp,
			final float amount,final String orderId,String info,final PayResultListener listener,final LoginResultListener loginListener,final LoginResultCallback loginCallback)
	{
		// fromBalanceOrPay true shows the recharge result and false the pay-failed layout with
		// register and login buttons; both inWallet branches make the same call, since inWallet
		// only chooses the prompt text inside buildRechargeResultView.
		View dialogView = null;
		if(fromBalanceOrPay){
			if(inWallet){

				dialogView = buildRechargeResultView(activity,productId,productName,description,sp,amount,orderId,info,listener,inWallet);
			}else{
				dialogView = buildRechargeResultView(activity,productId,productName,description,sp,amount,orderId,info,listener,inWallet);
			}
		}else{
			dialogView = buildPayFailedView(activity,productId,productName,description,sp,amount,orderId,listener,loginListener,loginCallback);
		}

		// The dialog is given a PayLoginCallback carrying the same positional arguments that
		// buildRechargeResultView hands to PayFinishClickListener.
		dialog = new ViewFactory(activity).createDialog(dialogView,
				new PayLoginCallback(this, productName, listener, activity, productId,
						description, amount, orderId));
	}
	
	

	/**
	 * 创建信息提示框的内容
	 */
	public View buildInfoView(Context activity,String title,String promptMessage,String tip,String action) {
		// Same card again: the caller's title and promptMessage, then tip on its own horizontal
		// row, then one confirm button wired to InfoConfirmListener.
		LinearLayout linearLayout = new LinearLayout(activity);
		int screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		int orientation = DeviceInfoHelper.getInstance(activity).getScreenOrientation(activity);
		if(Configuration.ORIENTATION_PORTRAIT==orientation){
			// Same width rule as the other builders: portrait gives (width × 2 − 50) / 2,
			// otherwise width / 2.
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth()*2-50;
		}else if(Configuration.ORIENTATION_LANDSCAPE==orientation){
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		}else{
			screenWidth = DeviceInfoHelper.getInstance(activity).getScreenWidth();
		}
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(activity.getResources().getIdentifier("wplogin_dialog_bg", "drawable", activity.getPackageName()));
		linearLayout.setPadding(0, ViewFactory.dip2px(activity, 16), 0, 0);

		View titleView = new ViewFactory(activity).createTitleBar(title, false, new NoOpCloseCallback(this), false, false);

		linearLayout.addView(titleView);

		LinearLayout linearLayout2 = new LinearLayout(activity);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 8)));
		linearLayout.addView(linearLayout2);
		// 分割线
		ImageView line = new ImageView(activity);
		line.setBackgroundResource(activity.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable",
				activity.getPackageName()));
		linearLayout.addView(line);
		LinearLayout linearLayout3 = new LinearLayout(activity);
		linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 16)));
		linearLayout.addView(linearLayout3);

		LinearLayout message = new LinearLayout(activity);
		message.setOrientation(LinearLayout.VERTICAL);
		message.setGravity(Gravity.CENTER);
		message.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		message.setPadding(12, 0, 12, 0);

		TextView promptText = new TextView(activity);
		promptText.setTextColor(Color.parseColor("#555555"));
		promptText.setTextSize(16);
		promptText.setGravity(Gravity.LEFT);
		promptText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		promptText.setPadding(12, 0, 12, 0);
		promptText.setText(promptMessage);

		LinearLayout message1 = new LinearLayout(activity);
		message1.setOrientation(LinearLayout.HORIZONTAL);
		message1.setGravity(Gravity.LEFT);
		message1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		message1.setPadding(12, 0, 12, 0);

		TextView tipText = new TextView(activity);
		tipText.setTextColor(Color.parseColor("#555555"));
		tipText.setTextSize(16);
		tipText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tipText.setText(tip);


		// 该链接文本已创建，但未加入布局
		TextView actionText = new TextView(activity);
		actionText.setTextColor(Color.BLUE);
		actionText.setAutoLinkMask(Linkify.WEB_URLS);
		actionText.setTextSize(16);
		actionText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		actionText.setText(action);
		// Only tipText goes into the row, and the prompt is added to message before the row, so
		// the prompt sits above the tip.
		message1.addView(tipText);
		message.addView(promptText);
		message.addView(message1);

		linearLayout.addView(message);

		LinearLayout linearLayout4 = new LinearLayout(activity);
		android.widget.LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout4.setLayoutParams(buttonParams);
		linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout4.setPadding(0, ViewFactory.dip2px(activity, 16), 0, 0);
		LinearLayout linearLayout4_1 = new LinearLayout(activity);
		linearLayout4_1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		linearLayout4_1.setPadding(ViewFactory.dip2px(activity, 16), 0, ViewFactory.dip2px(activity, 16), 0);
		linearLayout4_1.setGravity(Gravity.RIGHT);

		loginButton = new ViewFactory(activity).createPrimaryButton("确    定", false);
		linearLayout4_1.addView(loginButton);
		linearLayout4.addView(linearLayout4_1);
		LinearLayout linearLayout5 = new LinearLayout(activity);
		linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(activity, 16)));
		linearLayout.addView(linearLayout4);
		linearLayout.addView(linearLayout5);

		RelativeLayout relativeLayout = new RelativeLayout(activity);
		// As in the other builders, the root matches the display size and needs an Activity
		// context.
		int dialogWidth = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getWidth();
		int dialogHeight = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight();

		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
				dialogWidth, dialogHeight);
		relativeLayout.setLayoutParams(dialogParams);
		relativeLayout.addView(linearLayout);

		loginButton.setOnClickListener(new InfoConfirmListener(this));

		return relativeLayout;
	}
	
}
