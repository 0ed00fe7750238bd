/*
 * Receives a login outcome: a result code, the username and the balance.
 */
package com.torsaria.pay.login;

public interface LoginResultListener
{

    void onResult(int resultCode, String username, String balance);

}
