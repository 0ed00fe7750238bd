package com.torsaria.pay.login;

import android.content.Context;

/**
 * Reports a payment's outcome. Only status 1 means success, and channel and payType identify how
 * the user paid.
 */
public interface PayRequestCallback
{
	/**
	 * 调用支付
	 * 
	 * @param context
	 *            上下文对象
	 * @param status
	 *            支付结果，1为成功
	 * @param orderNo
	 *            订单号
	 * @param tradeNo
	 *            交易号
	 * @param message
	 *            提示信息
	 * @param channel
	 *            支付渠道
	 * @param payType
	 *            支付类型
	 */
public void onPayRequest(Context context, int status, String orderNo, String tradeNo, String message, String channel, int payType);

}
