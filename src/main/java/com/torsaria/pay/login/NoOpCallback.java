/*
 * ActionCallback whose onAction does nothing, given to the success screen's title bar so that its
 * action has no effect.
 */
package com.torsaria.pay.login;

class NoOpCallback implements ActionCallback {
	final SuccessView successView;
	NoOpCallback(SuccessView successView){
		this.successView=successView;
	}
	@Override
	public void onAction() {
	}
}
