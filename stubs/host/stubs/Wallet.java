// Stand-in for the wallet's sign-in service (hosts u.login.example, account.example, api.example):
// GET Register_yuebao, Login_yuebao, LoginUser_yuebao with ?info= as PayTools writes it (DES/ECB/PKCS5,
// key "12345678", uppercase hex) of "username=..&password=..&...". Accounts live in memory; a new one has balance 0.
// Replies are the JSON that RegisterTask, LoginTask and BalanceLoadTask read: result, money, msg.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Wallet implements HttpHandler {
	/** name -> {password, balance} */
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

	public static synchronized void reset() {
		accounts.clear();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> info = decode(exchange.getRequestURI().getRawQuery().substring("info=".length()));
		String reply;
		synchronized (Wallet.class) {
			String[] account = accounts.get(info.get("username"));
			if (action.equals("Register_yuebao")) {
				if (account != null) {
					reply = "{\"result\":\"failed\",\"msg\":\"该用户名已被注册\"}";
				} else {
					accounts.put(info.get("username"), new String[] { info.get("password"), "0" });
					reply = "{\"result\":\"success\"}";
				}
			} else if (action.equals("Login_yuebao")) {
				if (account != null && account[0].equals(info.get("password"))) {
					reply = "{\"result\":\"success\",\"money\":\"" + account[1] + "\"}";
				} else {
					reply = "{\"result\":\"failed\",\"money\":\"\",\"msg\":\"用户名或密码错误\"}";
				}
			} else {
				reply = "{\"money\":\"" + (account == null ? "" : account[1]) + "\"}";
			}
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> decode(String hex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("12345678".getBytes(StandardCharsets.UTF_8), "DES"));
			String plain = new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
			for (String field : plain.split("&")) {
				String[] pair = field.split("=", 2);
				fields.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		return fields;
	}
}
