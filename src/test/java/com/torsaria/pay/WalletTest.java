/*
 * Drives the wallet from inside the running game through host commands. buy logs in and opens the
 * 60-diamond payment, which starts PayView on its login page; register fills the account form and
 * waits for the loading dialog to close. The tests check the printed dialogs, toasts and intents,
 * the saved preferences, the account cache and the diamond count. Static state, meaning the
 * DeviceInfoHelper instance, the logged-in name and the PAID flag, is reset around each test
 * because it would otherwise carry over to the next one.
 */
package com.torsaria.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.torsaria.pay.login.DataFileStore;
import com.torsaria.pay.login.DeviceInfoHelper;
import com.torsaria.pay.login.LoginTask;
import com.torsaria.pay.login.PayInfo;
import com.torsaria.pay.login.RegisterTask;

import game.Game;
import game.root.RV;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The wallet's jobs from the game: MPay (diamond "+"), 60 diamonds (RP.pay), PayView, then the wallet's views by text. */
public class WalletTest extends Game {
	/**
	 * NAME and PASSWORD end with the field's hint text, so appending a value to one makes a whole
	 * type command. PAGE is how the wallet page's dialog line begins for this order, before the
	 * account name and balance.
	 */
	static final String NAME = "type 6-30位字母、数字或@_. ", PASSWORD = "type 6-30位字母或数字 ", PAGE = "dialog [60钻石] [￥6.00] [";

	@Before
	public void forget() {
		// Drops the cached helper so that getInstance builds a new one for each test.
		DeviceInfoHelper.instance = null;
	}

	@After
	public void logOut() {
		PayConnect.PAY_NAME = null;
		ChargeLauncher.PAID = false;
	}

	/** Logs in to the game, opens MPay and buys 60 diamonds. */
	String buy() throws Exception {
		login();
		return run("tap 456 25", "wait 30", "tap 408 355", "wait 5");
	}

	String register(String name, String password) throws Exception {
		return run(NAME + name, PASSWORD + password, "click 注册") + settle();
	}

	/** Waits out the wallet's loading dialog (closed a second after its message). */
	String settle() throws Exception {
		// This is real time, not host frames: the dialog closes on a clock, and 1200 ms leaves 200
		// ms beyond its one second.
		Thread.sleep(1200);
		return run("wait 2");
	}

	@Test
	public void opensOnLoginPageThenOnWalletPageOnceLoggedIn() throws Exception {
		String out = buy();
		assertTrue(out, out.contains("activity com.torsaria.pay.PayView ") && out.contains("\ndialog [余额钱包账号登录] [账号：] [密码：] [注    册] [登    录]"));
		run("click 注册");
		register("player01", "abc123");
		// Back and OK leave the wallet, which finishes PayView. Tapping the item again then opens
		// it straight on the wallet page, because the account is now logged in.
		out = run("back", "click 确定", "tap 408 355", "wait 5");
		assertTrue(out, out.contains("finished PayView\n"));
		assertTrue(out, out.contains(PAGE + "player01] [￥0.00]"));
	}

	@Test
	public void registersThenLogsInWithBalanceZero() throws Exception {
		buy();
		assertTrue(run("click 注册").contains("dialog [余额钱包账号注册]"));
		// A '#' is outside letters, digits and @_., so the name is refused.
		assertTrue(register("player#1", "abc123").contains("toast 账号中包含特殊字符，请重新输入"));
		// An empty password is refused even when the name is valid.
		assertTrue(run(NAME + "player01", PASSWORD, "click 注册").contains("toast 密码不能为空！"));
		assertTrue(register("player01", "abc123").contains(PAGE + "player01] [￥0.00]"));
		assertEquals("player01", PayConnect.PAY_NAME);
		// the login is remembered by name; its password is kept nowhere in the preferences
		SharedPreferences prefs = host.main.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		assertEquals("player01", prefs.getString("last_paylogin_username", null));
		assertNull(prefs.getString("last_paylogin_password", null));
		run("click player01", "click 注册");
		// Registering the same name a second time gets the already-registered dialog.
		assertTrue(register("player01", "abc123").contains("dialog [该用户名已被注册!]"));
	}

	@Test
	public void logsInWithRememberedAccounts() throws Exception {
		buy();
		run("click 注册");
		register("player01", "abc123");
		run("click player01", "click 注册");
		register("player02", "abc456");
		// A wrong password keeps the login dialog, which now shows the ▼ list of remembered
		// accounts.
		String out = run("click player02", PASSWORD + "wrong1", "click 登录") + settle();
		assertTrue(out, out.contains("dialog [余额钱包账号登录] [账号：] [▼] [密码：]") && out.contains("dialog [用户名或密码错误]"));
		out = run("click ▼", "click player01", "click 登录") + settle();
		assertTrue(out, out.contains("dialog [player01]\n") && out.contains(PAGE + "player01]"));
		// Deleting player02 from the list first asks for confirmation. Afterwards player01 is
		// selected and its file is the only one left in the cache.
		out = run("click player01", "click ▼", "click wplogin_pop_names_delete", "click 确定");
		assertTrue(out, out.contains("dialog [提示] [您确定要删除账号player02吗？] [确定] [取消]\n> click 确定\ndialog [player01]\n"));
		DataFileStore cache = new DataFileStore(host.main);
		assertEquals(Arrays.asList("player01"), cache.listCacheKeys(cache.getFilesDir()));
	}

	@Test
	public void payIsRefusedWhileBillingAnswersUnpaid() throws Exception {
		buy();
		run("click 注册");
		register("player01", "abc123");
		// PAID is false here, so each channel reports its top-up as not finished and no diamonds
		// arrive.
		assertTrue(run("click 确认支付").contains("toast 银联手机充值未完成"));
		assertTrue(run("click 充值卡充值", "click 确认支付").contains("toast 充值卡充值未完成"));
		String out = run("click 余额钱包说明", "click 确定", "click 客服电话：010-55501234");
		assertTrue(out, out.contains("dialog [余额钱包说明] [余额钱包可用于购买游戏中的商品。"));
		// The dial intent carries the number with its hyphen removed.
		assertTrue(out, out.contains("intent android.intent.action.DIAL tel:01055501234"));
		assertEquals(0, RV.dUser.diamond);
	}

	@Test
	public void paidChannelShowsTheResultAndTheGameCreditsIt() throws Exception {
		buy();
		run("click 注册");
		register("player01", "abc123");
		ChargeLauncher.PAID = true;
		String out = run("click 确认支付");
		// Calls pay.php with a user_id made of the selected server's id and uid 1001, so the
		// server credits the order. The wallet's OK is clicked only after this call.
		new URL(RV.configUrl + "pay.php?user_id=1m" + RV.selectServer.id + "m1001").openStream().close();
		out += run("click 确定");
		// Polls up to 20 times, 50 frames each, for the success toast, because the credit reaches
		// the game some frames later.
		for (int i = 0; i < 20 && !out.contains("toast (｡・`ω´･)充值成功"); i++) out += run("wait 50");
		assertTrue(out, out.contains("finished PayView") && out.contains("toast (｡・`ω´･)充值成功，钻石已到账"));
		assertEquals(60, RV.dUser.diamond);
	}

	@Test
	public void backGivesUpOrReturnsToTheWalletPage() throws Exception {
		buy();
		// Back on the login page asks whether to give up. Cancel returns to the login dialog,
		// while back followed by confirm finishes PayView.
		String out = run("back", "click 取消", "back", "click 确定");
		assertTrue(out, out.contains("dialog [提示] [当前操作未完成，确定放弃吗？] [确  定] [取  消]\n> click 取消\ndialog [余额钱包账号登录]"));
		assertTrue(out, out.contains("finished PayView"));
		run("tap 408 355", "wait 5", "click 注册");
		register("player01", "abc123");
		// Back here returns to the wallet page, and that page's whole line must be the last thing
		// printed.
		assertTrue(run("click player01", "back").endsWith(PAGE + "player01] [￥0.00] [收起支付方式] [余额钱包说明] [银联手机充值] [支付宝充值] [财付通充值] [充值卡充值] [确认支付] [客服电话：010-55501234]\n"));
	}

	@Test
	public void tasksFailWithoutTheServiceOrNetwork() throws Exception {
		List<String> results = new ArrayList<String>();
		PayInfo account = new PayInfo();
		account.setUsername("player01");
		account.setPassword("abc123");
		((HttpServer) System.getProperties().get("stubs.server")).stop(0);
		// The server has just been stopped, so every request fails to connect while the device
		// still reports a network. A register failure shows the request-error dialog and reports
		// the name with status "failed".
		new RegisterTask(null, host.main, account, null, (name, ticket, status) -> results.add(name + " " + status)).execute();
		assertTrue(run("wait 1").contains("dialog [请求服务器异常...]"));
		// A login failure reports code 1 with an empty name, which appears in the results list as
		// just "1".
		new LoginTask(host.main, account, (code, name, balance) -> results.add(code + name)).execute();
		assertTrue(run("wait 1").contains("dialog [网络异常...]"));
		// With no active network, the login task shows a toast instead of a dialog, while register
		// still shows the network dialog.
		shadowOf((ConnectivityManager) host.main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new LoginTask(host.main, account, (code, name, balance) -> results.add(code + name)).execute();
		assertTrue(run("wait 1").contains("toast 网络异常，请重新登录！"));
		new RegisterTask(null, host.main, account, null, (name, ticket, status) -> results.add(name + " " + status)).execute();
		assertTrue(run("wait 1").contains("dialog [网络异常...]"));
		// There are four callbacks, in call order, one for each task and none repeated.
		assertEquals(Arrays.asList("player01 failed", "1", "1", "player01 failed"), results);
	}

	@Test
	public void accountsAreLettersDigitsAndAtUnderscoreDot() {
		// Account names allow only letters, digits and @_., so Chinese characters fail.
		// isAlphanumeric also rejects the underscore.
		DeviceInfoHelper helper = DeviceInfoHelper.getInstance(null);
		assertTrue(helper.isValidAccount("Player_01@mail.cn"));
		assertFalse(helper.isValidAccount("player#01"));
		assertFalse(helper.isValidAccount("玩家000001"));
		assertTrue(helper.isAlphanumeric("abc123"));
		assertFalse(helper.isAlphanumeric("abc_123"));
	}
}
