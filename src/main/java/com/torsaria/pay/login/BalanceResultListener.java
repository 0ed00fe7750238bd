package com.torsaria.pay.login;

/**
 * 获取余额的回调接口
 */
public interface BalanceResultListener {
	/**
	 * 获取余额
	 * @param balance 回调参数  余额
	 */
	void onBalanceResult(String balance);
}
