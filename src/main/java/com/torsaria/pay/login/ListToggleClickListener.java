/*
 * Flips a payment-method list and its explanation text together between shown and gone, and
 * changes the toggle's label to match.
 */
package com.torsaria.pay.login;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** 展开/收起支付方式列表 */
class ListToggleClickListener implements View.OnClickListener {
	final BalanceFragment fragment;
	final ListView listView;
	final TextView explainView;
	final TextView toggleView;
	/**
	 * String resource ids: hideText is shown while the list is open, showText while it is closed.
	 */
	final int hideText;
	final int showText;

	ListToggleClickListener(BalanceFragment fragment, ListView listView, TextView explainView, TextView toggleView, int hideText, int showText) {
		this.fragment = fragment;
		this.listView = listView;
		this.explainView = explainView;
		this.toggleView = toggleView;
		this.hideText = hideText;
		this.showText = showText;
	}

	@Override
	public void onClick(View v) {
		// Anything other than VISIBLE, including INVISIBLE, counts as hidden, so every click ends
		// in VISIBLE or GONE. Example: list VISIBLE becomes GONE for both views, and the toggle
		// shows showText.
		int visibility = listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		listView.setVisibility(visibility);
		explainView.setVisibility(visibility);
		toggleView.setText(visibility == View.VISIBLE ? hideText : showText);
	}
}
