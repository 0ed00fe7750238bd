/*
 * Checks PayTools in two ways. The DES text must be uppercase hex that a DES/ECB/PKCS5Padding
 * cipher with the same eight-byte key turns back into the plain text. Money amounts must be
 * formatted with two decimals.
 */
package com.torsaria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class PayToolsTest {
	@Test
	public void desStringIsQuerySafeHexThatDecryptsBack() throws Exception {
		String plain = "username=tester1&password=secret1&sessionID=null";
		String des = PayTools.getDesEncodeString(plain, "12345678");
		assertTrue(des, des.matches("[0-9A-F]+"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("12345678".getBytes("UTF-8"), "DES"));
		assertEquals(plain, new String(cipher.doFinal(HexFormat.of().parseHex(des)), "UTF-8"));
	}

	@Test
	public void moneyShowsTwoDecimals() {
		// 99 * 1.0f / 10 is the float nearest 9.9, and it must still print as 9.90.
		assertEquals("9.90", PayTools.getDecFormat(99 * 1.0f / 10));
		assertEquals("0.50", PayTools.getDecFormat(0.5f));
		assertEquals("12.00", PayTools.getDecFormat(12));
	}
}
