/*
 * Fetches an account balance off the UI thread and hands it to a BalanceResultListener.
 * doInBackground checks connectivity through DeviceInfoHelper, requests JSON through AccountApi
 * and keeps its "money" string; onPostExecute then passes the outcome to deliverResult on the UI
 * thread.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class BalanceLoadTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private PayInfo params;
	private String balance;
	private BalanceResultListener callback;

	private String message = "";
	private String displayName;
	/**
	 * Starts true and is cleared only when no network is found before the request is made.
	 */
	private boolean networkOk = true;

	public BalanceLoadTask(Context context, PayInfo params, BalanceResultListener callback) {
		this.context = context;
		this.params = params;
		this.callback = callback;
	}

	/**
	 * 异步执行后台线程获取余额
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isSuccess = false;
		// A failed request or a reply without "money" throws, is printed here, and leaves
		// isSuccess false.
		try {
			if (DeviceInfoHelper.getInstance(context).isNetworkAvailable()) {
				JSONObject json = AccountApi.requestJson(context, "https://api.example/", this.params, "LoginUser_yuebao");
				balance = json.getString("money");
				if(!balance.equals("")){
					isSuccess = true;
				}else {
					isSuccess = false;
				}
			} else {
				networkOk = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 回调
	 * @param result 异步执行结果
	 */
	protected void deliverResult(Boolean result) {

		// Only a reachable network plus a non-empty balance delivers that balance; every other
		// path, including an exception thrown by the callback itself, delivers an empty string.
		try {
			if (networkOk) {
				if (result) {
					if (callback != null) {
						callback.onBalanceResult(balance);
					}
				} else {
					if ("".equals(message)) {
					}
					if (callback != null) {
						callback.onBalanceResult("");
					}
				}
			} else {
				if (callback != null) {
					callback.onBalanceResult("");
				}
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onBalanceResult("");
			}
		}
	}

	/**
	 * 执行后台任务前截短用于显示的名称
	 */
	@Override
	protected void onPreExecute() {
		displayName = params.getUsername();
		if (displayName.length() > 16) {
			displayName = displayName.substring(0, 15) + "...";
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}
}
