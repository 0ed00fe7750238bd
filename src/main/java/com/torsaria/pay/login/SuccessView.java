/*
 * Builds the payment-success dialog: a vertical panel with a title bar, a divider, a line stating
 * the amount paid and a confirm button pushed to the bottom, wrapped in a RelativeLayout the size
 * of the display. Apart from the amount, the order data it receives is not displayed; it goes to
 * SuccessClickListener, which dismisses the dialog and calls payListener when the button is
 * pressed. The context must be an Activity because it is cast to read the display size.
 */
package com.torsaria.pay.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.pay.PayResultListener;

public class SuccessView {
	private Button confirmButton;
	public View createView(Context context
			,String orderId
			,String payStatus
			,String tradeNo
			,String remark
			,float amount
			,String extraData
			,PayResultListener payListener
			,Fragment fragment
			){
		LinearLayout layoutTop=null;
		LinearLayout finalLayout =new LinearLayout(context);
		
		// Same width rule as the registration view: half of width*2-50 in portrait (720 gives 695)
		// and half the width otherwise (1280 gives 640). Height here fills the parent instead of
		// wrapping.
		int screenWidth=DeviceInfoHelper.getInstance(context).getScreenWidth();
		int orientation=DeviceInfoHelper.getInstance(context).getScreenOrientation(context);
		if(Configuration.ORIENTATION_PORTRAIT==orientation){  
			screenWidth=DeviceInfoHelper
					.getInstance(context).getScreenWidth()*2-50;
		}else if(Configuration.ORIENTATION_LANDSCAPE==orientation){
			screenWidth=DeviceInfoHelper.getInstance(context).getScreenWidth();
		}else{
			screenWidth=DeviceInfoHelper.getInstance(context).getScreenWidth();
		}
		finalLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		finalLayout.setOrientation(LinearLayout.VERTICAL);
		finalLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable",context.getPackageName()));
		finalLayout.setPadding(0, ViewFactory.dp(context, 16f), 0, 0);
		
		// NoOpCallback makes the title bar's action do nothing on this screen.
		View title=new ViewFactory(context).createTitleBar("支付成功",
											  false,
											  new NoOpCallback(this),
											  false,
											  true);
		finalLayout.addView(title);
		LinearLayout layoutText = new LinearLayout(context);
		layoutText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,	ViewFactory.dp(context, 8f)));
		finalLayout.addView(layoutText);
		
		ImageView lineView = new ImageView(context);
		// Uses the wplogin_title_bottom_line2 drawable, a different divider name from the one in
		// the registration view.
		lineView.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", context.getPackageName()));
		finalLayout.addView(lineView);
		
		layoutTop = new LinearLayout(context);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,	ViewFactory.dp(context, 16f)));
		finalLayout.addView(layoutTop);
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.TOP);
		// Weight sum 1 with a single full-width child; the horizontal padding of 12 is in raw
		// pixels.
		ll.setWeightSum(1);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setPadding(12, 0, 12, 0);
		
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#555555"));
		tv.setTextSize(16);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setPadding(12, 0, 12, 0);
		// Float concatenation prints the amount in Java's float format, e.g. 10f gives 支付成功 10.0
		// 元！ and 12.5f gives 12.5.
		tv.setText("支付成功 "+amount+" 元！");
		
		ll.addView(tv);
		finalLayout.addView(ll);
		
		LinearLayout layoutButton = new LinearLayout(context);
		// MATCH_PARENT height with BOTTOM gravity lets the button row fill the space left under
		// the text and keeps the button at its bottom edge.
		layoutButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layoutButton.setGravity(Gravity.BOTTOM);
		layoutButton.setOrientation(LinearLayout.HORIZONTAL); 
		layoutButton.setPadding(0, ViewFactory.dp(context, 16f), 0, 0);
		
		
		LinearLayout buttonCell = new LinearLayout(context);
		// Weight 1.0 lets the single cell take the full row width, and CENTER gravity centers the
		// button inside it.
		buttonCell.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT,
						1.0f));
		buttonCell.setPadding(ViewFactory.dp(context, 16f), 0, ViewFactory.dp(context, 16f),
				ViewFactory.dp(context, 16f));
		buttonCell.setGravity(Gravity.CENTER);
		// The field keeps the button so the listener can be attached after the tree is built.
		confirmButton = new ViewFactory(context).createButton("确    定", false);
		buttonCell.addView(confirmButton);
		layoutButton.addView(buttonCell);
		
		// A 16 dp spacer added after the button row as a bottom margin.
		LinearLayout layoutTextBottom = new LinearLayout(context);
		layoutTextBottom.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,	ViewFactory.dp(context, 16f)));
		finalLayout.addView(layoutButton);
		finalLayout.addView(layoutTextBottom);
		
		RelativeLayout rlFinalLayout = new RelativeLayout(context); 
		// Full display width and height come from the Activity's default display; the cast fails
		// for non-Activity contexts.
		int width = ((Activity) context)
				.getWindowManager().getDefaultDisplay().getWidth();
		int height = ((Activity) context)
				.getWindowManager().getDefaultDisplay().getHeight();

		rlFinalLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height)); 
		rlFinalLayout.addView(finalLayout);
		
		// The listener captures the status and order data passed in, so pressing confirm reports
		// this particular order.
		confirmButton.setOnClickListener(new SuccessClickListener(this,fragment,payStatus,payListener,context,orderId,tradeNo,amount,extraData));

		
		return rlFinalLayout;
	}
}
