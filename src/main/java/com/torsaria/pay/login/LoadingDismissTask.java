package com.torsaria.pay.login;

import java.util.TimerTask;

class LoadingDismissTask extends TimerTask {

	final LoadingDialog loading;

	LoadingDismissTask(LoadingDialog ploading) {
		loading = ploading;
	}

	public void run() {

		if (loading.dialog != null && loading.dialog.isShowing()) {
			loading.dialog.cancel();
		}
	}
}
