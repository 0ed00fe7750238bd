/*
 * One-shot timer job scheduled by LoadingDialog.showMessage that closes the loading dialog.
 */
package com.torsaria.pay.login;

import java.util.TimerTask;

class LoadingDismissTask extends TimerTask {

	final LoadingDialog loading;

	LoadingDismissTask(LoadingDialog loading) {
		this.loading = loading;
	}

	public void run() {

		// The same checks as dismissDialog, since the dialog may already be gone by the time the
		// timer fires.
		if (loading.dialog != null && loading.dialog.isShowing()) {
			loading.dialog.cancel();
		}
	}
}
