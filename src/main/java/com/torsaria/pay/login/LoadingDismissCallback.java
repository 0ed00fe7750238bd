/*
 * Dialog callback that closes the loading dialog, if it is showing.
 */
package com.torsaria.pay.login;

class LoadingDismissCallback implements ActionCallback {

	final LoadingDialog loading;

	LoadingDismissCallback(LoadingDialog loading) {
		this.loading = loading;
	}

	public void onAction() {

		// Guards against show never having run and against the dialog already being closed.
		if (loading.dialog != null && loading.dialog.isShowing()) {
			loading.dialog.cancel();
		}
	}
}
