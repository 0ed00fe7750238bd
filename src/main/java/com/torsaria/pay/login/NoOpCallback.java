package com.torsaria.pay.login;

class NoOpCallback implements ActionCallback {
	final SuccessView successView;
	NoOpCallback(SuccessView rh){
		successView=rh;
	}
	@Override
	public void onAction() {
	}
}
