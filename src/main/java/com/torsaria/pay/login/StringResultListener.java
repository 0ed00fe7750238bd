package com.torsaria.pay.login;

/** String类型回调监听器 */
public interface StringResultListener {
	/**
	 * 回调
	 * @param result 回调参数
	 */
	void onResult(String result);
}
