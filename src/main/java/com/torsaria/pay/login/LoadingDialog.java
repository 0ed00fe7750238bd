/*
 * Builds and controls a small progress dialog: a spinning indicator above a one-line message. show
 * builds the view and keeps the Dialog that ViewFactory.createDialog returns. Later calls act on
 * that stored Dialog: dismissDialog, setCancelable, and showMessage, which updates the text and
 * closes the dialog one second later through a Timer. LoadingDismissCallback and
 * LoadingDismissTask reach the same dialog field, so it is package-visible.
 */
package com.torsaria.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;

public class LoadingDialog {

	/**
	 * Null until show runs. Every method that touches it checks for null first, so calling them
	 * before show does nothing.
	 */
	Dialog dialog = null;

	/**
	 * At most one pending auto-dismiss. A new showMessage call replaces the earlier one.
	 */
	private Timer timer = null;

	private ProgressBar progressBar;

	private TextView messageView;

	/**
	 * cancel is called only while the dialog is showing, so repeated calls are harmless.
	 */
	public void dismissDialog() {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * The view must be built before createDialog, because createView also sets messageView and
	 * progressBar for later calls. The LoadingDismissCallback closes this same dialog when
	 * ViewFactory invokes it.
	 */
	public void show(Context context, String message) {

		View view = createView(context, message);
		ViewFactory viewFactory = new ViewFactory(context);
		dialog = viewFactory.createDialog(view, new LoadingDismissCallback(this));
	}

	/**
	 * If show has not run yet, messageView is null and the text is skipped, but the timer is still
	 * scheduled.
	 */
	public void showMessage(String message) {

		if (messageView != null) {
			messageView.setText(message);
		}
		// Cancels any earlier timer, so two quick calls lead to one dismissal one second after the
		// second call instead of two.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Runs once, 1000 ms later, on the Timer's own thread.
		timer.schedule(new LoadingDismissTask(this), 1000);
	}

	public void setCancelable(boolean cancelable) {

		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	@SuppressWarnings("static-access")
    public View createView(Context context, String message) {

		int topPadding = 16;
		int progressWidth = 80;
		int progressHeight = 80;
		int messageWidth = 120;

		LinearLayout mainLayout = new LinearLayout(context);

		// The sizes are given in dp and converted to pixels through ViewFactory.dip2px. The
		// spinner is 80 by 80 dp and the message is 120 dp wide.
		int bitmapWidth = ViewFactory.dip2px(context, progressWidth);
		int bitmapHeight = ViewFactory.dip2px(context, progressHeight);
		int bitmapTextWidth = ViewFactory.dip2px(context, messageWidth);

		DeviceInfoHelper.getInstance(context).getScreenOrientation(context);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(mainLayout.VERTICAL);

		// Rounded background looked up by name. A missing name gives id 0 and no background.
		mainLayout.setBackgroundResource(context.getResources().getIdentifier("payeco_radiu_dialog", "drawable", context.getPackageName()));

		LinearLayout linearlayout1 = new LinearLayout(context);

		// An empty layout used only as a 16 dp gap above the spinner.
		linearlayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, topPadding)));
		mainLayout.addView(linearlayout1);

		LinearLayout progressLayout = new LinearLayout(context);

		// MATCH_PARENT in both directions, so the spinner's container takes the full dialog width
		// and CENTER_HORIZONTAL can center the spinner.
		progressLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		progressLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight);

		progressBar.setLayoutParams(progressBarLayoutParams);
		// ProgressDrawable   
		Drawable pdrawable = context.getResources().getDrawable(context.getResources().getIdentifier("payeco_plugin_progressbar", "drawable", context.getPackageName()));
		// Replaces the default indeterminate animation with a drawable from the app's resources.
		progressBar.setIndeterminateDrawable(pdrawable);
		progressLayout.addView(progressBar);
		mainLayout.addView(progressLayout);

		LinearLayout linearlayout2 = new LinearLayout(context);

		// An 8 dp gap between the spinner and the message.
		linearlayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 8.0F)));
		mainLayout.addView(linearlayout2);

		LinearLayout linearlayout3 = new LinearLayout(context);

		linearlayout3.setOrientation(linearlayout3.HORIZONTAL);
		linearlayout3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout3.setGravity(Gravity.CENTER_HORIZONTAL);

		messageView = new TextView(context);
		// A fixed 120 dp width keeps the box from growing with long text. Longer messages wrap
		// instead.
		LinearLayout.LayoutParams messageLayoutParams = new android.widget.LinearLayout.LayoutParams(bitmapTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		messageLayoutParams.gravity = Gravity.CENTER;
		messageView.setLayoutParams(messageLayoutParams);
		messageView.setGravity(Gravity.CENTER);
		messageView.setText(String.valueOf(message));
		messageView.setTextSize(14);
		// Text color looked up by resource name at runtime.
		messageView.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("payeco_textColorBlack", "color", context.getPackageName())));

		linearlayout3.addView(messageView);
		mainLayout.addView(linearlayout3);

		LinearLayout bottomSpacer = new LinearLayout(context);

		// An 8 dp gap below the message, matching the one above it.
		bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 8.0F)));
		mainLayout.addView(bottomSpacer);
		return mainLayout;

	}
}
