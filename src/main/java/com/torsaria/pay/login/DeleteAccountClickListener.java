/*
 * Handles a tap on a row's delete icon. It asks for confirmation in an alert dialog whose message
 * includes the account name. The positive button goes to ConfirmDeleteListener and the neutral
 * button to CancelDeleteListener. Both are given this listener, so they can reach its adapter and
 * position.
 */
package com.torsaria.pay.login;

import android.app.AlertDialog;
import android.view.View;

class DeleteAccountClickListener implements View.OnClickListener {

	final AccountListAdapter adapter;
	final int position;

	DeleteAccountClickListener(AccountListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setTitle("提示");
		// Reads the name at the captured position when the dialog is built, so the message names
		// the entry that the confirm step will delete.
		builder.setMessage("您确定要删除账号" + adapter.accounts.get(position) + "吗？");
		builder.setPositiveButton("确定", new ConfirmDeleteListener(this));
		builder.setNeutralButton("取消", new CancelDeleteListener(this));
		builder.show();
	}
}
