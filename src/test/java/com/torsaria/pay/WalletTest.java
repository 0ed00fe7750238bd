package com.torsaria.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torsaria.pay.login.BalanceDialogFragment;
import com.torsaria.pay.login.DataFileStore;
import com.torsaria.pay.login.DeviceInfoHelper;
import com.torsaria.pay.login.PayDialogBuilder;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.Wallet;

/** The wallet's jobs, opened as the game's RP opens it, driven through its views by their texts. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	static final String NAME = "6-30位字母、数字或@_.", PASSWORD = "6-30位字母或数字";
	final List<String> results = new ArrayList<String>();
	PayView wallet;
	Dialog walletDialog;

	@Before
	public void serve() throws Exception {
		HttpServer old = (HttpServer) System.getProperties().get("stubs.server");
		if (old != null) old.stop(0);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("u.login.example"), 80), 0);
		server.createContext("/", new Wallet());
		server.start();
		System.getProperties().put("stubs.server", server);
		Wallet.reset();
		DeviceInfoHelper.instance = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void logOut() {
		PayConnect.PAY_NAME = null;
		ChargeLauncher.PAID = false;
	}

	/** As RP.pay: the game's listener closes the wallet when paid, else would toast resultString. */
	void open() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PayConnect.getInstance(game).pay(game, "1001", "1m1m7", 60 * 1.0f / 10, "钻石x60", "60颗钻石", "http://config.example/pay.php",
				(context, orderId, code, text, payType, amount, goods) -> {
					results.add(code + " " + text);
					if (code == 0) PayConnect.getInstance(game).closePayView(context);
				});
		wallet = Robolectric.buildActivity(PayView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		walletDialog = ShadowDialog.getLatestDialog();
	}

	/** The shown view with this text or hint (spaces aside), topmost window first. */
	static View find(String text) {
		String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = roots.length - 1; i >= 0; i--) {
			View found = find(WindowManagerGlobal.getInstance().getRootView(roots[i]), text);
			if (found != null) return found;
		}
		return null;
	}

	static View find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString().replace(" ", ""))
				|| view instanceof EditText && text.equals(((TextView) view).getHint()))) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	static void click(View view) {
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(String text) {
		click(find(text));
	}

	static void type(String hint, String text) {
		((EditText) find(hint)).setText(text);
	}

	static void register(String name, String password) {
		type(NAME, name);
		type(PASSWORD, password);
		click("注册");
	}

	/** The delete mark beside an account in the drop-down. */
	static void delete(String account) {
		click(((ViewGroup) ((ViewGroup) find(account).getParent().getParent()).getChildAt(1)).getChildAt(0));
	}

	static int page() {
		return BalanceDialogFragment.viewPager.getCurrentItem();
	}

	void back() {
		walletDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerLogsTheNewAccountInWithBalanceZero() {
		open();
		assertEquals(1, page());
		click("注册");
		assertEquals(0, page());
		register("player#1", "abc123");
		assertEquals("账号中包含特殊字符，请重新输入", ShadowToast.getTextOfLatestToast());
		register("player01", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		register("player01", "abc123");
		assertEquals(2, page());
		assertEquals("player01", PayConnect.PAY_NAME);
		assertNotNull(find("￥0.00"));
		click("player01");
		click("注册");
		register("player01", "abc123");
		assertNotNull(find("该用户名已被注册!"));
		assertEquals(0, page());
	}

	@Test
	public void logInWithRememberedAccounts() {
		open();
		click("注册");
		register("player01", "abc123");
		click("player01");
		click("注册");
		register("player02", "abc456");
		click("player02");
		assertEquals(1, page());
		assertEquals("abc456", ((EditText) find(PASSWORD)).getText().toString());
		type(PASSWORD, "wrong1");
		click("登录");
		assertNotNull(find("用户名或密码错误"));
		assertEquals(1, page());
		click("▼");
		click("player01");
		assertEquals("abc123", ((EditText) find(PASSWORD)).getText().toString());
		click("登录");
		assertEquals("player01", PayConnect.PAY_NAME);
		click("player01");
		click("▼");
		delete("player02");
		assertNotNull(find("您确定要删除账号player02吗？"));
		click("确定");
		assertNull(find("player02"));
		assertEquals(Arrays.asList("player01"), new DataFileStore(wallet).listCacheKeys(new DataFileStore(wallet).getFilesDir()));
		assertEquals("abc123", ((EditText) find(PASSWORD)).getText().toString());
		delete("player01");
		click("确定");
		PayConnect.PAY_NAME = null;
		open();
		assertEquals("", ((EditText) find(NAME)).getText().toString());
	}

	@Test
	public void payIsRefusedWhileBillingAnswersUnpaid() {
		open();
		click("注册");
		register("player01", "abc123");
		assertNotNull(find("钻石x60"));
		assertNotNull(find("￥6.00"));
		assertNotNull(find("player01"));
		assertNotNull(find("￥0.00"));
		click("确认支付");
		click("充值卡充值");
		click("确认支付");
		assertEquals(Arrays.asList("11 银联手机充值未完成", "11 充值卡充值未完成"), results);
		click("余额钱包说明");
		click("确定");
		assertNull(find("余额钱包可用于购买游戏中的商品。余额不足时，请选择一种支付方式完成支付，充值的金额会存入您的余额钱包。"));
		click("客服电话：010-55501234");
		Intent dial = shadowOf(wallet).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01055501234", dial.getDataString());
	}

	@Test
	public void paidChannelShowsTheResultAndTellsTheGame() {
		open();
		click("注册");
		register("player01", "abc123");
		ChargeLauncher.PAID = true;
		click("确认支付");
		assertEquals(3, page());
		click("确定");
		assertEquals(Arrays.asList("0 T1001"), results);
		assertTrue(wallet.isFinishing());
	}

	@Test
	public void backGivesUpOrReturnsToTheWalletPage() {
		open();
		back();
		click("确定");
		assertTrue(wallet.isFinishing());
		open();
		click("注册");
		register("player01", "abc123");
		click("player01");
		back();
		assertEquals(2, page());
	}

	/** No code calls showPayDialog(false, ...): the test opens the pay-failed dialog itself, then follows its buttons. */
	@Test
	public void payFailedDialogRegistersOrLogsIn() {
		open();
		new PayDialogBuilder().showPayDialog(wallet, false, false, "1001", "11", "钻石x60", "", 6f, "60颗钻石", "提示", PayView.listener,
				BalanceDialogFragment.getLoginResultListener(), null);
		assertNotNull(find("支付失败"));
		click("注册");
		assertNotNull(find("余额钱包账号注册"));
		register("player01", "abc123");
		assertEquals("player01", PayConnect.PAY_NAME);
		click("确定");
		assertEquals(Arrays.asList("11 钻石x60"), results);
		new DataFileStore(wallet).saveFile("player02,abc456,null", "player02", "/TorsaRiaLogin", true);
		new PayDialogBuilder().showPayDialog(wallet, false, false, "1001", "11", "钻石x60", "", 6f, "60颗钻石", "提示", PayView.listener,
				BalanceDialogFragment.getLoginResultListener(), null);
		click("登录");
		Dialog login = ShadowDialog.getLatestDialog();
		assertNotNull(find("余额钱包账号登录"));
		click("▼");
		click("player02");
		assertEquals("abc456", ((EditText) find(PASSWORD)).getText().toString());
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(login.isShowing());
		assertEquals(Arrays.asList("11 钻石x60", "5 11"), results);
	}

	@Test
	public void tasksFailWithoutTheServiceOrNetwork() {
		open();
		((HttpServer) System.getProperties().get("stubs.server")).stop(0);
		click("注册");
		register("player01", "abc123");
		assertNotNull(find("请求服务器异常..."));
		click("返回");
		type(NAME, "player01");
		type(PASSWORD, "abc123");
		click("登录");
		assertNotNull(find("网络异常..."));
		shadowOf((ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click("登录");
		assertEquals("网络异常，请重新登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, page());
	}

	@Test
	public void accountsAreLettersDigitsAndAtUnderscoreDot() {
		DeviceInfoHelper helper = DeviceInfoHelper.getInstance(null);
		assertTrue(helper.isValidAccount("Player_01@mail.cn"));
		assertFalse(helper.isValidAccount("player#01"));
		assertFalse(helper.isValidAccount("玩家000001"));
		assertTrue(helper.isAlphanumeric("abc123"));
		assertFalse(helper.isAlphanumeric("abc_123"));
	}
}
