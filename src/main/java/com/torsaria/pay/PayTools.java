/*
 * Static helpers for the payment screens (DES encryption to hex, two-decimal money text,
 * empty-string check, a one-button dialog), plus an instance that keeps a Context to open the
 * phone dialer.
 */
package com.torsaria.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 支付工具类 */
public class PayTools {
	private Context context;

	public PayTools(Context context) {
		this.context = context;
	}

	/** DES(ECB, PKCS5)加密，结果为大写十六进制字符串 */
	public static String getDesEncodeString(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// Any failure, such as a key whose UTF-8 bytes are not a valid DES key, is rethrown as
			// an unchecked exception.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(plain.getBytes("UTF-8"))) {
				// Each byte becomes two uppercase hex digits, for example -1 gives "FF". Since
				// PKCS5 pads to 8-byte blocks, the result length is always a multiple of 16.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 金额保留两位小数 */
	public static String getDecFormat(float money) {
		// Example: 3.5f gives "3.50". DecimalFormat rounds half-even by default and uses the
		// default locale's decimal separator.
		return new DecimalFormat("0.00").format(money);
	}

	public static boolean isNull(String s) {
		// Whitespace-only strings count as not empty.
		return s == null || "".equals(s);
	}

	public static void showDialog(Context context, String title, String message, int icon, DialogInterface.OnClickListener listener) {
		// Not cancelable, so the single confirm button is the only way out; with a null listener
		// the button just dismisses.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon)
				.setCancelable(false).setPositiveButton("确定", listener).show();
	}

	/** 打开拨号界面 */
	public void callTel(String tel) {
		// Only opens the dialer with the number filled in; no call is placed.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}
}
