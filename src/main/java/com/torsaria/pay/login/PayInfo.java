package com.torsaria.pay.login;

public class PayInfo {

	private String ticket;
	private String phone;
	private String email;

	public String getTicket() {
		return ticket;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
