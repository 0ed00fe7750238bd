/*
 * AsyncTask that registers an account. onPreExecute shows a loading message, and doInBackground
 * checks the network and sends Register_yuebao through AccountApi. onPostExecute then reports the
 * outcome on the UI thread and, on success, starts LoginTask with the same credentials. The fields
 * networkOk and errorMessage carry the background result to onPostExecute alongside the Boolean,
 * and the order data from the long constructor reaches LoginTask only when a payListener was
 * given.
 */
package com.torsaria.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torsaria.pay.PayResultListener;

import org.json.JSONObject;

public class RegisterTask extends AsyncTask<Void, Integer, Boolean> {
	private Context context;
	private PayInfo account;
	private LoginResultListener loginListener;
	private Dialog dialog;
	private LoadingDialog toaster;
	private LoginResultCallback resultCallback;
	/**
	 * Set to false only when the network check fails, which selects the network error message in
	 * onPostExecute.
	 */
	private boolean networkOk = true;
	/**
	 * Filled from the server's msg when registration is rejected; it stays empty on exceptions,
	 * which selects the generic server error text.
	 */
	private String errorMessage = "";
	private PayResultListener payListener;
	private String productName = "";
	private String productDesc = "";
	private String orderId = "";
	private float amount = 0;
	private String extraData = "";
	private String callbackUrl ="";

	public RegisterTask(Dialog dialog, Context context, PayInfo account,
			String productName, String productDesc, String orderId,
			String callbackUrl, float amount, String extraData,
			PayResultListener payListener, LoginResultListener loginListener,
			LoginResultCallback resultCallback) {
		this.context = context;
		this.account = account;
		this.loginListener = loginListener;
		this.resultCallback = resultCallback;
		this.dialog = dialog;
		toaster = new LoadingDialog();
		this.productName = productName;
		this.productDesc = productDesc;
		this.orderId = orderId;
		this.callbackUrl = callbackUrl;
		this.amount = amount;
		this.extraData = extraData;
		this.payListener = payListener;
	}

	/**
	 * The short constructor leaves payListener null and the order fields at their defaults, so
	 * success leads to the three-argument LoginTask.
	 */
	public RegisterTask(Dialog dialog, Context context, PayInfo account,
			LoginResultListener loginListener, LoginResultCallback resultCallback) {
		this.context = context;
		this.account = account;
		this.loginListener = loginListener;
		this.resultCallback = resultCallback;
		this.dialog = dialog;
		toaster = new LoadingDialog();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean ok = false;
		try {
			// Any exception is caught and turns into false with errorMessage still empty; this
			// includes a JSONException from an empty body after a non-200 status, or from a
			// missing result key.
			if (DeviceInfoHelper.getInstance(context).isNetworkAvailable()) {
				JSONObject json = AccountApi.requestJson(context, "http://account.example/", account, "Register_yuebao");
				if (json.getString("result").equals("success")) {
					SharedPreferences login_prefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
					String udid = login_prefs.getString("last_login_udid", null);
					// On success, the username, password and stored udid are joined with commas,
					// e.g. user1,pass123,<udid>, and written by DataFileStore under the username
					// in /TorsaRiaLogin.
					String fileContent = account.getUsername() + "," + account.getPassword() + "," + udid;

					DataFileStore dataFileStore = new DataFileStore(context);
					dataFileStore.saveFile(fileContent, account.getUsername(), "/TorsaRiaLogin", true);

					ok = true;
				} else {
					errorMessage = json.getString("msg");
					ok = false;
				}
			} else {
				networkOk = false;
				ok = false;
			}
		} catch (Exception e) {
			ok = false;
			e.printStackTrace();
		}
		return ok;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// There are three outcomes: network down, server or exception failure, and success. Both
		// failure paths call resultCallback with failed; success does not call it here.
		if (networkOk) {
			if (result != null && result == true) {
				toaster.showMessage("恭喜您,注册成功...");
				// The dialog, if any, is dismissed before login starts; with a null dialog this
				// step is skipped.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (payListener != null) {
					new LoginTask(context, dialog, account, productName,
							productDesc, orderId, callbackUrl, amount,
							extraData, payListener, loginListener).execute();
				} else {
					new LoginTask(context, account, loginListener).execute();
				}
			} else {
				// An empty errorMessage means no server message was received, so the generic text
				// is shown; otherwise the server message is shown with an exclamation mark
				// appended.
				if("".equals(errorMessage))
					toaster.showMessage("请求服务器异常...");
				else
					toaster.showMessage(errorMessage+"!");
				if (resultCallback != null) {
					resultCallback.onResult(account.getUsername(), account.getTicket(), "failed");
				}
			}
		} else {
			toaster.showMessage("网络异常...");
			if (resultCallback != null) {
				resultCallback.onResult(account.getUsername(), account.getTicket(), "failed");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the loading message is shown before the
		// request starts.
		toaster.show(context, "注册中,请稍后...");
		super.onPreExecute();
	}

}
