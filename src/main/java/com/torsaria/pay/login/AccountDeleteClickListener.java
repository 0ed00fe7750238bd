/*
 * Handles a tap on a drop-down row's delete icon by asking for confirmation in an AlertDialog; the
 * confirm and cancel handlers receive this listener so they can reach the adapter and the row
 * position.
 */
package com.torsaria.pay.login;

import android.app.AlertDialog;
import android.view.View;

class AccountDeleteClickListener implements View.OnClickListener
{

	final AccountDropdownAdapter adapter;

	final int position;

    AccountDeleteClickListener(AccountDropdownAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
	
	@Override
    public void onClick(View arg0) {

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("提示");
        // The name is read from the adapter's list at click time, so it is whichever entry sits at
        // this position then.
        builder.setMessage("您确定要删除账号" + adapter.accounts.get(position) + "吗？");

        builder.setPositiveButton("确定", new DeleteConfirmListener(this));

        builder.setNeutralButton("取消", new DeleteCancelListener(this));


        builder.show();

    }
}
