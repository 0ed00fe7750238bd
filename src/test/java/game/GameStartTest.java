/*
 * Runs the game from launch through the server list and the login screen. The start scene must
 * load the list before SLogin, a server picked on the list must be the one entered, and a new
 * device must go through naming. Back must ask to exit, and missing or broken replies must end in
 * toasts rather than the hub. Tests that swap a server handler or URL put it back in finally.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.root.RV;
import game.scene.SLogin;

import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubs.Server;

public class GameStartTest extends Game {
	@Test
	public void loadsServerListThenLoginScreen() throws Exception {
		String out = run("wait 200");
		// The start scene must appear before the login scene in the output.
		assertTrue(out, out.indexOf("scene SStart") < out.indexOf("scene SLogin"));
		assertTrue(RV.serverCof.qq.length() > 0);
	}

	@Test
	public void pickedServerIsTheOneLoggedInto() throws Exception {
		// Opens the server picker and chooses a server under maintenance, whose login is refused
		// with a toast.
		String out = run("wait 200", "tap 244 645", "wait 30", "tap 240 585", "wait 30", "tap 100 315", "wait 30", "tap 240 660", "wait 30");
		assertTrue(out, out.contains("toast ：<很抱歉服务器维护中"));
		out = run("tap 240 585", "wait 30", "tap 340 315", "wait 30", "tap 240 660", "wait 150");
		assertTrue(out, out.contains("scene SMain"));
		// The server chosen by the tap at 340 315 is stored as index 2.
		assertEquals(2, RV.save.server_index);
	}

	@Test
	public void logsInAsThePlayer() throws Exception {
		login();
		assertEquals("小星", RV.dUser.name);
		assertEquals(1001, RV.dUser.uid);
	}

	@Test
	public void newDeviceRegistersAPlayer() throws Exception {
		// The property makes the server treat this device as new. Server.start is called after
		// setting it, and Game.stop clears it again.
		System.setProperty("stubs.newdevice", "true");
		Server.start();
		String out = run("wait 200", "tap 244 645", "wait 30", "tap 240 660", "wait 100");
		assertTrue(out, out.contains("scene SNewGame"));
		// A name containing '#' is refused with a toast.
		out = run("tap 240 240", "type 小#月", "click 确定", "wait 5", "tap 240 610", "wait 20");
		assertTrue(out, out.contains("toast 名字中请不要携带特殊字符咩！"));
		out = run("tap 240 240", "type 小月", "click 确定", "wait 5", "tap 200 470", "tap 240 610", "wait 150");
		assertTrue(out, out.contains("scene SMain"));
		assertEquals("小月", RV.dUser.name);
	}

	@Test
	public void backOnLoginScreenAsksToExit() throws Exception {
		String out = run("wait 200", "tap 244 645", "wait 30", "back");
		assertTrue(out, out.contains("dialog [提示] [确定要退出游戏吗？] [确定] [取消]"));
		out = run("click 确定");
		assertTrue(out, out.contains("finished MainActivity"));
	}

	@Test
	public void noServerListOrAnEmptyOneSaysSoOnLogin() throws Exception {
		String url = RV.configUrl;
		// Nothing answers on port 1 of this host, so fetching the list fails. serverCof is cleared
		// so that a list loaded earlier cannot hide the failure.
		RV.configUrl = "http://config.example:1/api/";
		RV.serverCof = null;
		try {
			String out = run("wait 200", "tap 240 660", "wait 5");
			assertTrue(out, out.contains("scene SLogin") && out.contains("toast 服务器列表获取失败，请检测网络"));
			// Iterates over a copy of the sprite list; no visible sprite may show the mask bitmap.
			for (XSprite s : sprites().toArray(new XSprite[0])) assertFalse("a notice board with no notice dims the screen", s.visible && s.getBitmap() == RV.Mask);
		} finally {
			RV.configUrl = url;
		}
		// The reply's JSON is on its second line, so split("\n")[1] is the part parsed, and its
		// server array is then emptied.
		JSONObject list = new JSONObject(XWeb.getUrl(RV.configUrl + "server.php").split("\n")[1]).put("server", new JSONArray());
		XVal.scene.dispose();
		// SLogin gets the same two-line shape, an empty first line followed by the JSON, so it
		// parses the list as it would a real reply.
		XVal.scene = new SLogin("\n" + list);
		String out = run("wait 5", "tap 244 645", "wait 30", "tap 240 660", "wait 5");
		assertTrue(out, out.contains("toast 服务器列表获取失败，请检测网络"));
	}

	@Test
	public void loginReplyThatBreaksOffLogsNotIn() throws Exception {
		Server.Handler login = Server.GAME.get("m_login.php");
		// Wraps the real handler and sets b_mission to "none", so the reply no longer has the
		// shape that login needs.
		Server.GAME.put("m_login.php", q -> login.apply(q).put("b_mission", "none"));
		try {
			String out = run("wait 200", "tap 244 645", "wait 30", "tap 240 660", "wait 150");
			assertTrue(out, out.contains("toast ：<登录服务器失败") && !out.contains("scene SMain"));
		} finally {
			Server.GAME.put("m_login.php", login);
		}
	}
}
