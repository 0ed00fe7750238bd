/*
 * Drives the hub's four timed jobs by taps, then checks the toasts that run prints and the state
 * left in RV and RF. Each test logs in first, and the tests that speed a job up call diamonds()
 * beforehand, because speeding costs diamonds. Jobs that must end on their own are waited out with
 * until, because their timers follow the wall clock, not frames. The failure tests swap a handler
 * in Server.GAME and put the previous one back in finally, so later tests see the normal handlers.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.data.DDate;
import game.data.DNotice;
import game.data.DSkill;
import game.root.RF;
import game.root.RV;

import java.util.Date;
import java.util.function.BooleanSupplier;

import meltera.rt.XWeb;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Server;

/** Practice, notices, wardrobe and dates (the hub's bottom buttons 1..4), and the timers RT finishes them by. */
public class TimedTest extends Game {
	/** Message box: OK */
	static final String OK = "tap 150 515";

	/** Runs frames until the condition holds (RT's timers run on real time), at most about 20 s. */
	void until(BooleanSupplier done) throws Exception {
		// The clock is read again on each pass, so slow frames mean fewer passes, not a longer
		// limit. The condition is checked before the first wait, so a condition that already holds
		// costs no frames.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) run("wait 20");
		// Checked once more after the loop, so running out of time fails here instead of letting
		// the caller go on.
		assertTrue(done.getAsBoolean());
	}

	/** Claims the first letter: 5 diamonds. */
	void diamonds() throws Exception {
		// The waits between taps let each screen and its server reply settle before the next tap
		// lands.
		run("tap 35 245", "wait 40", "tap 359 237", "wait 30", "tap 250 465", "wait 30", "tap 400 197", "wait 30");
		assertEquals(5, RV.dUser.diamond);
	}

	@Test
	public void practiceLearnsUntilItsTimeIsUp() throws Exception {
		login();
		// Starting the practice costs 25, so money drops from 20000 to 19975.
		String out = run("tap 144 745", "wait 30", "tap 380 655", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 已开始练习唱歌"));
		assertEquals(20000 - 25, RV.dUser.money);
		// A second practice is refused while one is running.
		out = run("tap 196 235", "wait 5", "tap 380 655", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 练习数已达最大"));
		out = run("tap 100 235", "wait 5", "tap 260 655", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 钻石不足"));
		// Tapping the same button cancels the running practice and a further tap restarts it, so a
		// practice is running when the wait below begins.
		out = run("tap 380 655", "wait 10", OK, "wait 30", "tap 380 655", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 成功取消练习") && out.contains("toast 已开始练习唱歌"));
		// sword reaching 31 marks the end of the practice; skill 1 is then at level 2 with status
		// −1, the value a finished job is left with.
		until(() -> RV.dUser.sword == 31);
		assertEquals(2, RF.FindSkill(1).lv);
		assertEquals(-1, RF.FindSkill(1).status);
	}

	@Test
	public void noticesAcceptCancelSpeedAndFinish() throws Exception {
		login();
		diamonds();
		// The same button accepts the notice and, while it runs, cancels it; both toasts must
		// appear in this one output.
		String out = run("tap 240 745", "wait 30", "tap 243 175", "wait 30", "tap 103 214", "wait 5", "tap 400 655", "wait 10", OK, "wait 30",
				"tap 400 655", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 已成功接下通告《选秀评委》") && out.contains("toast 成功取消任务"));
		// Accepting again and then speeding the notice up leaves money at 23000 and diamonds at 4,
		// so one of the five was spent.
		out = run("tap 400 655", "wait 10", OK, "wait 30", "tap 270 655", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 成功加速完成通告"));
		assertEquals(20000 + 1000 + 2000, RV.dUser.money);
		assertEquals(4, RV.dUser.diamond);
		out = run("tap 103 164", "wait 5", "tap 400 655", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 已成功接下通告《综艺嘉宾》"));
		// The second notice ends on its own; finishing it adds 500 and raises isLevelUp.
		until(() -> RV.isLevelUp);
		assertEquals(20000 + 1000 + 2000 + 500, RV.dUser.money);
		assertEquals(-1, RV.notice.get(0).list.get(0).status);
		// Two taps dismiss the level-up, after which the user is at level 6.
		run("tap 425 100", "wait 10", "tap 425 100", "wait 30");
		assertFalse(RV.isLevelUp);
		assertEquals(6, RV.dUser.level);
	}

	@Test
	public void wardrobeStarsUpAndEquips() throws Exception {
		login();
		// The first dress tried has too few fragments to star up.
		String out = run("tap 336 745", "wait 30", "tap 295 253", "wait 10", "tap 275 437", "wait 30", "tap 415 205", "wait 10");
		assertTrue(out, out.contains("toast 碎片数量不足QAQ"));
		// Dress 2 stars up to 1 and is equipped, and updateDress is expected to be false
		// afterwards.
		out = run("tap 188 253", "wait 10", "tap 275 437", "wait 30", "tap 375 437", "wait 30");
		assertTrue(out, out.contains("toast 升级成功") && out.contains("toast 替换着装成功"));
		assertEquals(1, RF.FindDress(2).sLv);
		assertEquals(2, RV.dUser.dress_index);
		assertFalse(RV.updateDress);
		out = run("tap 336 745", "wait 30", "tap 151 150", "wait 30", "tap 81 253", "wait 10", "tap 375 437", "wait 30");
		assertTrue(out, out.contains("toast 替换着装成功"));
	}

	@Test
	public void datesStartCancelSpeedAndFinish() throws Exception {
		login();
		diamonds();
		// Starts the second date in the list, then cancels it with the same button.
		String out = run("tap 432 745", "wait 30", "tap 196 235", "wait 5", "tap 380 615", "wait 10", OK, "wait 30",
				"tap 380 615", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 约会【游乐园】开始咯") && out.contains("toast 成功取消约会"));
		// Speeding up the restarted date leaves goodwill at 60 and diamonds at 2, so three of the
		// five were spent.
		out = run("tap 380 615", "wait 10", OK, "wait 30", "tap 260 615", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 加速成功"));
		assertEquals(60, RV.dUser.goodwill);
		assertEquals(2, RV.dUser.diamond);
		out = run("tap 100 235", "wait 5", "tap 380 615", "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 约会【咖啡厅】开始咯"));
		// The first date in the list then ends on its own and adds 5 to goodwill.
		until(() -> RV.dUser.goodwill == 65);
		assertEquals(-1, RV.dates.get(0).status);
	}

	@Test
	public void timeLeft() throws Exception {
		login();
		// A fixed clock of 1010 s against a start time of 1000 puts the elapsed time at 10 s.
		Date at = new Date(1010 * 1000L);
		DSkill skill = new DSkill();
		skill.lv = 3;
		skill.time = 1000;
		// While status is 0, no time is left, whatever the level.
		assertEquals(0, skill.getTime(at));
		skill.status = 1;
		// With status 1, the time left is the duration minus the elapsed time: 20 here implies a
		// 30 s practice at level 3, and 790 at level 40 implies 800 s.
		assertEquals(20, skill.getTime(at));
		skill.lv = 40;
		assertEquals(790, skill.getTime(at));
		DNotice notice = new DNotice(9, new JSONObject("{class:1,title:t,msg:m,time:120,money:1,tl:1,skill1:{id:1,lv:1}}"));
		assertEquals(120, notice.getTime());
		DDate date = new DDate(new JSONObject("{id:9,name:n,add:1,diamond:0,time:600}"));
		date.Ctime = 1000;
		// 600 − 10 = 590, but only once the date counts as running.
		assertEquals(0, date.getTime(at));
		date.status = 1;
		assertEquals(590, date.getTime(at));
		// Dress 4 shortens jobs: the level 3 practice drops to 29 s (19 s left) and the notice to
		// 114 s. dress_index is set back to 1 afterwards.
		RV.dUser.dress_index = 4;
		skill.lv = 3;
		assertEquals(29 - 10, skill.getTime(at));
		assertEquals(120 - 6, notice.getTime());
		RV.dUser.dress_index = 1;
	}

	@Test
	public void readersApplyTheServersState() throws Exception {
		login();
		int now = (int) (System.currentTimeMillis() / 1000);
		// A skill with a nonzero start time is read as running (status 1), and a start time of 0
		// as idle (−1).
		RF.ReadSkill(new JSONObject("{'2':{lv:4,time:" + now + "},'3':{lv:2,time:0}}"));
		assertEquals(4, RF.FindSkill(2).lv);
		assertEquals(1, RF.FindSkill(2).status);
		assertEquals(-1, RF.FindSkill(3).status);
		DNotice first = RV.notice.get(0).list.get(0), third = RV.notice.get(1).list.get(0);
		first.status = 1;
		first.starttime = now;
		// Only notice 3 is listed as running, so the first notice, marked running just above, is
		// reset to −1, and notice 3 takes the given start time.
		RF.ReadTask(new JSONObject("{'3':" + now + "}"));
		assertEquals(-1, first.status);
		assertEquals(1, third.status);
		assertEquals(now, third.starttime);
		// The second argument picks the collection, 0 for dresses and 1 for backgrounds; a dress
		// named in the data opens and one left out stays closed.
		RF.ReadWard(new JSONObject("{'5':{lv:2,num:7}}"), 0);
		RF.ReadWard(new JSONObject("{'3':{lv:1,num:4}}"), 1);
		assertEquals(2, RF.FindDress(5).sLv);
		assertEquals(7, RF.FindDress(5).num);
		assertTrue(RF.FindDress(5).open);
		assertFalse(RF.FindDress(6).open);
		assertEquals(4, RF.FindBackground(3).num);
	}

	@Test
	public void taskThreadFinishesOnlyWhatIsDue() throws Exception {
		login();
		String ask = RV.baseUrl + "%s.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID + "&type=0&id=%d";
		// Starts practice 1, notices 1 and 3 and date 1 on the server directly, so the server
		// agrees with the state the readers set below.
		for (String php : new String[] {"m_skill 1", "m_task 1", "m_task 3", "m_date 1"})
			XWeb.getUrl(String.format(ask, php.split(" ")[0], Integer.parseInt(php.split(" ")[1])));
		// Start times 100 s in the past make skill 1, notice 1 and the date due; notice 3 starts
		// now and must stay running.
		int past = (int) (System.currentTimeMillis() / 1000) - 100;
		RF.ReadSkill(new JSONObject("{'1':{lv:1,time:" + past + "}}"));
		RF.ReadTask(new JSONObject("{'1':" + past + ",'3':" + (past + 100) + "}"));
		RV.dates.get(0).Ctime = past;
		RV.dates.get(0).status = 1;
		// 20000 − 25 for the practice start plus 500 for notice 1, and goodwill 55 from the date.
		until(() -> RV.dUser.sword == 31 && RV.dUser.money == 20000 - 25 + 500 && RV.dUser.goodwill == 55);
		assertEquals(2, RF.FindSkill(1).lv);
		assertEquals(-1, RF.FindSkill(1).status);
		assertEquals(-1, RV.notice.get(0).list.get(0).status);
		assertEquals(-1, RV.dates.get(0).status);
		assertEquals(1, RV.notice.get(1).list.get(0).status);
	}

	@Test
	public void failedNoticeRequestsAfterOnesThatWorkedSayTheyFailed() throws Exception {
		login();
		// accepts the notice, or cancels it while it runs
		String button = "tap 400 655", out = run("tap 240 745", "wait 30", "tap 243 175", "wait 30", "tap 103 214", "wait 5", button, "wait 10", OK, "wait 30",
				button, "wait 10", OK, "wait 30");
		assertTrue(out, out.contains("toast 已成功接下通告《选秀评委》") && out.contains("toast 成功取消任务"));
		// put returns the handler it replaces, which is kept for restoring.
		Server.Handler old = Server.GAME.put("m_task.php", DOWN);
		try {
			out = run(button, "wait 10", OK, "wait 30");
			assertTrue(out, out.contains("toast 服务器异常") && !out.contains("接下"));
			// A reply without its JSON line counts as a server error, like a downed endpoint.
			Server.GAME.put("m_task.php", NO_JSON_LINE);
			out = run(button, "wait 10", OK, "wait 30");
			assertTrue(out, out.contains("toast 服务器异常") && !out.contains("接下"));
			Server.GAME.put("m_task.php", old);
			// With the normal handler back, the accept goes through, so the next tap is a cancel.
			out = run(button, "wait 10", OK, "wait 30");
			assertTrue(out, out.contains("toast 已成功接下通告《选秀评委》"));
			Server.GAME.put("m_task.php", DOWN);
			// A cancel while the server is down reports a network error and must not report
			// success.
			out = run(button, "wait 10", OK, "wait 30");
			assertTrue(out, out.contains("toast 网络异常") && !out.contains("成功取消"));
		} finally {
			Server.GAME.put("m_task.php", old);
		}
	}

	@Test
	public void failedStarUpAfterOneThatWorkedSaysItFailed() throws Exception {
		// Giving dress 2 25 fragments before login leaves enough for a second star-up after the
		// first.
		Server.player().getJSONObject("wardrobe").getJSONObject("2").put("num", 25);
		login();
		String out = run("tap 336 745", "wait 30", "tap 188 253", "wait 10", "tap 275 437", "wait 30");
		assertTrue(out, out.contains("toast 升级成功"));
		Server.Handler old = Server.GAME.put("m_wardrobe.php", DOWN);
		try {
			out = run("tap 275 437", "wait 30");
		} finally {
			Server.GAME.put("m_wardrobe.php", old);
		}
		// Asserted after the finally block, so the handler is already restored when this check
		// runs.
		assertTrue(out, out.contains("toast 以与服务器断开连接") && !out.contains("升级成功"));
	}
}
