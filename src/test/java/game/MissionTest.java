/*
 * Plays missions from the hub as a VIP 0 player. It covers the chapter and map lists, a map's
 * stamina cost, the chat level with its refused speed-up, giving up, winning and sweep. Maps are
 * looked up by id across all chapters. Two tests build a map from packed bytes and start SMission
 * directly, to check how lines are shown and how the score sets the stars.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.data.DBMission;
import game.data.DMapInfo;
import game.data.PackReadTest;
import game.root.RV;
import game.scene.SMain;
import game.scene.SMission;

import meltera.rt.XButton;
import meltera.rt.XRWFile;
import meltera.rt.XSprite;
import meltera.rt.XVal;

import java.lang.reflect.Field;

import org.junit.Test;

import stubs.Server;

/** Missions: the hub's first button, chapters, maps, the chat level, its result, sweep (the player is VIP 0). */
public class MissionTest extends Game {
	/**
	 * These are screen taps the tests reuse. CHAPTERS opens the chapter list, FIRST and SECOND
	 * pick the first and second entries, START starts the shown map, BAR taps the bottom of the
	 * screen, and OK and YES answer message boxes.
	 */
	static final String CHAPTERS = "tap 48 745", FIRST = "tap 243 175", SECOND = "tap 243 275", START = "tap 285 540", BAR = "tap 240 760",
			OK = "tap 350 515", YES = "tap 150 515";

	/**
	 * Searches every chapter's list and returns the first map with this id, or null when no map
	 * has it.
	 */
	static DMapInfo map(int id) {
		for (DBMission chapter : RV.mission.bmission)
			for (DMapInfo m : chapter.list) if (m.id == id) return m;
		return null;
	}

	/** Logs in and opens the first chapter's maps: 101 (cleared, 3 stars) then 102 */
	String maps() throws Exception {
		login();
		return run(CHAPTERS, "wait 30", FIRST, "wait 30", "look");
	}

	@Test
	public void lockedChapterSaysWhatItNeeds() throws Exception {
		login();
		// With every map of the first chapter open, tapping the first entry shows a chapter's
		// entry needs: level 10, intimacy 200 and overall strength 100.
		for (DMapInfo m : RV.mission.bmission.get(0).list) m.open = true;
		String out = run(CHAPTERS, "wait 30", FIRST, "wait 30", "look");
		assertTrue(out, out.contains("[进入关卡需求：] [等级：10] [亲密度：200] [综合实力：100]"));
		out = run(OK, "wait 10", SECOND, "wait 30", "look");
		assertTrue(out, out.contains("[3.新的伙伴]"));
	}

	@Test
	public void chapterListsItsMapsAndAMapItsCost() throws Exception {
		String out = maps();
		assertTrue(out, out.contains("[1.初次见面] [对话人:Kris] [2.第一次排练]") && !out.contains("3.新的伙伴"));
		// The cost is -1 until the map's details are fetched, and 5 afterwards.
		assertEquals(-1, map(102).tl);
		out = run(FIRST, "wait 40", "look");
		assertTrue(out, out.contains("[第一次排练] [消耗体力:5] [剩余:5/5]"));
		assertEquals(5, map(102).tl);
	}

	@Test
	public void chatShowsLinesRefusesSkipAndGivingUpLoses() throws Exception {
		maps();
		String out = run(FIRST, "wait 40", START, "wait 130", "look");
		assertTrue(out, out.contains("scene SMission") && out.contains("[小星，今天的排练准备好了吗？] [Kris，别忘了下午还有采访。]"));
		// At VIP 0, on a map not yet cleared, the speed-up button is refused with a message.
		out = run("tap 50 40", "wait 30", "look");
		assertTrue(out, out.contains("[提示] [拥有VIP1级以上，或者通关关卡即可] [使用加速功能。]"));
		out = run(OK, "wait 5", BAR, "wait 25", "tap 386 665", "wait 90", "look");
		// After the first choice, the progress reads 50%.
		assertTrue(out, out.contains("[准备好了，我们开始吧！]") && out.contains("[50%]"));
		out = run("back", "wait 30", "look");
		assertTrue(out, out.contains("[警告] [是否结束当前关卡?] [确定] [取消]"));
		out = run(YES, "wait 30", "tap 240 445", "wait 60");
		assertTrue(out, out.contains("scene SMain"));
		// Giving up leaves map 102 not open.
		assertFalse(map(102).open);
	}

	@Test
	public void winShowsRewardsAndStarsRestartPlaysAgain() throws Exception {
		maps();
		// Two choices win the map: 20 exp, level 5 to 6, and 2 stars on map 102.
		String out = run(FIRST, "wait 40", START, "wait 130", BAR, "wait 25", "tap 386 665", "wait 160", BAR, "wait 25", "tap 386 717", "wait 250", "look");
		assertTrue(out, out.contains("[经验 + 20] [等级：5 > 6]"));
		assertEquals(2, map(102).xin);
		// Restart resets the progress to 0% and goes back to the first line.
		out = run("tap 250 550", "wait 10", "tap 170 575", "wait 130", "look");
		assertTrue(out, out.contains("[0%]") && out.contains("[小星，今天的排练准备好了吗？]"));
		// A second win through the other first choice shows the next map and brings map 102's
		// times to 4.
		out = run(BAR, "wait 25", "tap 386 769", "wait 160", BAR, "wait 25", "tap 386 717", "wait 250", "tap 240 445", "wait 60", "look");
		assertTrue(out, out.contains("scene SMain") && out.contains("[3.新的伙伴]"));
		assertEquals(4, map(102).times);
	}

	@Test
	public void sweepNeedsVip4() throws Exception {
		maps();
		String out = run(SECOND, "wait 40", "tap 400 540", "wait 5");
		assertTrue(out, out.contains("toast VIP4级开放此功能"));
		// Sweep is refused, and map 101's times stay at 4.
		assertEquals(4, map(101).times);
	}

	@Test
	public void linesTakeTheFaceAndNameAndTheScoreDecidesTheEnd() throws Exception {
		login();
		// one map: two NPC lines, then a choice of 99 or 100 points
		DMapInfo map = new DMapInfo(new XRWFile(PackReadTest.bytes("测", 103, 1, 9, "Kris", 3,
				0, "\\face[小美]\\name和\\name", 0, 0, 0, "说\\face[Kris]", 0, 0, 1, "", 0, 2, "差", 99, 1, "好", 100, 2)));
		// Starting SMission directly skips the hub. \name becomes the player's name and only a
		// leading \face tag is removed, as the first look shows.
		XVal.scene = new SMission(map);
		String out = run("wait 20", "look", BAR, "wait 25", "tap 386 717", "wait 220");
		assertTrue(out, out.contains("[小星和小星] [说\\face[Kris]]"));
		// Choosing the 99-point line gives no star; the 100-point line below gives one star and 10
		// exp.
		assertEquals(0, map.xin);
		XVal.scene = new SMission(map);
		out = run("wait 20", BAR, "wait 25", "tap 386 769", "wait 220", "look");
		assertTrue(out, out.contains("[经验 + 10]"));
		assertEquals(1, map.xin);
	}

	@Test
	public void startingAMissionTakesTheHubsMarkersAndLotteryAway() throws Exception {
		maps();
		SMain hub = (SMain) XVal.scene;
		// Reads private fields by reflection: the hub's marker sprites, its lottery button and
		// that button's back sprite.
		Field points = SMain.class.getDeclaredField("points"), lottery = SMain.class.getDeclaredField("lottery"), back = XButton.class.getDeclaredField("back");
		points.setAccessible(true);
		lottery.setAccessible(true);
		back.setAccessible(true);
		String out = run(FIRST, "wait 40", START, "wait 30");
		assertTrue(out, out.contains("scene SMission"));
		// Once SMission starts, none of these may still be in the drawn sprite list.
		for (XSprite point : (XSprite[]) points.get(hub)) assertFalse(sprites().contains(point));
		assertFalse(sprites().contains(back.get(lottery.get(hub))));
	}

	@Test
	public void aNameWithADollarSignIsShownAsIs() throws Exception {
		// A '$' in the name must come through the \name substitution unchanged.
		Server.player().put("name", "小$星");
		login();
		XVal.scene = new SMission(new DMapInfo(new XRWFile(PackReadTest.bytes("测", 103, 1, 9, "Kris", 1, 0, "你好\\name", 0, 0))));
		String out = run("wait 20", "look");
		assertTrue(out, out.contains("[你好小$星]"));
	}

	@Test
	public void failedMapFetchAfterOneThatWorkedSaysItFailed() throws Exception {
		maps();
		String out = run(FIRST, "wait 40", "tap 435 245", "wait 30");
		// The first map fetch works and opens MSmsSelect.
		assertTrue(out, out.contains("popup MSmsSelect"));
		// put returns the replaced handler, and it is restored in finally before the assertion
		// runs.
		Server.Handler old = Server.GAME.put("m_config.php", DOWN);
		try {
			out = run(SECOND, "wait 40");
		} finally {
			Server.GAME.put("m_config.php", old);
		}
		// The failed fetch gives a toast and opens no MSmsSelect popup.
		assertTrue(out, out.contains("toast 获取关卡信息失败") && !out.contains("popup MSmsSelect"));
	}
}
