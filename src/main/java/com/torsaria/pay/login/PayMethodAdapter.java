/*
 * Adapter for the payment-method list. Each row (logo, label, radio) is built fresh, and the
 * selection lives in the static map BalanceFragment.callbacks, keyed by the chosen position, with
 * the whole pay-type list as the value. Tapping a row clears the map, stores that position and
 * redraws, so the radios always follow the map. SubmitClickListener later reads the first entry of
 * this map.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** 支付方式列表；选中项记在BalanceFragment.callbacks(序号 -> 支付方式列表)，默认第一项 */
class PayMethodAdapter extends BaseAdapter {
	final Context context;
	final List<String> labels;
	final List<Integer> payTypes;
	final Map<Integer, Integer> images;

	PayMethodAdapter(BalanceFragment fragment, Context context, List<String> labels, List<Integer> payTypes, Map<Integer, Integer> images) {
		this.context = context;
		this.labels = labels;
		this.payTypes = payTypes;
		this.images = images;
		// Preselects position 0 by putting it into the shared map when the adapter is built.
		BalanceFragment.callbacks.put(0, payTypes);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call builds a new row.
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(ViewFactory.dp(context, 8), ViewFactory.dp(context, 8), ViewFactory.dp(context, 8), ViewFactory.dp(context, 8));
		ImageView logo = new ImageView(context);
		// images needs an entry for every pay type in the list; a missing entry yields null, and
		// unboxing it throws.
		logo.setImageResource(images.get(payTypes.get(position)));
		TextView label = new TextView(context);
		label.setText(labels.get(position));
		label.setPadding(ViewFactory.dp(context, 8), 0, 0, 0);
		RadioButton check = new RadioButton(context);
		// The radio only displays state and takes no clicks, so the map stays the single source of
		// which row is checked.
		check.setClickable(false);
		check.setFocusable(false);
		check.setChecked(BalanceFragment.callbacks.containsKey(position));
		row.addView(logo);
		row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(check);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BalanceFragment.callbacks.clear();
				// The value is the whole payTypes list, not one type; the position selects from
				// it. Example: tapping row 2 leaves {2: payTypes}, and after the redraw only row 2
				// is checked.
				BalanceFragment.callbacks.put(position, payTypes);
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
