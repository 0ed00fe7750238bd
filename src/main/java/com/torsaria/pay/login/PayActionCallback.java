package com.torsaria.pay.login;

import android.content.Context;

/**
 * Callback for a pay action. The only data passed besides the context is a phone number.
 */
public interface PayActionCallback
{
	/**
	 * 返回手机号码
	 * @param context     上下文对象
	 * @param phoneNumber 手机号
	 */
	public void onPayAction(Context context, String phoneNumber);
}
