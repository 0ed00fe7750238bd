/*
 * Builds the account registration dialog as a view tree: a vertical panel with a title bar,
 * divider, account and password input rows and a back/register button row, wrapped in a
 * RelativeLayout the size of the display. The edit fields and the inputLocked, account and
 * password fields are package-private state shared with the listeners wired at the end. The touch
 * and submit listeners copy the field text into account and password, and the back button and
 * title callback clear inputLocked. createView needs an Activity context because it casts it to
 * read the display size.
 */
package com.torsaria.pay.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class LoginView {
	private View accountRow;
	private View passwordRow;
	/**
	 * EditTexts taken from the input rows; the listeners read their text directly.
	 */
	EditText accountEdit;
	EditText passwordEdit;
	/**
	 * Read by RegisterPageAccountCheckListener, which skips its account toasts while this is true;
	 * RegisterBackListener and ResetBusyCallback reset it to false.
	 */
	boolean inputLocked = false;
	/**
	 * Snapshots of the edit texts, refreshed by the listeners on each touch or click before they
	 * validate.
	 */
	String account;
	String password;

	public View createView(Context context,
			LoginResultListener loginListener,
			LoginResultCallback resultCallback,
			StringResultListener listener) {
		float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		RoundRectShape shape = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.getPaint().setColor(Color.parseColor("#99FF00FF"));
		LinearLayout layoutTop = null;
		LinearLayout layout = new LinearLayout(context);

		int screenWidth=DeviceInfoHelper.getInstance(context).getScreenWidth();
		int orientation=DeviceInfoHelper.getInstance(context)
				.getScreenOrientation(context);
		// The panel width is half of screenWidth. Portrait uses width*2-50, so a 720 px width
		// gives 1390/2 = 695, nearly the full screen; landscape and any other orientation use
		// width/2, so 1280 gives 640.
		if(Configuration.ORIENTATION_PORTRAIT==orientation){  
			screenWidth=DeviceInfoHelper
					.getInstance(context).getScreenWidth()*2-50;
		}else if(Configuration.ORIENTATION_LANDSCAPE==orientation){
			screenWidth=DeviceInfoHelper.getInstance(context).getScreenWidth();
		}else{
			screenWidth=DeviceInfoHelper.getInstance(context).getScreenWidth();
		}
		
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layout.setOrientation(LinearLayout.VERTICAL);
		// The background is looked up by name at runtime; if no drawable named wplogin_dialog_bg
		// exists, getIdentifier returns 0 and the panel gets no background.
		layout.setBackgroundResource(context.getResources().getIdentifier(
				"wplogin_dialog_bg", "drawable", context.getPackageName()));
		layout.setPadding(0, ViewFactory.dp(context, 16f), 0, 0);

		// The title bar gets a ResetBusyCallback, so its action clears inputLocked.
		View title = new ViewFactory(context).createTitleBar("余额钱包账号注册",
				false, new ResetBusyCallback(this),false,true);
		layout.addView(title);

		// Spacers are empty LinearLayouts; the layoutTop variable is reused for each, and the
		// order of addView calls fixes the vertical order.
		layoutTop = new LinearLayout(context);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dp(context, 8f)));
		layout.addView(layoutTop);

		ImageView lineView = new ImageView(context);
		lineView.setBackgroundResource(context.getResources().getIdentifier(
				"wplogin_title_bottom_line", "drawable",
				context.getPackageName()));
		layout.addView(lineView);
		layoutTop = new LinearLayout(context);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dp(context, 16f)));
		layout.addView(layoutTop);

		ViewFactory viewFactory = new ViewFactory(context);
		// createInputRow returns the row container at index 0 and its EditText at index 1; the
		// true call feeds the account fields and the false call the password fields.
		List<View> accountControls = viewFactory.createInputRow(true);
		List<View> passwordControls = viewFactory.createInputRow(false);
		accountRow = accountControls.get(0);
		passwordRow = passwordControls.get(0);
		accountEdit = (EditText) accountControls.get(1);
		passwordEdit = (EditText) passwordControls.get(1);

		// Index 0 is the row added to the panel; indexes 1 and 2 are cast to the back and register
		// buttons.
		List<View> loginRow = viewFactory.createButtonRow(
				Gravity.CENTER_VERTICAL, false);
		Button backBtn = (Button) loginRow.get(1);
		Button registerBtn = (Button) loginRow.get(2);
		layout.addView(accountRow);

		layoutTop = new LinearLayout(context);
		// This spacer's height of 30 is in raw pixels, unlike the dp-converted spacers around it.
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 30));
		layout.addView(layoutTop);
		
		layout.addView(passwordRow);
		layout.addView(loginRow.get(0));
		layoutTop = new LinearLayout(context);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ViewFactory.dp(context, 16f)));
		layout.addView(layoutTop);

		RelativeLayout finalLayout = new RelativeLayout(context);
		// The cast throws ClassCastException for non-Activity contexts; the outer RelativeLayout
		// takes the full display size and holds the panel.
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		finalLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				width, height));
		finalLayout.addView(layout);
		// Listeners are attached last, once the edit fields exist: touching the password field
		// checks the account, and the register button runs full validation and then RegisterTask.
		accountEdit.addTextChangedListener(new AccountTextWatcher(this));
		passwordEdit.setOnTouchListener(new RegisterPageAccountCheckListener(this,context));
		backBtn
				.setOnClickListener(new RegisterBackListener(this,listener));
		registerBtn.setOnClickListener(new RegisterPageSubmitListener(this,context,loginListener,resultCallback));
		return finalLayout;
	}
}
