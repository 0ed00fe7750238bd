/*
 * Builds and sends the account server's GET requests for the Login_yuebao, Register_yuebao,
 * LoginUser_yuebao and modifypwd actions. The action name picks the query fields, which go through
 * PayTools.getDesEncodeString and are appended as the info parameter. requestText does the
 * blocking HTTP round trip and returns the body, or an empty string on a non-200 status.
 * requestJson wraps that text in a JSONObject, so a failed status surfaces as a JSONException,
 * because an empty string is not valid JSON.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayTools;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AccountApi {
	/**
	 * Returns the subscriber ID from TelephonyManager, or an empty string when the platform
	 * returns null (for example with no SIM), so the register query never carries null here.
	 */
	private static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sub_id = tm.getSubscriberId();
		if (sub_id == null)
			sub_id = "";
		return sub_id;
	}
	

	public static JSONObject requestJson(Context context, String host, PayInfo account, String action)
			throws JSONException, IOException {
		return new JSONObject(requestText(context, host, account, action));
	}

	public static String requestText(Context context, String host, PayInfo account, String action)
			throws IOException {
		String info = null;
		String url = null;
		SharedPreferences login_prefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		String udid = login_prefs.getString("last_login_udid", null);// 唯一编码
		// Each action sends a different field set: Login_yuebao sends username, password and
		// session ID; Register_yuebao adds the stored udid and the IMSI; LoginUser_yuebao sends
		// only the username.
		if ("Login_yuebao".equals(action)) {
			info = PayTools.getDesEncodeString("username=" + account.getUsername() + "&password=" + account.getPassword()
					+ "&sessionID=" + PayConnect.SESSIONID,
					"12345678");
		} else if ("Register_yuebao".equals(action)) {
			info = PayTools.getDesEncodeString("username=" + account.getUsername() + "&password=" + account.getPassword()
					+ "&sessionID=" + PayConnect.SESSIONID + "&udid=" + udid + "&imsi=" + getImsi(context),
					"12345678");
		} else if ("modifypwd".equals(action)) {
			// modifypwd sends no info
		} else if ("LoginUser_yuebao".equals(action)) {
			info = PayTools.getDesEncodeString("username=" + account.getUsername(), "12345678");
		}
		action = action + "?info=" + info;
		url = host + action;
		HttpGet request = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(request);
		String result = "";
		// Only a 200 status reads the body; any other status keeps result empty, which requestJson
		// then rejects.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result = EntityUtils.toString(response.getEntity());
		} else {
			Log.i("TAG", "请求错误!");
		}
		// A new client is made per call and shut down only after EntityUtils has read the body
		// through its connection.
		httpClient.getConnectionManager().shutdown();
		return result;
	}
}
