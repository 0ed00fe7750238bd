/*
 * Receives the outcome of a login as three strings: user name, ticket and status.
 */
package com.torsaria.pay.login;

/**
 * 登录结果回调接口
 */
public interface LoginResultCallback {

	void onResult(String username, String ticket, String status);
}
