/*
 * No-argument hook passed to ViewFactory.createTitleBar; ResetBusyCallback and NoOpCallback
 * implement it here.
 */
package com.torsaria.pay.login;

public interface ActionCallback{
	public void onAction();
}
