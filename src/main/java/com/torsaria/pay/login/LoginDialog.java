/*
 * Builds the wallet account dialog: a title bar, an account row, a password row and a cancel/OK
 * button bar inside a full-screen container. createView pulls the rows and buttons from
 * ViewFactory's lists by fixed index and wires listeners that share state through this object's
 * fields: the inputs, account and password snapshots, busy and dialog. show passes the view to
 * ViewFactory.createDialog and keeps the result in dialog, which the cancel and dismiss callbacks
 * then close.
 */
package com.torsaria.pay.login;

import android.app.Activity;
import android.app.Dialog;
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

import com.torsaria.pay.PayResultListener;

import java.util.List;

public class LoginDialog {

	/** 窗口对象 */
	Dialog dialog = null;

	/**
	 * Set in createView from ViewFactory's input rows. Null until createView runs.
	 */
	EditText accountInput = null;

	EditText passwordInput = null;

	/**
	 * Text snapshots that the touch and submit listeners write before validating. They are not
	 * updated as the user types.
	 */
	String account = null;

	String password = null;

	/**
	 * Reset to false by the cancel, dismiss and title-link callbacks. While it is true, the
	 * password-field touch check is skipped.
	 */
	boolean busy = false;

	private View accountRow = null;

	private View passwordRow = null;

	/**
	 * Returns the full-screen background layout, not the dialog box itself. The order, amount,
	 * remark and listener arguments are not used for layout; they are only passed on to the submit
	 * listener.
	 */
	@SuppressWarnings("static-access")
	public View createView(Context context, String orderId, String productName, String description, String resultCode, float amount, String remark, PayResultListener listener,
			LoginResultListener loginListener, LoginResultCallback loginCallback) {
		float[] outerRadii = { 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F };

		ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
		mDrawable.getPaint().setColor(Color.parseColor("#99FF00FF"));

		LinearLayout mainLayout = new LinearLayout(context);
		// The box width is half of dialogWidth. In portrait on a 720 px wide screen this gives
		// (720·2−50)/2 = 695 px. In landscape on a 1280 px screen it gives 640 px.
		int dialogWidth = DeviceInfoHelper.getInstance(context).getScreenWidth();
		int orientation = DeviceInfoHelper.getInstance(context).getScreenOrientation(context);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWidth = DeviceInfoHelper.getInstance(context).getScreenWidth() * 2 - 50;
		} else {
			dialogWidth = DeviceInfoHelper.getInstance(context).getScreenWidth();
		}
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(mainLayout.VERTICAL);
		mainLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
		mainLayout.setPadding(0, ViewFactory.dip2px(context, 16.0F), 0, 0);

		ViewFactory viewFactory = new ViewFactory(context);

		// The title bar's callback closes this dialog and clears busy.
		mainLayout.addView(viewFactory.createTitleBar("余额钱包账号注册", false, new RegisterLinkCallback(this), false, false));

		LinearLayout linearlayout1 = new LinearLayout(context);
		linearlayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 8.0F)));
		mainLayout.addView(linearlayout1);

		ImageView imageview = new ImageView(context);
		imageview.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", context.getPackageName()));
		mainLayout.addView(imageview);

		LinearLayout linearlayout2 = new LinearLayout(context);
		linearlayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 16.0F)));
		mainLayout.addView(linearlayout2);

		viewFactory = new ViewFactory(context);
		// The list layout is assumed: index 0 is the whole row view and index 1 is its EditText.
		List accountControls = viewFactory.createInputRow(true);

		List passwordControls = viewFactory.createInputRow(false);

		accountRow = (View) accountControls.get(0);
		passwordRow = (View) passwordControls.get(0);

		accountInput = (EditText) accountControls.get(1);
		passwordInput = (EditText) passwordControls.get(1);

		// Index 0 is the whole bar, index 1 the cancel button and index 2 the OK button.
		List buttonControls = viewFactory.createButtonBar(Gravity.CENTER_VERTICAL, false);

		Button buttonLoginCancel = (Button) buttonControls.get(1);
		Button buttonLoginOK = (Button) buttonControls.get(2);

		mainLayout.addView(accountRow);

		LinearLayout linearlayout3 = new LinearLayout(context);
		// The gap between the account and password rows is 30 raw pixels, not dp, so its size
		// varies with screen density.
		linearlayout3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30));
		mainLayout.addView(linearlayout3);

		mainLayout.addView(passwordRow);
		mainLayout.addView((View) buttonControls.get(0));

		LinearLayout linearlayout4 = new LinearLayout(context);
		linearlayout4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 16.0F)));
		mainLayout.addView(linearlayout4);

		RelativeLayout bgLayout = new RelativeLayout(context);

		 // The cast requires context to be an Activity. If it is not, the ClassCastException
		 // escapes createView and show's catch handles it.
		 int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); 
		 int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight(); 
		bgLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

		bgLayout.addView(mainLayout);

		// AccountWatcher receives this dialog so that it can reach the shared fields.
		accountInput.addTextChangedListener(new AccountWatcher(this));
		// Touching the password field checks the account first, so the user learns of a bad
		// account before typing a password.
		passwordInput.setOnTouchListener(new RegisterDialogAccountCheckListener(this, context));
		buttonLoginCancel.setOnClickListener(new LoginCancelListener(this));
		// The OK button carries every order and listener argument onward to registration.
		buttonLoginOK.setOnClickListener(new RegisterDialogSubmitListener(this, context, orderId, productName, description, resultCode, amount, remark, listener, loginListener, loginCallback));
		return bgLayout;
	}

	public void show(Context context, String orderId, String productName, String description, String resultCode, float amount, String remark, PayResultListener listener, LoginResultListener loginListener,
			LoginResultCallback loginCallback) {

		// Any exception from building the view or the dialog is printed and swallowed. dialog then
		// keeps its earlier value, which is null on first use.
		try {
			dialog = new ViewFactory(context).createDialog(createView(context, orderId, productName, description, resultCode, amount, remark, listener, loginListener, loginCallback), new LoginDismissCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
