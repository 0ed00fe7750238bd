package com.torsaria.pay.login;

import android.content.Context;

public interface PayRequestCallback
{
	/**
	 * 调用支付
	 * 
	 * @param context
	 *            上下文对象
	 * @param claim
	 *            认领标识
	 * @param accountOrPhone
	 *            账号或手机号
	 * @param password
	 *            登录密码
	 * @param validateCode
	 *            验证码
	 * @param channel
	 *            支付渠道
	 * @param payStatus
	 *            参与方式
	 */
public void onPayRequest(Context context, int claim, String accountOrPhone, String password, String validateCode, String channel, int payStatus);

}
