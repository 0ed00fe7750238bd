/*
 * Builds the login view and the account drop-down popup. createLoginView reads the stored account
 * names and the remembered last username, prefills the account and password fields, lays out the
 * title bar, inputs and register and login buttons, and wires their listeners. showAccountPopup
 * creates the drop-down over a given account list. The fields below are read and written directly
 * by the package's callbacks and listeners, so createLoginView must run before any of them fire.
 */
package com.torsaria.pay.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.List;

public class LoginPopupController

{

	EditText accountInput;

	EditText passwordInput;

	/**
	 * Row height for the drop-down, set by showAccountPopup from the account field's height.
	 */
	int popupHeight;

	/**
	 * Null until showAccountPopup runs; callbacks check for null before reusing it.
	 */
	PopupWindow accountPopup;

    private Button registerButton;

    private Button loginButton;

	final void showAccountPopup(Context context,List accounts,EditText accountInput,EditText passwordInput){
		// Example: a 96px account field gives 104px rows. getHeight is 0 before layout, so an
		// early call yields 8.
		popupHeight = accountInput.getHeight() + 8;
		// With more than one entry, the remembered username is removed from the passed list
		// itself, so the caller's list shrinks too. Example: user01 and user02 with user01
		// remembered leave only user02; a single entry is never removed.
		if(accounts.size() > 1){
			SharedPreferences mPrefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
			String lastName = mPrefs.getString("last_paylogin_username", "");
			if(!"".equals(lastName))
			{
				accounts.remove(lastName);
			}
		}
		AccountListAdapter adapter = new AccountListAdapter(this,context,accounts,accountInput,passwordInput);

		ListView lv = new ListView(context);
		lv.setCacheColorHint(Color.parseColor("#00000000"));
		lv.setDivider(null);
		lv.setAdapter(adapter);
		// Popup width matches the account field; it is focusable and set to accept touches outside
		// its bounds.
		this.accountPopup = new PopupWindow(lv, accountInput.getWidth(), LayoutParams.WRAP_CONTENT, true);
		this.accountPopup.setFocusable(true);
		this.accountPopup.setOutsideTouchable(true);

		// All eight corner radii are zero, so the background is a plain rectangle filled with
		// #fcfcfc.
		float[] outerR = new float[] {0, 0, 0, 0, 0, 0, 0, 0};
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable pdDrawable = new ShapeDrawable(rr);
		pdDrawable.getPaint().setColor(Color.parseColor("#fcfcfc"));

		this.accountPopup.setBackgroundDrawable(pdDrawable);
	}

	


	public View createLoginView(final Context context,final LoginResultListener listener,final StringResultListener registerListener)
	{
		// Read here to pick the prefill; the store is listed again below to count entries.
		List accounts = new DataFileStore(context).listCacheKeys(new DataFileStore(context).getFilesDir());
		SharedPreferences mPrefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		String lastName = mPrefs.getString("last_paylogin_username", "");
		String account = lastName;
		String password = "";
		// With no remembered username, the last stored entry and its getSecondField value are
		// prefilled, and with none stored both fields start empty. A remembered username is used
		// as is, with getSecondField looked up for it.
		if(lastName == null || "".equals(lastName)){
			if(accounts.size() > 0){
				account = (String) accounts.get(accounts.size() - 1);
				password = new DataFileStore(context).getSecondField(account);
			}
			else{
				account = "";
				password = "";
			}
		}
		else
			password = new DataFileStore(context).getSecondField(account);

		LinearLayout bodyView = new LinearLayout(context);
		int screenWidth = DeviceInfoHelper.getInstance(context).getScreenWidth();
		int orientation = DeviceInfoHelper.getInstance(context).getScreenOrientation(context);
		// The width is halved below. Example: a reported 720 in portrait gives (1440 - 50) / 2 =
		// 695; 1280 in landscape gives 640. Any other orientation is handled as landscape.
		if(Configuration.ORIENTATION_PORTRAIT == orientation){
			screenWidth = DeviceInfoHelper.getInstance(context).getScreenWidth() * 2 - 50;
		}
		else if(Configuration.ORIENTATION_LANDSCAPE == orientation){
			screenWidth = DeviceInfoHelper.getInstance(context).getScreenWidth();
		}
		else{
			screenWidth = DeviceInfoHelper.getInstance(context).getScreenWidth();
		}
		bodyView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/2, LayoutParams.WRAP_CONTENT));
		bodyView.setOrientation(LinearLayout.VERTICAL);
		bodyView.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
		bodyView.setPadding(0, ViewFactory.toDp(context, 16), 0, 0);

		String title = "余额钱包账号登录";

		View titleView = new ViewFactory(context).createTitleBar(title, false, new BackCallback(this), false, true);

		bodyView.addView(titleView);

		LinearLayout paddingView = new LinearLayout(context);
		paddingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ViewFactory.toDp(context, 8)));
		bodyView.addView(paddingView);
		
		ImageView lineIv = new ImageView(context);
		lineIv.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line", "drawable", context.getPackageName()));
		bodyView.addView(lineIv);

		paddingView = new LinearLayout(context);
		paddingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ViewFactory.toDp(context, 16)));
		bodyView.addView(paddingView);

		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout inputBodyLayout = new LinearLayout(context);
		inputBodyLayout.setOrientation(LinearLayout.VERTICAL);
		inputBodyLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final List passwordControls;
		final List accountControls;
		// True when more than one account is stored; passed to createAccountInputRow.
		boolean multipleAccounts = new DataFileStore(context).listCacheKeys(new DataFileStore(context).getFilesDir()).size() > 1;
		// Each row list holds the row view at index 0 and its EditText at index 1. The password
		// row is built first because its paddings are handed to the account row.
		passwordControls = new ViewFactory(context).createInputRow(password, false, false);

		passwordInput = (EditText) passwordControls.get(1);

		passwordInput.setText(password);
		// The account row receives ClearPasswordCallback and AccountDropdownToggleCallback, which
		// act on this controller's fields.
		accountControls = new ViewFactory(context)
				.createAccountInputRow(account, new ClearPasswordCallback(this), new AccountDropdownToggleCallback(this, context),
						multipleAccounts, passwordInput.getPaddingLeft(),passwordInput.getPaddingTop(),passwordInput.getPaddingBottom());
		accountInput = (EditText) accountControls.get(1);
		accountInput.setText(account);

		inputBodyLayout.addView((View) accountControls.get(0));
		paddingView = new LinearLayout(context);
		paddingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ViewFactory.toDp(context, 16)));
		inputBodyLayout.addView(paddingView);
		inputBodyLayout.addView((View) passwordControls.get(0));

		inputLayout.addView(inputBodyLayout);

		bodyView.addView(inputLayout);

		passwordInput.setText(password);

		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setPadding(0, ViewFactory.toDp(context, 16),0,0);
		//用户注册

		LinearLayout registerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams registerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
		registerLayout.setLayoutParams(registerLp);
		registerLayout.setPadding(ViewFactory.toDp(context, 16), 0, ViewFactory.toDp(context, 8), 0);
		registerLayout.setGravity(Gravity.LEFT);

		LinearLayout loginLayout = new LinearLayout(context);
		LinearLayout.LayoutParams loginLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		loginLayout.setLayoutParams(loginLp);
		loginLayout.setPadding(ViewFactory.toDp(context, 8), 0, ViewFactory.toDp(context, 16), 0);
		loginLayout.setGravity(Gravity.RIGHT);

		registerButton = new ViewFactory(context).createSecondaryButton("注    册", false);
		loginButton = new ViewFactory(context).createPrimaryButton("登    录", false);

		registerLayout.addView(registerButton);
		loginLayout.addView(loginButton);

        mLayout.addView(registerLayout);
        mLayout.addView(loginLayout);

		bodyView.addView(mLayout);

		paddingView = new LinearLayout(context);
		paddingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ViewFactory.toDp(context, 16)));
		bodyView.addView(paddingView);

		RelativeLayout layout = new RelativeLayout(context);
		// context must be an Activity or the cast throws ClassCastException; the root is sized to
		// the whole display.
		int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams mFm = new RelativeLayout.LayoutParams(w,h);
		layout.setLayoutParams(mFm);
		layout.addView(bodyView);
		// Listeners are attached last, once accountInput and passwordInput are set for them to
		// read.
		loginButton.setOnClickListener(new LoginPageSubmitListener(this, context, listener));
		registerButton.setOnClickListener(new RegisterClickListener(this,registerListener));

		return layout;
	}

}
