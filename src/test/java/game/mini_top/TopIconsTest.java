/*
 * Opens each top icon of the hub by tapping, then checks the popup objects held by the hub's
 * LMini, which is read through reflection, along with the toasts and the player data in RV.
 * answered waits out server requests by watching RV.NoTouch, so the assertions run after the reply
 * has been applied. Failure tests follow a successful call with a handler swapped in Server.GAME,
 * and restore the old handler in finally.
 */
package game.mini_top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.Game;
import game.data.DSign;
import game.logic.LMini;
import game.root.RV;
import game.scene.SMain;

import java.lang.reflect.Field;
import java.util.Calendar;

import meltera.rt.XVal;

import org.junit.Test;

import stubs.Server;

/** The hub's top icons, from the start command: taps on the game's own buttons. */
public class TopIconsTest extends Game {
	/** Logs in; answers the hub's popups */
	LMini loginToHub() throws Exception {
		login();
		return hub();
	}

	/** Runs the commands, then frames until the server request they made has answered; returns what was printed */
	String answered(String... commands) throws Exception {
		// Only output printed after this point is returned.
		int from = host.out.length();
		run(commands);
		// NoTouch stays true while a request is pending; up to 2000 single frames are spent
		// waiting, then two more let the reply's toast print.
		for (int i = 0; i < 2000 && RV.NoTouch; i++) host.frames(1);
		host.frames(2);
		return host.out.substring(from);
	}

	/** The shown hub's popups */
	static LMini hub() throws Exception {
		// lMini is private in SMain, and the current scene must be an SMain for this get to work.
		Field f = SMain.class.getDeclaredField("lMini");
		f.setAccessible(true);
		return (LMini) f.get(XVal.scene);
	}

	@Test
	public void payScreenRefreshesTurnsVipPagesAndHandsGoodsToTheWallet() throws Exception {
		LMini hub = loginToHub();
		run("tap 456 25", "wait 30");
		MPay pay = hub.mPay;
		assertFalse(pay.isDispose);
		assertEquals(4, pay.buttons.size());
		// A refresh with nothing pending reports that there is no unhandled order.
		String out = answered("tap 80 98");
		assertTrue(out, out.contains("toast 不存在未处理的订单"));
		run("tap 425 181", "wait 50");
		assertFalse(pay.mPayVip.isDispose);
		// The right arrow moves to page 1; two taps on the left arrow go to page 0 and then wrap
		// to the last VIP page.
		run("tap 433 450");
		assertEquals(1, pay.mPayVip.index);
		run("tap 63 450", "tap 63 450");
		assertEquals(RV.vipConfig.size() - 1, pay.mPayVip.index);
		run("tap 425 181", "wait 50");
		assertTrue(pay.mPayVip.isDispose);
		// Buying the first goods launches the pay activity with amount 6.0 and the goods'
		// arguments.
		out = run("tap 408 355", "wait 5");
		assertTrue(out, out.contains("activity com.torsaria.pay.PayView amount=6.0 args=["));
		assertTrue(out, out.contains(", 1m1m1001, 60钻石, 首充双倍, http://config.example/api/pay.php]"));
	}

	@Test
	public void firstPayOfferOpensThePayScreen() throws Exception {
		LMini hub = loginToHub();
		run("tap 177 166", "wait 30");
		assertFalse(hub.mFritePay.isDispose);
		run("tap 240 555", "wait 5");
		assertTrue(hub.mFritePay.isDispose);
		assertFalse(hub.mPay.isDispose);
	}

	@Test
	public void rankShowsThreeTabsWithSeparatorAndOwnRow() throws Exception {
		MRank rank = loginToHub().mRank;
		// The first tab fills five row sprites, and switching to the other two tabs keeps the
		// count at five.
		answered("tap 440 155");
		assertEquals(5, rank.sprites.size());
		assertEquals(-101, rank.loveRank.get(3).uid);
		assertEquals(-500, rank.loveRank.get(4).uid);
		assertEquals(4, rank.loveRank.get(4).rank);
		answered("tap 199 147");
		assertEquals(420, rank.powerRank.get(0).val1);
		answered("tap 293 147");
		assertEquals(1500, rank.moneyRank.get(0).val1);
		assertEquals(30000, rank.moneyRank.get(0).val2);
		assertEquals(5, rank.sprites.size());
	}

	@Test
	public void shopDrawsFreeThenPaidAndRefusesWhatThePlayerLacks() throws Exception {
		LMini hub = loginToHub();
		MShop shop = hub.mShop;
		// Opens the shop and its card popup, then draws once for free, which sets the free counter
		// to 1.
		answered("tap 310 155", "wait 30", "tap 240 250", "tap 140 345");
		assertEquals(1, shop.mCard.items.length);
		assertEquals(1, RV.dUser.card_money.num);
		// The next gold draw is paid, and money falls to 10000.
		answered("wait 40", "tap 243 705", "tap 140 345");
		assertEquals(10000, RV.dUser.money);
		// A third gold draw is refused without a request, so run is enough here.
		String out = run("wait 40", "tap 243 705", "tap 358 345");
		assertTrue(out, out.contains("toast _(:з」∠)_金币不够哒"));
		answered("tap 240 500", "tap 140 610");
		assertEquals(5, RV.dUser.diamond);
		out = run("wait 40", "tap 243 705", "tap 140 610", "tap 358 610");
		// Both diamond draws are refused; run echoes each command with "> ", so the two toasts sit
		// on either side of the second tap's echo.
		assertTrue(out, out.contains("toast _(:з」∠)_钻石不够哒\n> tap 358 610\ntoast _(:з」∠)_钻石不够哒"));
		run("tap 405 147", "wait 5");
		assertTrue(shop.isDispose);
		assertFalse(hub.mPay.isDispose);
	}

	@Test
	public void signInGivesTodaysRewardOnceAndMakeUpMeetsItsVipGate() throws Exception {
		MSign sign = loginToHub().mSign;
		// Rewards are indexed by day of month minus one; type 1 pays money and type 2 pays
		// diamonds.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), money = RV.dUser.money, diamond = RV.dUser.diamond;
		DSign reward = RV.signs.get(today - 1);
		String out = answered("tap 40 170", "wait 30", "tap 243 635");
		assertTrue(out, out.contains("toast 签到成功"));
		assertEquals(1, RV.dUser.sign[today - 1]);
		assertEquals(money + (reward.type == 1 ? reward.num : 0), RV.dUser.money);
		assertEquals(diamond + (reward.type == 2 ? reward.num : 0), RV.dUser.diamond);
		// Signing in twice on the same day prints no toast.
		out = answered("tap 243 635");
		assertFalse(out, out.contains("toast"));
		// as on the 21st: the first shown row's last day (a dress or background) was missed
		sign.day = 21;
		// With day set to 21, tapping a missed dress or background day opens a message box and
		// leaves that day unsigned.
		run("tap 381 261", "tap 243 635");
		assertFalse(sign.messageBox.isDispose);
		assertEquals(0, RV.dUser.sign[sign.selectIndex]);
		// OK closes the box, then the close button closes the sign screen.
		run("tap 150 515", "tap 407 160");
		assertTrue(sign.isDispose);
	}

	@Test
	public void activityMilestonesWaitForRechargeAndBuyOpensThePayScreen() throws Exception {
		LMini hub = loginToHub();
		MActive active = hub.mActive;
		// The milestone tap moves to index 1, whose claim button is tagged "false", so the claim
		// tap does nothing.
		String out = run("tap 107 172", "wait 30", "tap 403 397", "tap 395 585", "wait 5");
		assertEquals(1, active.m_index);
		assertEquals("false", active.getItem.tag);
		assertFalse(out, out.contains("toast"));
		assertEquals(0, RV.dUser.findActive(1).getMF(1));
		run("tap 209 683", "wait 5");
		assertEquals(2, active.active.id);
		// The buy button closes the activity screen and opens the pay screen.
		run("tap 396 144", "wait 5");
		assertTrue(active.isDispose);
		assertFalse(hub.mPay.isDispose);
	}

	@Test
	public void sevenDayPackGivesTodaysItemsOnce() throws Exception {
		MPack pack = loginToHub().mPack;
		// Claiming the first day raises money to 21000 and diamonds to 5, and marks sw[0].
		String out = answered("tap 440 226", "wait 30", "tap 392 283");
		assertTrue(out, out.contains("toast 成功领取礼包！"));
		assertEquals(21000, RV.dUser.money);
		assertEquals(5, RV.dUser.diamond);
		assertEquals(1, RV.dUser.packs.sw[0]);
		// Claiming again, or after closing and reopening, prints nothing, and the button has no
		// tag.
		out = answered("tap 392 283", "wait 5", "tap 425 195", "tap 440 226", "wait 30", "tap 392 283");
		assertFalse(out, out.contains("toast"));
		assertNull(pack.buttons[0].tag);
	}

	@Test
	public void payRefreshReportsAReplyWithoutItsJsonLine() throws Exception {
		loginToHub();
		run("tap 456 25", "wait 30");
		// A refresh that works comes first, so the failure below follows a success.
		answered("tap 80 98");
		Server.Handler old = Server.GAME.put("m_pay.php", NO_JSON_LINE);
		try {
			String out = answered("tap 80 98");
			assertTrue(out, out.contains("toast QAQ获取商品失败，请点击右上角刷新按钮重新拉取订单"));
		} finally {
			Server.GAME.put("m_pay.php", old);
		}
	}

	@Test
	public void shopReportsAFailedDrawAfterASuccess() throws Exception {
		MShop shop = loginToHub().mShop;
		answered("tap 310 155", "wait 30", "tap 240 250", "tap 140 345");
		// Dismisses the drawn card before the next draw.
		run("wait 40", "tap 243 705");
		Server.Handler old = Server.GAME.put("m_card.php", DOWN);
		try {
			String out = answered("tap 140 345");
			assertTrue(out, out.contains("toast 已与服务器断开连接"));
			// A failed draw also closes the card popup.
			assertTrue(shop.mCard.isDispose);
		} finally {
			Server.GAME.put("m_card.php", old);
		}
	}

	@Test
	public void signAndMakeUpReportAFailedRequestAfterASuccess() throws Exception {
		// Setting VIP level 3 on the server before login meets the make-up gate.
		Server.player().put("vip_lv", 3);
		MSign sign = loginToHub().mSign;
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		answered("tap 40 170", "wait 30", "tap 243 635");
		// as on the 21st: two missed dress or background days (not today), and another day to sign in
		int made = today == 5 ? 14 : 4, missed = today == 20 ? 9 : 19, other = today == 2 ? 2 : 1;
		// Day 21 puts indices 4 and 19 in the past; setting day to other + 1 later makes other the
		// current day, which gives an ordinary sign-in.
		sign.day = 21;
		sign.updateSign(made);
		String out = answered("tap 243 635");
		assertTrue(out, out.contains("toast 补签成功"));
		Server.Handler old = Server.GAME.put("m_sign.php", DOWN);
		try {
			sign.updateSign(missed);
			out = answered("tap 243 635");
			assertTrue(out, out.contains("toast 已与服务器断开连接"));
			// The failed make-up leaves the day unsigned.
			assertEquals(0, RV.dUser.sign[missed]);
			sign.day = other + 1;
			sign.updateSign(other);
			out = answered("tap 243 635");
			assertTrue(out, out.contains("toast 已与服务器断开连接"));
			assertEquals(0, RV.dUser.sign[other]);
		} finally {
			Server.GAME.put("m_sign.php", old);
		}
	}

	@Test
	public void activityClaimsTheShownMilestone() throws Exception {
		// Progress is set on the server before login so that milestones can be reached: 300 for
		// activity 1 and 60 for activity 2.
		Server.player().getJSONObject("active").getJSONObject("1").put("num", 300);
		Server.player().getJSONObject("active").getJSONObject("2").put("num", 60);
		loginToHub();
		String out = answered("tap 107 172", "wait 30", "tap 395 585");
		assertTrue(out, out.contains("toast 领取成功！"));
		// a later milestone picked, then the other activity's first one claimed
		out = answered("tap 403 397", "tap 209 683", "wait 5", "tap 395 585");
		assertTrue(out, out.contains("toast 领取成功！"));
		// Activity 2's first milestone is now marked as claimed.
		assertEquals(1, RV.dUser.findActive(2).getMF(0));
	}

	@Test
	public void sevenDayPackReportsAFailedClaimOnTheNextDay() throws Exception {
		MPack pack = loginToHub().mPack;
		answered("tap 440 226", "wait 30", "tap 392 283");
		run("tap 425 195");
		// Moving the pack's start back one day makes the second day's button the one that can be
		// claimed.
		RV.dUser.packs.time -= 24 * 3600;
		Server.Handler old = Server.GAME.put("m_package.php", DOWN);
		try {
			String out = answered("tap 440 226", "wait 30", "tap 392 403");
			assertTrue(out, out.contains("toast 已与服务器断开连接"));
			// A failed claim keeps the button tagged "open", so it can be tapped again.
			assertEquals("open", pack.buttons[1].tag);
		} finally {
			Server.GAME.put("m_package.php", old);
		}
	}
}
