/*
 * Exercises the logged-in hub through the host. It covers tutorial steps and skip, the timer that
 * refreshes stamina and letters, level-up after a finished task, and claiming letters. It also
 * covers the lottery, buying stamina and money with diamonds, the greeting, sharing, exchange
 * codes, the avatar, the custom face and exit. Player data is set on Server.player() before login
 * or partway through a test. Handlers swapped with Server.GAME.put are restored in finally so
 * later tests see the usual server.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.root.RT;
import game.root.RV;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Server;

/** The hub's jobs (issue 5), from the logged-in hub through MainActivity and the host. */
public class HubTest extends Game {
	@Test
	public void tutorialStepsOnTapAndSkipEndsIt() throws Exception {
		// Level 2 makes login start the tutorial at index 0.
		Server.player().put("level", 2);
		login();
		assertEquals(0, RV.lTeach.index);
		// Three taps on the middle of the screen bring the index to 2.
		run("tap 240 400", "tap 240 400", "tap 240 400");
		assertEquals(2, RV.lTeach.index);
		// The skip button jumps to 1000, and that value is both the in-game index and the saved
		// one.
		run("tap 50 30");
		assertEquals(1000, RV.lTeach.index);
		assertEquals(1000, RV.save.teachIndex);
	}

	@Test
	public void timerBringsStaminaAndFetchesMessagesAgain() throws Exception {
		login();
		// The server now holds 70 stamina and one more letter, id 3, for the next refresh to pick
		// up.
		Server.player().put("physical", 70).getJSONArray("letters").put(new JSONObject("{id:3,title:'补偿',msg:'',money:0,diamond:0,dress:[]}"));
		Field countdown = RT.class.getDeclaredField("sessionTime");
		countdown.setAccessible(true);
		// Zeroing the private countdown makes the timer act on the coming frames instead of after
		// its full interval.
		countdown.setInt(RV.rTask, 0);
		int letters = Server.player().getJSONArray("letters").length();
		// Waits up to 20 times, 30 frames each, until the client holds as many messages as the
		// server has letters.
		for (int i = 0; i < 20 && RV.messages.size() < letters; i++) run("wait 30");
		assertEquals(3, RV.messages.get(letters - 1).id);
		// More than 70 shows that the refresh also added stamina on top of the value set on the
		// server.
		assertTrue("" + RV.dUser.tl, RV.dUser.tl > 70);
	}

	@Test
	public void finishedNoticeLevelsUp() throws Exception {
		// Task 1 carries a timestamp in seconds, 1000 seconds in the past. With exp at 95, its
		// notice takes the player from level 5 to level 6.
		Server.player().put("exp_now", 95).put("task", new JSONObject().put("1", System.currentTimeMillis() / 1000 - 1000));
		String out = login() + run("wait 100", "look");
		// The level-up popup lists stamina going from 100 to 102 and overall strength from 30 to
		// 48.
		assertTrue(out, out.contains("popup MLevelUp") && out.contains("[体力：100 > 102] [综合实力：30 > 48]"));
		assertEquals(6, RV.dUser.level);
		assertEquals(6, Server.player().getInt("level"));
	}

	@Test
	public void letterRewardIsClaimedAndLeavesTheList() throws Exception {
		login();
		// Opens the letters and claims the first one, which opens a reward popup.
		String out = run("tap 35 245", "wait 30", "tap 359 237", "wait 30");
		assertTrue(out, out.contains("popup MLetter") && out.contains("popup MReward"));
		assertEquals(1, RV.messages.size());
		assertEquals(5, RV.dUser.diamond);
		run("tap 250 465", "wait 30", "tap 359 237", "wait 30", "tap 250 465", "wait 30");
		assertEquals(0, RV.messages.size());
		// Claiming the second letter empties the list and leaves 21500 money.
		assertEquals(21500, RV.dUser.money);
	}

	@Test
	public void lotteryGivesItsPrizeAndRefusesWithNoTriesLeft() throws Exception {
		login();
		// Moves the saved lottery time 60 back so the lottery can be drawn now.
		RV.save.lotteryTime -= 60;
		String out = run("tap 290 50", "wait 30");
		assertTrue(out, out.contains("popup MReward"));
		assertEquals(20500, RV.dUser.money);
		assertEquals(1, RV.dUser.lottery_times);
		// The server now records 6 tries, so the next draw is refused with a toast about the
		// client's data.
		Server.player().put("lottery_time", 6);
		RV.save.lotteryTime -= 200;
		out = run("tap 250 465", "wait 10", "tap 290 50", "wait 30");
		assertTrue(out, out.contains("toast 兑奖次数已经用尽(客户端数据异常，建议重开游戏)"));
	}

	@Test
	public void plusButtonsBuyStaminaAndMoneyUntilDiamondsRunShort() throws Exception {
		// 120 diamonds pay for one stamina purchase and one money purchase and leave 10, too few
		// for another stamina purchase.
		Server.player().put("diamond", 120);
		login();
		int tl = RV.dUser.tl;
		String out = run("tap 456 93", "wait 10", "tap 150 515", "wait 30");
		assertTrue(out, out.contains("toast 兑换成功"));
		// One stamina purchase adds 80.
		assertEquals(tl + 80, RV.dUser.tl);
		run("tap 456 60", "wait 10", "tap 150 515", "wait 30");
		assertEquals(70000, RV.dUser.money);
		assertEquals(10, RV.dUser.diamond);
		out = run("tap 456 93", "wait 10", "tap 150 515", "wait 10");
		// When diamonds run short, the purchase opens the MPay top-up popup instead.
		assertTrue(out, out.contains("popup MPay"));
	}

	@Test
	public void actorSaysHiSharesAndExchangesCodes() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Shifts the default zone so that the local hour is 12. UTC hour 3 gives GMT+09:00 and
		// local hour 12. UTC hour 15 gives GMT+21:00 and local hour 36, which is 12 the next day.
		// The old zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour <= 12 ? 12 - hour : 36 - hour)));
		try {
			login();
			int tl = RV.dUser.tl;
			String out = run("tap 220 450", "wait 30", "tap 377 203", "wait 30");
			// At noon the greeting gives 50 stamina.
			assertTrue(out, out.contains("popup MActor") && out.contains("toast (｡・`ω´･)获得50点体力！"));
			assertEquals(tl + 50, RV.dUser.tl);
			out = run("tap 377 203", "wait 10", "tap 350 515", "wait 10");
			assertTrue(out, out.contains("popup MMessageBox"));
			// The second greeting goes through a message box, and afterwards the server's hi_time
			// reads 1.
			assertEquals(1, Server.player().getInt("hi_time"));
			out = run("tap 407 330", "wait 30", "tap 240 450");
			// Sharing opens MShare and then an Android chooser intent.
			assertTrue(out, out.contains("popup MShare") && out.contains("intent android.intent.action.CHOOSER"));
			run("tap 415 252", "wait 30", "tap 387 460", "wait 30");
			// An unknown code is refused, and a valid one then adds 10 diamonds.
			out = run("tap 244 304", "type BAD1", "click 确定", "tap 244 403", "wait 20");
			assertTrue(out, out.contains("toast 兑换码无效"));
			out = run("tap 244 304", "type SNS2024", "click 确定", "tap 244 403", "wait 20");
			assertTrue(out, out.contains("toast 领取成功"));
			assertEquals(10, RV.dUser.diamond);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void avatarOpensMUserAndTheCustomFaceStaysBehindVip6() throws Exception {
		login();
		// At VIP 0, choosing the custom face shows a message box and starts no picker, so the host
		// prints that nothing asks for a picture.
		String out = run("tap 58 59", "wait 30", "tap 240 445", "wait 10", "pick /tmp/face.jpg");
		assertTrue(out, out.contains("popup MUser") && out.contains("popup MMessageBox"));
		assertTrue(out, out.contains("nothing asks for a picture"));
		// Choosing a stock face sets face 1 on both the client and the server without any intent,
		// and no custom face path is kept.
		out = run("tap 350 515", "wait 10", "tap 130 445", "tap 340 445", "wait 20");
		assertFalse(out, out.contains("intent"));
		assertEquals(1, RV.dUser.face);
		assertEquals(1, Server.player().getInt("face"));
		assertEquals(null, RV.facePath);
	}

	@Test
	public void backOnTheHubAsksToExitAndLeaves() throws Exception {
		login();
		String out = run("back");
		assertTrue(out, out.contains("dialog [提示] [确定要退出游戏吗？] [确定] [取消]"));
		assertTrue(run("click 确定").contains("finished MainActivity"));
	}

	@Test
	public void tutorialsLastStepEndsIt() throws Exception {
		Server.player().put("level", 2);
		login();
		// Setting the index to 31 makes two taps run past the last step to 1000.
		RV.lTeach.index = 31;
		run("tap 240 400", "tap 240 400");
		assertEquals(1000, RV.lTeach.index);
		assertEquals(1000, RV.save.teachIndex);
	}

	@Test
	public void letterClaimThatFailsKeepsTheLetter() throws Exception {
		login();
		// The first letter is claimed normally, which leaves one.
		run("tap 35 245", "wait 30", "tap 359 237", "wait 30", "tap 250 465", "wait 30");
		Server.Handler old = Server.GAME.get("m_message.php");
		try {
			// Only claims, which are type 1, fail; every other message request still reaches the
			// old handler.
			Server.GAME.put("m_message.php", q -> (q.get("type").equals("1") ? DOWN : old).apply(q));
			String out = run("tap 359 237", "wait 30");
			assertTrue(out, out.contains("toast 领取失败，请重试QAQ") && !out.contains("popup MReward"));
			// A reply with status -10 also counts as a failed claim.
			Server.GAME.put("m_message.php", q -> q.get("type").equals("1") ? new JSONObject().put("status", -10) : old.apply(q));
			out = run("tap 359 237", "wait 30");
			assertTrue(out, out.contains("toast 领取失败，请重试QAQ") && !out.contains("popup MReward"));
			// Both failures keep the letter in the list.
			assertEquals(1, RV.messages.size());
		} finally {
			Server.GAME.put("m_message.php", old);
		}
	}

	@Test
	public void customFaceUploadReportsAReplyWithoutItsJsonLine() throws Exception {
		// VIP 6 unlocks the custom face, and a real asset file serves as the picked image.
		Server.player().put("vip_lv", 6);
		login();
		String pick = "pick " + new File("src/main/assets/res/anim/duel/duel_1.png").getAbsolutePath();
		run("tap 58 59", "wait 30", "tap 240 445", "wait 10", pick, "tap 130 445", "wait 30");
		// A successful upload sets face 101 on the server.
		assertEquals(101, Server.player().getInt("face"));
		// put returns the handler it replaces, which is kept as old for the finally block.
		Server.Handler old = Server.GAME.put("m_face.php", NO_JSON_LINE);
		try {
			String out = run("tap 58 59", "wait 30", "tap 240 445", "wait 10", pick, "tap 130 445", "wait 30");
			assertTrue(out, out.contains("toast 与服务器断开连接"));
			// NoTouch is false again, so input is not left blocked after the failure.
			assertFalse(RV.NoTouch);
		} finally {
			Server.GAME.put("m_face.php", old);
		}
	}

	@Test
	public void actorReportsAFailedHiAfterASuccess() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Uses the same noon shift as actorSaysHiSharesAndExchangesCodes.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour <= 12 ? 12 - hour : 36 - hour)));
		Server.Handler old = Server.GAME.get("m_hi.php");
		try {
			login();
			run("tap 220 450", "wait 30", "tap 377 203", "wait 30");
			// as in the evening: its stamina not yet taken
			RV.save.noon_tl = RV.save.night_tl = false;
			// The next greeting gets a reply with no JSON line.
			Server.GAME.put("m_hi.php", NO_JSON_LINE);
			String out = run("tap 377 203", "wait 30");
			assertTrue(out, out.contains("toast 打招呼失败了呢QAQ"));
			assertFalse(RV.NoTouch);
		} finally {
			Server.GAME.put("m_hi.php", old);
			TimeZone.setDefault(zone);
		}
	}
}
