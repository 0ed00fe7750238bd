package com.torsaria.pay;

import android.util.Base64;

/** Base64编解码，flags同android.util.Base64 */
public class TextCodec {
	public static byte[] decode(String text, int flags) {
		return Base64.decode(text, flags);
	}

	public static String encode(byte[] bytes, int flags) {
		return Base64.encodeToString(bytes, flags);
	}
}
