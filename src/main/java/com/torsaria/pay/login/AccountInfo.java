/*
 * Read-only holder of a saved account name and password; the third constructor argument is not
 * kept.
 */
package com.torsaria.pay.login;

/** 缓存的账号信息 */
public class AccountInfo {
	private String account;
	private String password;

	public AccountInfo(String account, String password, String appid) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
