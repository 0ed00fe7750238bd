/*
 * Parses one server JSON profile into the player's fields and, along the way, feeds shared state:
 * skills, missions, tasks, wardrobe and background go to RF readers, the current date is marked in
 * RV.dates, and several RV.save values are set. Inner classes hold the daily package (pack),
 * per-activity progress (active) and the two timed cards (card). updateActive and updatePack later
 * replace those parts from newer responses.
 */
package game.data;

import android.annotation.SuppressLint;

import game.root.RF;
import game.root.RV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DUser {
	public int uid;
	public String name;
	public int level;
	public int tl; // 体力
	public int tl_max; // 体力最大值
	public int money; // 金币
	public int diamond;
	public int diamond_c; // 充值钻石
	public int sword; // 灵力
	public int goodwill; // 魅力
	public int exp;
	public int exp_max;
	public int gw_now;
	public int back_index;
	public int dress_index;
	public int face;
	public String items;
	public int month_card; // 月卡时间
	public card card_money; // 金钱卡
	public card card_dim; // 钻石卡
	public int status_sword;
	public int status_goodwill;
	public int viplv;
	public int tl_times;
	public int money_times;
	public int lottery_times;
	public int hi_times;
	public int sign[];
	public int share;
	public pack packs;
	public List<active> actives;

	/**
	 * Keys read outside an inner try are required: a missing one throws, the outer catch swallows
	 * it, and every later field stays at its default, card_money and card_dim included.
	 */
	public DUser(JSONObject jo) {
		try {
			uid = jo.getInt("uid");
			name = jo.getString("name");
			level = jo.getInt("level");
			if(level>=4){
				// 教学进度结束
				RV.save.teachIndex=1000;
			}
			tl = jo.getInt("physical");
			tl_max = jo.getInt("physical_max");
			money = jo.getInt("money");
			diamond = jo.getInt("diamond");
			diamond_c = jo.getInt("diamond_c");
			sword = jo.getInt("sword");
			goodwill = jo.getInt("goodwill");
			exp = jo.getInt("exp_now");
			exp_max = jo.getInt("exp_max");
			gw_now = jo.getInt("gw_now");
			back_index = jo.getInt("back_index");
			dress_index = jo.getInt("dress_index");
			face = jo.getInt("face");
			items = jo.getString("items");
			month_card = jo.getInt("month_card");

			// 技能
			RF.ReadSkill(jo.getJSONObject("skill"));

			// 任务
			try {
				// Unlike the skill read above, this and the following optional sections each sit
				// in their own try, so a missing key skips only that section.
				RF.ReadMission(jo.getJSONObject("mission"));
			} catch (Exception e) {
				// 以后没有任务
			}

			// 每日任务
			try {
				RF.ReadTask(jo.getJSONObject("task"));
			} catch (Exception e) {
				// 以后没有任务
			}

			// 换装
			try {
				RF.ReadWard(jo.getJSONObject("wardrobe"), 0);
			} catch (Exception e) {
			}
			try {
				RF.ReadWard(jo.getJSONObject("background"), 1);
			} catch (Exception e) {
			}
			// 约会
			try {
				// findDate gives null for an id not in RV.dates; the assignment then throws and
				// the catch drops it, so only a known date gets its time and status 1.
				int date_id = jo.getJSONObject("date").getInt("id");
				int Ctime = jo.getJSONObject("date").getInt("time");
				DDate date = findDate(date_id);
				date.Ctime = Ctime;
				date.status = 1;
			} catch (Exception e) {
			}
			// 金钱卡
			try {
				card_money = new card(jo.getJSONObject("card_money"), true);
			} catch (Exception e) {
			}

			// 钻石卡
			try {
				card_dim = new card(jo.getJSONObject("card_dim"), false);
			} catch (Exception e) {
			}

			// A missing card becomes one with num and time 0; nextTime on it returns 0, since time
			// minus (now minus the window) is negative.
			if (card_money == null) {
				card_money = new card();
			}

			if (card_dim == null) {
				card_dim = new card();
			}

			status_sword = jo.getInt("strength_status");
			status_goodwill = jo.getInt("goodwill_status");
			viplv = jo.getInt("vip_lv");
			tl_times = jo.getInt("physical_time");
			money_times = jo.getInt("money_time");
			lottery_times = jo.getInt("lottery_time");

			// 兑换时间为0时重新计算抽奖
			if (lottery_times == 0) {
				RV.save.lotteryTime = 0;
			}
			hi_times = jo.getInt("hi_time"); // 0 表示显示午餐和晚餐

			if (hi_times == 0) {
				RV.save.night_tl = false;
				RV.save.noon_tl = false;
				RV.save.Save();
			}

			JSONArray signjson = jo.getJSONArray("sign");
			sign = new int[signjson.length()];

			for (int i = 0; i < sign.length; i++) {
				sign[i] = signjson.getInt(i);
			}

			share = jo.getInt("share");
			// 当天礼包
			packs = new pack(jo.getJSONObject("day_package"));

			// 活动每一项的完成情况
			JSONObject acObj = jo.getJSONObject("active");

			actives = new ArrayList<DUser.active>();

			// Keys are activity ids as strings; a non-numeric key makes Integer.valueOf throw, and
			// the outer catch leaves only the entries read before it.
			Iterator<String> keys = acObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				int id = Integer.valueOf(key);
				actives.add(new active(id, acObj.getJSONObject(key)));
			}

		} catch (Exception e) {
		}
	}

	/**
	 * The new list is assigned before the loop, so a failure partway leaves it partly filled and,
	 * unlike in the constructor, the exception reaches the caller.
	 */
	public void updateActive(JSONObject json) throws JSONException {
		if(actives!=null){
			actives.clear();
			actives=null;
		}
		actives = new ArrayList<DUser.active>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			int id = Integer.valueOf(key);
			actives.add(new active(id, json.getJSONObject(key)));
		}
	}

	/**
	 * The pack is built before assignment, so a parse failure throws and keeps the previous packs.
	 */
	public void updatePack(JSONObject json) throws JSONException, ParseException {

		packs = new pack(json);

	}

	public active findActive(int id) {
		if (actives != null) {
			for (int ii = 0; ii < actives.size(); ii++) {
				if (actives.get(ii).id == id) {
					return actives.get(ii);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public DDate findDate(int id) {
		for (DDate date : RV.dates) {
			if (date.id == id) {
				return date;
			}
		}
		return null;
	}

	public class pack {
		public int time;
		public int[] sw;

		/**
		 * A positive time in epoch seconds is cut to midnight of that day in the device time zone
		 * by formatting only year, month and day and parsing them back; a 15:30 local stamp
		 * becomes 00:00 the same day. Zero or negative times stay as given.
		 */
		public pack(JSONObject json) throws JSONException, ParseException {
			time = json.getInt("time");
			if (time > 0) {
				long timel = (long) time * 1000;
				String ti[] = new SimpleDateFormat("yyyy|MM|dd").format(new Date(timel)).split("\\|");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dd = sdf.parse(ti[0] + "-" + ti[1] + "-" + ti[2]);
				time = (int) (dd.getTime() / 1000);
			}
			sw = new int[json.getJSONArray("data").length()];
			for (int i = 0; i < sw.length; i++) {
				sw[i] = json.getJSONArray("data").getInt(i);
			}
		}
	}

	public class active {
		public int id;
		public int num;
		public int data[];

		public int getMF(int index) {
			if (data != null && index <= data.length - 1) {
				return data[index];
			} else {
				return 0;
			}
		}

		/**
		 * Looks for this reward, by reference, in every configured activity's data; break exits
		 * only the inner loop, so a match in a later activity wins and no match leaves index 0.
		 * That index then reads this progress array, giving 0 past its end.
		 */
		public int getMF(DActive.mf reward) {
			if (data != null) {
				int index = 0;
				for (int i = 0; i < RV.actives.size(); i++) {
					DActive active = RV.actives.get(i);
					for (int j = 0; j < active.data.length; j++) {
						if (active.data[j] == reward) {
							index = j;
							break;
						}
					}
				}

				if (index <= data.length - 1) {
					return data[index];
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}

		/**
		 * Without num it returns early and data stays null, so both getMF overloads return 0.
		 */
		public active(int id, JSONObject json) {
			this.id = id;

			try {
				this.num = json.getInt("num");
			} catch (Exception e) {
				return;
			}
			try {

				JSONArray ja = json.getJSONArray("sw");
				data = new int[ja.length()];

				for (int i = 0; i < data.length; i++) {
					data[i] = ja.getInt(i);
				}

			} catch (Exception e) {

			}
		}
	}

	public class card {
		public int num; // 周期
		public int time; // 上次更新时间
		boolean isnum = false;

		public card() {
			num = 0;
			time = 0;
		}

		public card(JSONObject json, boolean isnum) throws JSONException {
			if (isnum) {
				num = json.getInt("num");
				this.isnum = isnum;
			} else {
				num = 0;
			}
			time = json.getInt("time");
		}

		public void update(JSONObject json, boolean isnum) throws JSONException {
			if (isnum) {
				num = json.getInt("num");
				this.isnum = isnum;
			} else {
				num = 1;
			}
			time = json.getInt("time");
		}

		/**
		 * Seconds left until time plus a window of 10 minutes when isnum, else 50 hours, floored
		 * at 0; isnum, time 1000, now 1300 gives 1000 - (1300 - 600) = 300.
		 */
		public int nextTime(Date date) {
			int now = (int) (date.getTime() / 1000);
			int max_t = time - ((now - (isnum ? (10 * 60) : (50 * 60 * 60))));

			if (max_t <= 0) {
				max_t = 0;
			}
			return max_t;
		}
	}

}
