/*
 * Calls RF's formatters, its level-up check and LMini's offers and reward events directly, outside
 * the tap flow. It checks the results, the message box marks and the latest toast against the
 * server's player data.
 */
package game.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.Game;
import game.data.DDress;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Server;

/** The rules the hub's jobs rest on: RF's formatting and level-up, LMini's offers and its refusals. */
public class HubRulesTest extends Game {
	@Test
	public void timesAndMoneyAreFormatted() {
		// 3725 s is 1 h, 2 min and 5 s; a zero hour is left out, while zero seconds after minutes
		// are kept.
		assertEquals("1时2分5秒", RF.makerTime(3725));
		assertEquals("1分0秒", RF.makerTime(60));
		assertEquals("59秒", RF.makerTime(59));
		// Here every part is two digits, filled with zeros.
		assertEquals("01:02:05", RF.makerTimeAll(3725));
		assertEquals("00:01:05", RF.makerTimeAll(65));
		assertEquals("00:00:09", RF.makerTimeAll(9));
		// Up to 100000 the figure is plain. Above that it is in whole 万, truncated, so 100001 /
		// 10000 = 10 and 999999999 / 10000 = 99999; from 10^9 it is in 亿.
		assertEquals("100000", RF.makerMoney(100000));
		assertEquals("10万", RF.makerMoney(100001));
		assertEquals("99999万", RF.makerMoney(999999999));
		assertEquals("10亿", RF.makerMoney(1000000000));
	}

	@Test
	public void levelUpAsksTheServerOnlyAtFullExperience() throws Exception {
		login();
		Server.player().put("exp_now", 100);
		RV.dUser.exp = 99;
		// The client's experience is below full, so no request is made and the server stays at
		// level 5.
		assertFalse(RF.upLevel());
		assertEquals(5, Server.player().getInt("level"));
		Server.player().put("exp_now", 80);
		RV.dUser.exp = 100;
		// The client is full but the server has only 80, so the server refuses and the level
		// stays.
		assertFalse(RF.upLevel());
		assertEquals(5, RV.dUser.level);
		Server.player().put("exp_now", 100);
		assertTrue(RF.upLevel());
		assertEquals(6, RV.dUser.level);
		assertEquals(0, RV.dUser.exp);
		assertEquals(150, RV.dUser.exp_max);
	}

	@Test
	public void offersFollowDiamondsAndRefusalsShowTheirToasts() throws Exception {
		login();
		LMini mini = new LMini(null);
		RV.dUser.diamond = 59;
		mini.showTL();
		// Below 60 diamonds the offer shows mark 3; at 60 it shows mark 1.
		assertEquals(3, mini.messageBox.mark);
		RV.dUser.diamond = 60;
		mini.showTL();
		assertEquals(1, mini.messageBox.mark);
		mini.showMoney();
		assertEquals(2, mini.messageBox.mark);
		assertEquals("钻石不足(客户端数据异常请重新登录)", toast(mini.getMoney));
		Server.player().put("diamond", 100).put("physical_time", 1);
		assertEquals("次数余额不足(客户端数据异常请重新登录)", toast(mini.getTL));
		// A new LMini created after pointing baseUrl at port 1 reaches no server at all.
		RV.baseUrl = "http://config.example:1/";
		mini = new LMini(null);
		assertEquals("已与服务器断开连接", toast(mini.getTL));
		assertEquals("获取奖励失败", toast(mini.lottery));
	}

	private static String toast(RT.Event event) {
		// Runs the event's start and then its end directly, so the toast is raised before
		// ShadowToast is read.
		event.SEvent();
		event.EEvent();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void dressBonusesForNoticesTakeTheirOwnBase() throws Exception {
		DDress dress = new DDress(9, new JSONObject("{name:n,msg:m,goodwill:0,skill:[],lv:2,task_money:10,task_time:4,skill_money:0,skill_time:0}"));
		dress.sLv = 5;
		// At star level 5, a task_money of 10 gives 14 and a task_time of 4 gives 5.
		assertEquals(14, dress.getTaskMoney());
		assertEquals(5, dress.getTaskTime());
	}
}
