/*
 * Runs a login in the background: shows a loading dialog, posts the credentials through
 * AccountApi.requestJson, saves the account locally on success, then on the UI thread records the
 * last login in shared preferences and reports 0 or 1 to a LoginResultListener. The long
 * constructor also carries order details; with it, a successful login closes the given dialog and
 * opens the pay dialog.
 */
package com.torsaria.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torsaria.pay.PayResultListener;

import org.json.JSONObject;

public class LoginTask extends AsyncTask

{

	private Context context;

	private PayInfo payInfo;

	private String errorMessage = "";

	private Dialog diag;

	private LoadingDialog loading;

	/**
	 * False only when no network was found, which handleResult reports apart from a server
	 * rejection.
	 */
	private boolean networkOk = true;

	private String displayName;

	private String productName = "";

	private String productDesc = "";

	private String orderNo = "";

	private float amount = 0;

	private String extraInfo = "";

	private String remark = "";

	private PayResultListener listener;

	private LoginResultListener callback;

	/**
	 * Read from the response's money field and passed to the callback after a successful login.
	 */
	private String balance;

	public LoginTask(Context context, Dialog dialog, PayInfo payInfo,
					 String productName, String productDesc, String orderNo, String remark,
					 float amount, String extraInfo, PayResultListener listener,LoginResultListener callback)
	{
		this.context = context;
		this.payInfo = payInfo;
		this.diag = dialog;
		this.productName = productName;
		this.productDesc = productDesc;
		this.orderNo = orderNo;
		this.remark = remark;
		this.amount = amount;
		this.extraInfo = extraInfo;
		this.listener = listener;
		this.loading = new LoadingDialog();
		loading.setCancelable(true);

		this.callback = callback;
	}

	/**
	 * Leaves the dialog, pay listener and order fields at their defaults, so handleResult skips
	 * the dismiss and the pay dialog.
	 */
	public LoginTask(Context context, PayInfo payInfo,LoginResultListener callback)
	{
		this.context = context;
		this.payInfo = payInfo;
		this.loading = new LoadingDialog();
		loading.setCancelable(true);
		this.callback = callback;
	}

	protected Boolean loginInBackground(Void... unused)
	{
		boolean bResult = false;
		try
		{
			if (!DeviceInfoHelper.getInstance(context).isNetworkAvailable())
			{
				networkOk = false;
				bResult = false;
			}
			else {
				JSONObject json = AccountApi.requestJson(context, "http://u.login.example/", payInfo, "Login_yuebao");
				String return_flag = json.getString("result");
				// money is read before result is checked, so a response without it lands in the
				// catch and the task returns false with no message.
				balance = json.getString("money");
				if (return_flag.equals("success"))
				{
					SharedPreferences mPrefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
					String udid = mPrefs.getString("last_login_udid", null);
					// Saved under the username. Example: user01 with pass12 and no stored
					// last_login_udid gives user01,pass12,null, since concatenating null yields
					// null.
					String fileContent = payInfo.getUsername() + "," + payInfo.getPassword() + "," + udid;
					new DataFileStore(context).saveFile(fileContent,
							payInfo.getUsername(),"/TorsaRiaLogin",true);

					bResult = true;
				}
				else {
					errorMessage = json.getString("msg");
					bResult = false;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including one while saving, leaves bResult false.
			e.printStackTrace();
		}
		return bResult;
	}

	protected void handleResult(Boolean result)

	{
		try{
			if (networkOk)
			{
				if (result)
				{
					// Preferences are committed before the callback runs, so a listener reading
					// the last username sees this login.
					SharedPreferences mPrefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("last_paylogin_username",payInfo.getUsername());
					editor.remove("last_paylogin_password");
					editor.putString("last_paylogin_udid",payInfo.getTicket());
					editor.putString("floatWindow", "loginSucc");
					editor.commit();
					//登录成功回调
					if(callback != null){
						// If anything after this call throws, the catch below reports 1 as well,
						// so a listener can receive 0 then 1.
						callback.onResult(0,payInfo.getUsername(), balance);
					}
					loading.showMessage("登录成功...");
					if (diag != null && diag.isShowing())
					{
						diag.dismiss();
					}
					if (listener != null)
					{
						PayDialogBuilder builder = new PayDialogBuilder();
						builder.showPayDialog(context, true, false, productName, productDesc, orderNo,
								remark, amount, extraInfo,"提示", listener,null,null);
					}
				}
				else
				{
					// An empty errorMessage means no msg was read, including when the request
					// threw, so a generic network notice is shown.
					if("".equals(errorMessage)){
						loading.showMessage("网络异常...");
					}
					else {
						loading.showMessage(errorMessage);
					}
					if(callback != null){
						callback.onResult(1,"","");
					}
				}
			}
			else
			{
				loading.showMessage("网络异常...");
				if(callback != null){
					callback.onResult(1,"","");
				}
				// The extra toast appears only when no dialog was passed in.
				if (diag == null)
				{
					Toast.makeText(context, "网络异常，请重新登录！", Toast.LENGTH_LONG).show();
				}
			}
		}catch (Exception e){
			if(callback != null){
				callback.onResult(1,"","");
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loginInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		displayName = payInfo.getUsername();
		if (displayName.length() > 16)
		{
			displayName = displayName.substring(0, 15) + "...";
		}
		// Shown on the UI thread before the request; handleResult uses the same instance for its
		// final message.
		loading.show(context, "登录中,请稍后...");
		super.onPreExecute();
	}

}
