/*
 * Checks the readers and rules behind the top icons without tapping, mostly on data built from the
 * server's data.json: card timers, the day pack's start, activity milestones, VIP money and
 * MSign's day buttons. signDaysAsOnThe21st opens the sign screen and reaches its MSign through
 * TopIconsTest.hub.
 */
package game.mini_top;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game.Game;
import game.data.DActive;
import game.data.DUser;
import game.data.DVipCof;
import game.root.RF;
import game.root.RV;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import meltera.rt.XButton;
import meltera.rt.XSprite;

/** The rules the top icons rest on: DUser's and DActive's readers, RF's money texts, MSign's days. */
public class TopRulesTest extends Game {
	static JSONObject data(String key) throws Exception {
		// The path is relative to the working directory the tests run in; the file is read as
		// UTF-8, and one top-level object is returned.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONObject(key);
	}

	@Test
	public void userAndActiveReaders() throws Exception {
		JSONObject conf = data("config"), p = data("player").put("skill", new JSONObject());
		int now = (int) (System.currentTimeMillis() / 1000);
		// A card draw at the current time leaves 600 s until the next one. With card_dim removed,
		// its timer reads 0 until update gives it a time, and then reads 50 h.
		p.put("card_money", new JSONObject().put("num", 2).put("time", now)).remove("card_dim");
		p.put("day_package", new JSONObject("{data:[1,0]}").put("time", now));
		p.getJSONObject("active").put("1", new JSONObject("{num:300,sw:[1,0]}")).put("2", new JSONObject("{num:0}"));
		RF.ReadActive(conf.getJSONObject("active"));
		DUser user = new DUser(p);
		assertEquals(600, user.card_money.nextTime(new Date(now * 1000L)));
		assertEquals(0, user.card_dim.nextTime(new Date(now * 1000L)));
		user.card_dim.update(new JSONObject().put("time", now), false);
		assertEquals(50 * 3600, user.card_dim.nextTime(new Date(now * 1000L)));
		// packs.time is today's local midnight in seconds; the milliseconds left in the Calendar
		// vanish in the division by 1000.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		assertEquals(midnight.getTimeInMillis() / 1000, user.packs.time);
		assertArrayEquals(new int[] {1, 0}, user.packs.sw);
		DUser.active first = user.findActive(1);
		DActive config = RV.actives.get(0);
		// Activity 1 has 300 with sw [1,0], so its first milestone reads as claimed and its third
		// does not. Activity 2, with no sw, reads 0, and an unknown id gives null.
		assertEquals(300, first.num);
		assertEquals(1, first.getMF(config.data[0]));
		assertEquals(0, first.getMF(config.data[2]));
		assertEquals(0, user.findActive(2).getMF(0));
		assertNull(user.findActive(9));
		assertEquals(0, config.data[0].id);
		assertEquals(5, new DActive(2, conf.getJSONObject("active").getJSONObject("2")).data[1].id);
		try {
			// A type 1 milestone with no id field makes the constructor throw JSONException.
			new DActive(3, new JSONObject("{type:1,start:0,end:0,name:'',msg:'',data:[{m:1,f:1}]}"));
			fail("a dress milestone needs its id");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void moneyTextAndWhatTheNextVipNeeds() throws Exception {
		assertEquals("100000", RF.makerMoney(100000));
		assertEquals("10万", RF.makerMoney(100001));
		assertEquals("99999万", RF.makerMoney(999999999));
		assertEquals("10亿", RF.makerMoney(1000000000));
		RV.vipConfig = new ArrayList<DVipCof>();
		// VIP levels 1 to 6 come from the config, keyed by the level as a string.
		for (int lv = 1; lv <= 6; lv++) RV.vipConfig.add(new DVipCof(data("config").getJSONObject("vip_config").getJSONObject("" + lv)));
		RV.dUser = new DUser(data("player").put("skill", new JSONObject()));
		// At the data's starting VIP level the next level needs 60; at VIP 1 with a diamond_c of
		// 100 it needs 200.
		assertEquals(60, RF.nextMoney());
		RV.dUser.viplv = 1;
		RV.dUser.diamond_c = 100;
		assertEquals(200, RF.nextMoney());
	}

	/** Which of the four buttons under the month shows */
	static String shown(MSign sign) throws Exception {
		// back is a private sprite of XButton, read by reflection; the first visible one wins, and
		// "" means none is shown.
		XButton[] b = {sign.enter, sign.fill, sign.over, sign.noEnter};
		String[] names = {"enter", "fill", "over", "noEnter"};
		Field back = XButton.class.getDeclaredField("back");
		back.setAccessible(true);
		for (int i = 0; i < b.length; i++) if (((XSprite) back.get(b[i])).visible) return names[i];
		return "";
	}

	@Test
	public void signDaysAsOnThe21st() throws Exception {
		login();
		RV.dUser.sign[2] = 1;
		run("tap 40 170", "wait 30");
		MSign sign = TopIconsTest.hub().mSign;
		sign.day = 21;
		// makerData redraws the month for day 21: index 2 shows in sign1, 3 in sign2 and 14 in
		// sign3, while 21 and 24, after today, show in neither.
		sign.makerData();
		assertTrue(sign.sign1[2].visible);
		assertTrue(sign.sign2[3].visible);
		assertTrue(sign.sign3[14].visible);
		assertFalse(sign.sign2[21].visible || sign.sign3[24].visible);
		// Index 20 is today (day 21 minus one) and can be signed, and 2 was already signed. 4 and
		// 19 offer make-up, while 3, also in the past, and the days after today offer nothing.
		String[] expected = {"over", "noEnter", "fill", "fill", "enter", "noEnter", "noEnter"};
		int[] days = {2, 3, 4, 19, 20, 21, 24};
		for (int i = 0; i < days.length; i++) {
			sign.updateSign(days[i]);
			assertEquals("index " + days[i], expected[i], shown(sign));
		}
	}
}
