/*
 * Supplies the rows of an account drop-down: each row shows one entry of the accounts list next to
 * a delete icon, and the two parts carry separate click listeners built with the row position. The
 * adapter holds the owner, the context and both input fields, so those listeners can fill the
 * inputs, delete the entry or close the owner's popup through the adapter alone.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

class AccountDropdownAdapter extends BaseAdapter

{

	final LoginDialogManager owner;

	/**
	 * Raw list of account names; the listeners cast entries to String or CharSequence, so any
	 * other element type fails when a row is clicked.
	 */
	List accounts;

	Context context;

	EditText accountInput;

	EditText passwordInput;

	public AccountDropdownAdapter(LoginDialogManager owner,Context context,List accounts,EditText accountInput,EditText passwordInput)
	{
		this.owner = owner;
		this.accounts = accounts;
		this.context = context;
		this.accountInput = accountInput;
		this.passwordInput = passwordInput;
	}

	@Override
	public int getCount() {
		return this.accounts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the account; the listeners index accounts directly
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// convertView is ignored, so a fresh row is built on each call. Row height comes from
		// owner.popupHeight, which must be set before the list lays out.
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setBackgroundResource(context.getResources().getIdentifier("wplogin_et_dialog_bg2", "drawable", context.getPackageName()));
		ll.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, owner.popupHeight));

		TextView tv = new TextView(context);
		tv.setSingleLine(true);
		tv.setTextColor(Color.BLACK);
		tv.setText(String.valueOf(this.accounts.get(position)));
		tv.setTextAppearance(context, android.R.attr.textAppearanceSmallInverse);
		// Left padding copies the account input's, so names line up with the text typed there.
		tv.setPadding(owner.accountInput.getPaddingLeft(), 0, 0, 0);


		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(context.getResources().getIdentifier("wplogin_pop_names_delete", "drawable", context.getPackageName()));

		LinearLayout ids = new LinearLayout(context);
		ids.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ids.setPadding(0, 0, 10, 0);
		ids.addView(iv);

        LinearLayout ll_info = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        ll_info.setLayoutParams(lp);
        ll_info.setGravity(Gravity.LEFT);

        LinearLayout ll_delete = new LinearLayout(context);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3);
        ll_delete.setLayoutParams(lp3);
        ll_delete.setGravity(Gravity.RIGHT);

		ll_info.addView(tv);
		ll_delete.addView(ids);
		ll.addView(ll_info);
		ll.addView(ll_delete);

		// The name area picks the account and the delete icon's wrapper asks to remove it; both
		// capture this row's position.
		ll_info.setOnClickListener(new AccountDropdownPickListener(this,position));

		ids.setOnClickListener(new AccountDeleteClickListener(this,position));

		return ll;

	}


}
