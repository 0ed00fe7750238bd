/*
 * Builds the wallet's views in code for one Context: title bars, labelled input rows, button rows
 * and a styled dialog. Methods that create several views return them in a list with the containing
 * row first and its children after, so callers index into it (for example, get(1) is the
 * EditText). Every button starts from createButton's orange look, and secondary buttons are
 * recoloured grey. All sizes go through dp, which the other conversion names simply call.
 */
package com.torsaria.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** 钱包界面的控件：标题栏、输入行、按钮和对话框 */
public class ViewFactory {
	private Context context;

	public ViewFactory(Context context) {
		this.context = context;
	}

	/** dp转像素 */
	public static int dp(Context context, float dp) {
		// Adds 0.5 before truncating, so positive values round to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Same result as dp.
	 */
	public static int dip2px(Context context, float dp) {
		return dp(context, dp);
	}

	public static int toDp(Context context, float dp) {
		return dp(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dp(context, dp);
	}

	/** 标题栏；showBack或showClose时带一个执行callback的按钮 */
	public View createTitleBar(String title, boolean showBack, final ActionCallback callback, boolean showClose, boolean center) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(dp(context, 16), 0, dp(context, 16), 0);
		TextView text = new TextView(context);
		text.setText(title);
		text.setTextSize(18);
		text.setTextColor(Color.parseColor("#333333"));
		// Aligns the text only within its weighted slot, which fills the width left of any button.
		text.setGravity(center ? Gravity.CENTER : Gravity.LEFT);
		bar.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (showBack || showClose) {
			Button button = createSecondaryButton(showBack ? "返回" : "关闭", true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onAction();
				}
			});
			bar.addView(button);
		}
		return bar;
	}

	/** 输入行：[行, 输入框]；account为账号行，否则为密码行 */
	public List<View> createInputRow(boolean account) {
		// Passes account for plain too, so account rows show their text and password rows are
		// masked.
		return createInputRow("", account, account);
	}

	/** 输入行：[行, 输入框]；plain为false时隐藏输入的文字 */
	public List<View> createInputRow(String text, boolean account, boolean plain) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(context, 16), 0, dp(context, 16), 0);
		TextView label = new TextView(context);
		// The label and hint follow account, while masking follows plain, so the two can be
		// combined either way.
		label.setText(account ? "账号：" : "密码：");
		label.setTextColor(Color.parseColor("#555555"));
		EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setText(text);
		// The hints only describe the expected length and characters; nothing here checks the
		// input.
		input.setHint(account ? "6-30位字母、数字或@_." : "6-30位字母或数字");
		if (!plain) {
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		row.addView(label);
		row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Arrays.asList gives a fixed-size list: callers can read and replace entries but not add
		// or remove them.
		return Arrays.<View>asList(row, input);
	}

	/** 账号输入行：[行, 输入框]；改账号时执行clear，有多个账号时带下拉按钮(执行toggle) */
	public List<View> createAccountInputRow(String account, final ActionCallback clear, final ActionCallback toggle,
			boolean multipleAccounts, int paddingLeft, int paddingTop, int paddingBottom) {
		// The initial text is set before the watcher below is attached, so filling in account does
		// not call clear; every later change, including setText from code, does.
		List<View> views = createInputRow(account, true, true);
		EditText input = (EditText) views.get(1);
		// Only the default right padding is kept; the other three sides take the caller's pixel
		// values.
		input.setPadding(paddingLeft, paddingTop, input.getPaddingRight(), paddingBottom);
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				clear.onAction();
			}
		});
		if (multipleAccounts) {
			// The drop-down button is appended after the input at the end of the row.
			Button more = createSecondaryButton("▼", true);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle.onAction();
				}
			});
			((LinearLayout) views.get(0)).addView(more);
		}
		return views;
	}

	/** 按钮行：[行, 左按钮(返回), 右按钮(注册)] */
	public List<View> createButtonRow(int gravity, boolean small) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(gravity);
		row.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), 0);
		Button left = createSecondaryButton("返    回", small);
		Button right = createPrimaryButton("注    册", small);
		row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return Arrays.<View>asList(row, left, right);
	}

	/** 按钮行：[行, 左按钮(取消), 右按钮(注册)] */
	public List<View> createButtonBar(int gravity, boolean small) {
		List<View> views = createButtonRow(gravity, small);
		((Button) views.get(1)).setText("取    消");
		return views;
	}

	public Button createButton(String text, boolean small) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextSize(small ? 14 : 16);
		button.setTextColor(Color.WHITE);
		// Every button gets this orange background; createSecondaryButton then overrides it.
		button.setBackgroundColor(Color.parseColor("#FF8A00"));
		return button;
	}

	public Button createPrimaryButton(String text, boolean small) {
		return createButton(text, small);
	}

	public Button createSecondaryButton(String text, boolean small) {
		Button button = createButton(text, small);
		button.setBackgroundColor(Color.parseColor("#A0A0A0"));
		return button;
	}

	/** 显示对话框；按返回键时执行callback(由它关闭对话框；按钮关闭对话框时不执行) */
	public Dialog createDialog(View view, final ActionCallback callback) {
		// The style is looked up by name at runtime. If no "BalanceDialog" style exists,
		// getIdentifier returns 0 and the dialog uses the default theme.
		Dialog dialog = new Dialog(context, context.getResources().getIdentifier("BalanceDialog", "style", context.getPackageName()));
		dialog.setContentView(view);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Reacts only to the key-down event, so one press calls callback once. Returning
				// false leaves the key to the dialog's default handling as well.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					callback.onAction();
				}
				return false;
			}
		});
		// Shown before returning, so callers get a dialog already on screen.
		dialog.show();
		return dialog;
	}
}
