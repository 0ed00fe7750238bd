/*
 * Supplies the rows of the saved-account drop-down that opens under the login account field. Each
 * row shows one account name and a delete icon. Tapping the name hands the row position to
 * AccountListPickListener, and tapping the icon hands it to DeleteAccountClickListener. Both
 * listeners reach back through this adapter's fields for the list, the context, the two input
 * fields and the owning LoginPopupController, so those fields must stay set while rows can be
 * clicked.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class AccountListAdapter extends BaseAdapter {

	/**
	 * Account names in display order. Row positions index straight into this list, and the
	 * listeners cast its elements to String or CharSequence, so any other element type throws
	 * there.
	 */
	List accounts = null;

	Context context = null;

	EditText accountInput = null;

	EditText passwordInput = null;

	/**
	 * Owner of the popup window: it supplies the row height and the accountPopup that the
	 * listeners dismiss or rebuild.
	 */
	final LoginPopupController popup;

	public AccountListAdapter(LoginPopupController popup, Context context, List accounts, EditText accountInput, EditText passwordInput) {

		this.popup = popup;
		this.accounts = accounts;
		this.context = context;
		this.accountInput = accountInput;
		this.passwordInput = passwordInput;
	}

	public int getCount() {

		// One row per account, so an empty list gives an empty drop-down.
		return accounts.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Builds a fresh row on every call and never reuses convertView. A change made to the row
	 * layout here therefore shows at once, with no recycled state to reset.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout layout = new LinearLayout(context);

		layout.setGravity(Gravity.CENTER_VERTICAL);

		// The drawable is looked up by name at runtime. If the name is missing, getIdentifier
		// yields 0 and the row simply gets no background.
		layout.setBackgroundResource(context.getResources().getIdentifier("wplogin_et_dialog_bg2", "drawable", context.getPackageName()));

		// AbsListView params are used because the row is placed directly in the popup's list. Its
		// height follows the popup's popupHeight, so all rows are the same height.
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popup.popupHeight));

		TextView textview = new TextView(context);
		textview.setSingleLine(true);
		textview.setTextColor(Color.BLACK);
		textview.setText(String.valueOf(accounts.get(position)));
		textview.setTextAppearance(context, android.R.attr.textAppearanceSmallInverse);
		// Left padding is copied from the popup's account input, so the names line up with text
		// typed in that field.
		textview.setPadding(popup.accountInput.getPaddingLeft(), 0, 0, 0);

		ImageView imageview = new ImageView(context);
		imageview.setBackgroundResource(context.getResources().getIdentifier("wplogin_pop_names_delete", "drawable", context.getPackageName()));

		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout.setPadding(0, 0, 10, 0);
		linearlayout.addView(imageview);

		LinearLayout usernamebarLayout = new LinearLayout(context);
		// The name area and the delete area both ask for MATCH_PARENT width; their weights, 1.0
		// and 3.0, then decide how the row's width is shared between them.
		usernamebarLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		usernamebarLayout.setGravity(Gravity.LEFT);

		LinearLayout deletebarLayout = new LinearLayout(context);
		deletebarLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f));
		deletebarLayout.setGravity(Gravity.RIGHT);

		usernamebarLayout.addView(textview);
		deletebarLayout.addView(linearlayout);

		layout.addView(usernamebarLayout);
		layout.addView(deletebarLayout);

		// The position is captured when the row is built. If the list changes without the rows
		// being rebuilt, the click acts on whatever entry now sits at that index.
		usernamebarLayout.setOnClickListener(new AccountListPickListener(this, position));
		linearlayout.setOnClickListener(new DeleteAccountClickListener(this, position));
		return layout;
	}
}
