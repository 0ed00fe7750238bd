/*
 * Holds a username and password through setters and getters, and exposes a ticket through a getter
 * only.
 */
package com.torsaria.pay.login;

public class PayInfo {

	private String ticket;
	private String username;
	private String password;

	public String getTicket() {
		return ticket;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
