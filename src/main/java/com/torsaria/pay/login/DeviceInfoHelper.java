/*
 * Shared helper for connectivity, screen size and orientation, and account-string checks. One
 * instance is kept in a static field, and each getInstance call replaces its Context, so later
 * calls use the most recent caller's Context.
 */
package com.torsaria.pay.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息辅助类
 *
 */
public class DeviceInfoHelper
{
	public static DeviceInfoHelper instance;

	private Context context;

	private DeviceInfoHelper(Context context)
	{
		this.context = context;
	}

	public static DeviceInfoHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DeviceInfoHelper(context);
		}
		instance.context = context;
		return instance;
	}
	
	/**
	 * 是否有网络
	 * */
	public boolean isNetworkAvailable()
	{
		boolean isAvailable = false;

		try
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Without an active, available network this returns false, as it does after any
			// printed exception.
			if (ni != null && ni.isAvailable())
			{
				isAvailable = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isAvailable;
	}

	
	/**
	 * 判断字符串是否有效
	 * */
	public boolean isNotEmpty(String s)
	{
		return (s != null && !"".equals(s));
	}

	/**
	 * 获取屏幕宽度
	 * */
	public int getScreenWidth() {
		int screenWidth = 0;

		try {
			// The cast requires an Activity; any other Context, or any other failure, is printed
			// and the width stays 0.
			screenWidth = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return screenWidth;
	}
	
	public int getScreenHeight() {
		int screenHeight = 0;

		try {
			screenHeight = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return screenHeight;
	}
	
	/**
	 * Uses the parameter, not the stored Context, and returns 1 for portrait, 2 for landscape and
	 * 0 for anything else or on error; 1 and 2 equal Android's Configuration constants, which
	 * PayDialogBuilder compares against.
	 */
	public int getScreenOrientation(Context context){
		int ORIENTATION_PORTRAIT = 1;
		int ORIENTATION_LANDSCAPE = 2; 
		try{
			if(context.getResources().getConfiguration().orientation == 
                    Configuration.ORIENTATION_PORTRAIT) 
            {
				return ORIENTATION_PORTRAIT;
            } 
            else if(context.getResources().getConfiguration().orientation == 
                    Configuration.ORIENTATION_LANDSCAPE) 
            {
            	return ORIENTATION_LANDSCAPE;
            }
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * 判断是否只由字母、数字和@_.组成
	 */
	public boolean isValidAccount(String account){
		// All three classes allow only letters, digits, @, _ and ., so "a.b@c" and the empty
		// string match while "a b" does not; a null account throws.
		Pattern p = Pattern.compile("^[@_.]*[A-Za-z0-9@_.]*[@_.]*$");
		Matcher m = p.matcher(account);
		return m.find();
	}
	
	/**
	 * 判断是否是由字母或者数字组成
	 */
	public boolean isAlphanumeric(String account){
		Pattern p = Pattern.compile("^[A-Za-z0-9]*$");
		Matcher m = p.matcher(account);
		return m.find();
	}
}
