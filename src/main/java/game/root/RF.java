/*
 * Static game logic that fills the shared RV state from server JSON, talks to the server over
 * HTTP, and handles drag scrolling, bitmap composition and text formatting. Login drives the main
 * path: it loads the local mission file, requests the login reply, then calls the Read* parsers in
 * an order where lookup tables exist before anything that searches them. Server replies are read
 * from their second line only. The move_bar and auto_bar methods share the static isMove flag, so
 * a drag sets it and the spring-back step on later calls clears it. loadBitmap feeds both bitmap
 * builders.
 */
package game.root;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.mingxing.sns.MainActivity;
import com.tendcloud.tenddata.TCAgent;

import meltera.rt.XBitmap;
import meltera.rt.XInput;
import meltera.rt.XRWFile;
import meltera.rt.XVal;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DActive;
import game.data.DDate;
import game.data.DDress;
import game.data.DGoods;
import game.data.DMapInfo;
import game.data.DMessage;
import game.data.DMission;
import game.data.DNotice;
import game.data.DNoticeClass;
import game.data.DServer;
import game.data.DSign;
import game.data.DSkill;
import game.data.DUser;
import game.data.DVipCof;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 逻辑方法 */
public class RF {
	/** 是否在移动 */
	static boolean isMove = false;

	/** 经验足够时升级 */
	public static boolean upLevel() throws JSONException {

		// Asks the server only when the experience bar is full; the reply's second line must be
		// JSON with status 1, otherwise no user field changes and false is returned.
		if (RV.dUser.exp >= RV.dUser.exp_max) {
			String s = XWeb.getUrl(RV.baseUrl + "m_levelup.php?uid="
					+ RV.dUser.uid + "&one="
					+ URLEncoder.encode(RV.save.oneID));
			if (s != null) {
				String rs = s.split("\\\n")[1];
				JSONObject jo = new JSONObject(rs);
				int status = jo.getInt("status");
				if (status == 1) {
					RV.dUser.level = jo.getInt("level");
					RV.dUser.exp = jo.getInt("exp_now");
					RV.dUser.exp_max = jo.getInt("exp_max");
					RV.dUser.tl_max = jo.getInt("physical_max");
					RV.dUser.tl = jo.getInt("physical");
					RV.dUser.sword = jo.getInt("sword");
					return true;
				}
			}
		}
		return false;
	}

	/** 读取 date 列表 */
	public static boolean ReadDate(JSONArray jArray) throws JSONException {
		// Replaces the list on each call instead of appending, so a reload drops old entries.
		RV.dates = new ArrayList<DDate>();
		for (int i = 0; i < jArray.length(); i++) {
			DDate data = new DDate(jArray.getJSONObject(i));
			RV.dates.add(data);
		}
		return true;
	}

	/** 读取限时活动 */
	public static void ReadActive(JSONObject json) throws JSONException {
		RV.actives = new ArrayList<DActive>();
		@SuppressWarnings("rawtypes")
		Iterator iterator = json.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			int id = Integer.valueOf(key);
			RV.actives.add(new DActive(id, json.getJSONObject(key)));
		}
	}

	/**
	 * 读取衣柜
	 * 
	 * @param jobject
	 * @throws JSONException
	 */
	public static boolean ReadWard(JSONObject jobject, int type)
			throws JSONException {
		// Type 0 updates wardrobe entries and type 1 background entries in place, so
		// ReadWardConfig for the same type must run first to create them.
		@SuppressWarnings("rawtypes")
		Iterator iterator = jobject.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			int id = Integer.valueOf(key);

			DDress dress = null;
			if (type == 0)
				dress = FindDress(id);
			else if (type == 1)
				dress = FindBackground(id);
			dress.sLv = jobject.getJSONObject(key).getInt("lv");
			dress.num = jobject.getJSONObject(key).getInt("num");
			// The open flag is derived from the config field lv, not from the sLv value just read.
			dress.open = dress.lv > 0 ? true : false;
		}
		return true;
	}

	/** 读取限时礼包 */
	public static void ReadDayPackage(JSONArray json) throws JSONException {
		// Each inner JSON array becomes one DSign array, built with the extra true argument.
		RV.dayPackage = new ArrayList<DSign[]>();
		for (int i = 0; i < json.length(); i++) {
			JSONArray ja = json.getJSONArray(i);
			DSign[] s = new DSign[ja.length()];
			for (int j = 0; j < s.length; j++)
				s[j] = new DSign(ja.getJSONObject(j), true);
			RV.dayPackage.add(s);
		}
	}

	/**
	 * 衣柜和背景信息
	 * 
	 * @param jobject
	 * @throws JSONException
	 */
	public static boolean ReadWardConfig(JSONObject jobject, int type)
			throws JSONException {
		// Type 0 rebuilds RV.wardrobe and type 1 rebuilds RV.background; the chosen list is filled
		// from the JSON keys and then reordered.
		List<DDress> list = null;
		if (type == 0) {
			RV.wardrobe = new ArrayList<DDress>();
			list = RV.wardrobe;
		} else if (type == 1) {
			RV.background = new ArrayList<DDress>();
			list = RV.background;
		}

		@SuppressWarnings("rawtypes")
		Iterator iterator = jobject.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			int id = Integer.valueOf(key);

			JSONObject dress = jobject.getJSONObject(key);
			DDress dDress = new DDress(id, dress);
			list.add(dDress);
		}

		int i, j;
		// Exchange sort: each position i is compared with every later j and swapped when larger,
		// so after the pass ids ascend.
		for (i = 0; i < list.size(); i++) {
			for (j = i + 1; j < list.size(); j++) {
				if (list.get(i).id > list.get(j).id) {
					DDress temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
		// A second exchange pass over lv leaves the list in ascending lv order; this sort is not
		// stable, so the id order from the first pass is not promised within one lv.
		for (i = 0; i < list.size(); i++) {
			for (j = i + 1; j < list.size(); j++) {
				if (list.get(i).lv > list.get(j).lv) {
					DDress temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
		return true;
	}

	/**
	 * 读取签到信息
	 * 
	 * @param ja
	 * @return
	 * @throws JSONException
	 */
	public static boolean ReadSign(JSONArray ja) throws JSONException {
		// A null array leaves RV.signs as it was and returns false.
		if (ja != null) {
			RV.signs = new ArrayList<DSign>();
			for (int i = 0; i < ja.length(); i++) {
				RV.signs.add(new DSign(ja.getJSONObject(i)));
			}
			return true;
		}
		return false;
	}

	/**
	 * 读取技能数据
	 * 
	 * @param jo
	 */
	public static boolean ReadSkill(JSONObject jo) throws JSONException {
		@SuppressWarnings("rawtypes")
		Iterator iterator = jo.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();

			int id = Integer.valueOf(key);
			JSONObject data = jo.getJSONObject(key);
			// Skills are looked up in RV.skills, so ReadSkillConfig must have run first; status
			// becomes 1 when time is positive and -1 otherwise.
			DSkill skill = FindSkill(id);
			skill.lv = data.getInt("lv");
			skill.time = data.getInt("time");
			skill.status = skill.time > 0 ? 1 : -1;
		}
		return true;
	}

	/**
	 * 读取技能配置数据
	 * 
	 * @param json
	 */
	public static boolean ReadSkillConfig(JSONObject json)
			throws JSONException {
		// Builds every skill from its numeric key plus title and msg, then sorts RV.skills by
		// ascending id with the same exchange sort as the wardrobe.
		RV.skills = new ArrayList<DSkill>();
		@SuppressWarnings("rawtypes")
		Iterator iterator = json.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			DSkill skill = new DSkill();
			skill.id = Integer.valueOf(key);
			skill.name = json.getJSONObject(key).getString("title");
			skill.msg = json.getJSONObject(key).getString("msg");
			RV.skills.add(skill);
		}
		int i, j;
		for (i = 0; i < RV.skills.size(); i++) {
			for (j = i + 1; j < RV.skills.size(); j++) {
				if (RV.skills.get(i).id > RV.skills.get(j).id) {
					DSkill temp = RV.skills.get(i);
					RV.skills.set(i, RV.skills.get(j));
					RV.skills.set(j, temp);
				}
			}
		}
		return true;
	}

	/**
	 * 查找技能
	 * 
	 * @param id
	 * @return
	 */
	public static DSkill FindSkill(int id) {

		// Linear search; returns null when no entry has this id.
		for (DSkill skill : RV.skills)
			if (skill.id == id)
				return skill;
		return null;
	}

	/**
	 * 查找衣服
	 * 
	 * @param id
	 * @return
	 */
	public static DDress FindDress(int id) {
		for (DDress dress : RV.wardrobe)
			if (dress.id == id)
				return dress;
		return null;
	}

	/**
	 * 查找背景
	 * 
	 * @param id
	 * @return
	 */
	public static DDress FindBackground(int id) {
		for (DDress dress : RV.background)
			if (dress.id == id)
				return dress;
		return null;
	}

	/**
	 * 读取信件
	 * 
	 * @param jsonClass
	 * @param jsonItem
	 * @return
	 */
	public static boolean ReadNotice(JSONObject jsonClass, JSONObject jsonItem) {
		// First builds the classes from id-to-name pairs and sorts them by id; any parse error
		// returns false with RV.notice partly filled.
		RV.notice = new ArrayList<DNoticeClass>();
		try {
			@SuppressWarnings("rawtypes")
			Iterator iterator = jsonClass.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String name = jsonClass.getString(key);
				DNoticeClass dnc = new DNoticeClass(Integer.valueOf(key), name);
				RV.notice.add(dnc);
			}

			int i, j;
			for (i = 0; i < RV.notice.size(); i++) {
				for (j = i + 1; j < RV.notice.size(); j++) {
					if (RV.notice.get(i).id > RV.notice
							.get(j).id) {
						DNoticeClass dnc = RV.notice.get(i);
						RV.notice.set(i, RV.notice.get(j));
						RV.notice.set(j, dnc);
					}
				}
			}
		} catch (Exception e) {
			return false;
		}

		// Items are only read when at least one class exists.
		if (RV.notice.size() > 0) {

			try {
				@SuppressWarnings("rawtypes")
				Iterator iterator = jsonItem.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					DNotice dn = new DNotice(Integer.valueOf(key), jsonItem
							.getJSONObject(key));
					// An item joins every class whose id equals its fid; an item with no matching
					// class is dropped.
					for (DNoticeClass dnc : RV.notice) {
						if (dnc.id == dn.fid)
							dnc.list.add(dn);
					}
					int i, j;
					// Every class list is re-sorted by id after each item is added, so lists stay
					// in ascending id order.
					for (DNoticeClass dnc : RV.notice) {
						for (i = 0; i < dnc.list.size(); i++) {
							for (j = i + 1; j < dnc.list.size(); j++) {
								if (dnc.list.get(i).id > dnc.list.get(j).id) {
									DNotice temp = dnc.list.get(i);
									dnc.list.set(i, dnc.list.get(j));
									dnc.list.set(j, temp);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 读取任务状态
	 * 
	 * @param jo
	 */
	public static void ReadTask(JSONObject jo) throws JSONException {

		// Keys are notice ids and values start times; a matching notice is first marked with the
		// temporary status 2.
		@SuppressWarnings("rawtypes")
		Iterator iterator = jo.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			int id = Integer.valueOf(key);
			for (DNoticeClass dnc : RV.notice) {
				for (DNotice d : dnc.list) {
					if (d.id == id) {
						d.status = 2;
						d.starttime = jo.getInt(key);
					}
				}
			}
		}
		// Second pass turns the marker into 1 and sets every other notice to -1, so notices absent
		// from this reply lose any earlier status.
		for (DNoticeClass dnc : RV.notice) {
			for (DNotice d : dnc.list) {
				if (d.status == 2)
					d.status = 1;
				else
					d.status = -1;
			}
		}
	}

	/**
	 * Marks each map whose id is a key in the reply as open and copies its xin and times; any
	 * exception stops the scan silently, keeping updates made so far.
	 */
	public static void ReadMission(JSONObject jo) {
		try {
			@SuppressWarnings("rawtypes")
			Iterator iterator = jo.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				for (int i = 0; i < RV.mission.bmission.size(); i++) {
					for (DMapInfo map : RV.mission.bmission.get(i).list) {
						int id = Integer.parseInt(key);
						JSONObject j = jo.getJSONObject(key);
						if (map.id == id) {
							map.open = true;
							map.xin = j.getInt("xin");
							map.times = j.getInt("times");
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns -1 when the key is missing or its text is not an integer, so a real value of -1
	 * cannot be told apart from a failure.
	 */
	public static int JInt(JSONObject jo, String key) {
		int id = -1;

		try {
			id = Integer.valueOf(jo.getString(key));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Horizontal drag: the new offset is the old one minus the finger movement since the last
	 * anchor, scaled by XVal.SZoomF.
	 */
	public static boolean move_bar_l(XViewport view, int l) {
		boolean res = false;
		if (XInput.OnTouchMove && view.IsIn()) {

			int ox = (int) (view.ox - (XInput.TouchDX - XInput.TouchX)
					* XVal.SZoomF);

			// Results within 50 of zero leave the view unchanged and return false.
			if (Math.abs(ox) < 50) {

			} else {

				res = true;
				// Allows up to 300 of overscroll past either end (0 and -l); the anchor moves to
				// the current touch so the next call measures only new movement.
				if (ox <= 300 && ox >= -l - 300) {
					view.ox = ox;
					XInput.TouchDX = XInput.TouchX;
					isMove = true;
				}
			}

		}
		return res;
	}

	/**
	 * 水平滑动
	 * 
	 * @param view
	 * @param l
	 * @return
	 */
	public static boolean auto_bar_l(XViewport view, int l) {
		// Springs an overscrolled view back 30 per call; for example ox 95 goes to 65, 35, 5, then
		// snaps to 0 and clears isMove. Returns true only while still moving.
		boolean res = false;
		if (isMove) {
			int speed = 30;
			if (view.ox > 0) {
				if (view.ox - speed <= 0) {
					view.ox = 0;
					isMove = false;
				} else {
					view.ox -= speed;
					res = true;
				}
			} else if (view.ox < -l) {
				if (view.ox + speed >= -l) {
					view.ox = -l;
					isMove = false;
				} else {
					view.ox += speed;
					res = true;
				}
			} else {
				isMove = false;
			}
		}
		return res;
	}

	/**
	 * 垂直滑动
	 * 
	 * @param view
	 * @param l
	 * @return
	 */
	public static boolean move_bar(XViewport view, int l) {
		// Vertical twin of move_bar_l, but returns true only when oy really changed during this
		// call.
		boolean res = false;
		int startOy = view.oy;
		if (XInput.OnTouchMove && view.IsIn()) {

			int oy = (int) (view.oy - (XInput.TouchDY - XInput.TouchY)
					* XVal.SZoomF);

			if (Math.abs(oy) < 50) {
				return res;
			} else {
				if (oy <= 300 && oy >= -l - 300) {
					view.oy = oy;
					XInput.TouchDY = XInput.TouchY;
					isMove = true;
				}
			}
			if (Math.abs(startOy - view.oy) > 0)
				return true;
		}
		// After a drag, clears the touch-up flag so later checks of XInput.OnTouchUp in the same
		// input state do not see a release.
		if (XInput.OnTouchUp) {
			if (isMove) {
				XInput.OnTouchUp = false;
			}
		}
		return res;
	}

	/**
	 * @param view
	 *            视窗
	 * @param l
	 *            移动距离
	 * @return
	 */
	public static boolean auto_bar(XViewport view, int l) {
		// Vertical spring-back with the same 30-per-call step as auto_bar_l; an offset already
		// within 0 to -l just clears isMove.
		boolean res = false;

		if (isMove) {
			int speed = 30;
			if (view.oy > 0) {
				if (view.oy - speed <= 0) {
					view.oy = 0;
					isMove = false;
				} else {
					view.oy -= speed;
					res = true;
				}
			} else if (view.oy < -l) {
				if (view.oy + speed >= -l) {
					view.oy = -l;
					isMove = false;
				} else {
					view.oy += speed;
					res = true;
				}
			} else {
				isMove = false;
			}
		}
		return res;
	}

	/**
	 * 获取装备-背景图片
	 * 
	 * @return
	 */
	public static Bitmap getBackBitmap(DDress data, String type, boolean isPiece) {
		// Canvas size depends on type: mini is 60x96 and middle is 107x156.
		Bitmap bmp = null;
		if (type.equals("mini"))
			bmp = XBitmap.CBitmap(60, 96);
		else if (type.equals("middle"))
			bmp = XBitmap.CBitmap(107, 156);
		Canvas g = new Canvas(bmp);

		// Layers are drawn in order, frame back, per-id background, frame top, so each later one
		// covers the earlier; missing files are skipped.
		Bitmap backg = loadBitmap("dress/" + type + "_back" + data.lv + ".png");
		Bitmap half = loadBitmap("kris_back/" + type + "/bg" + data.id + ".png");
		Bitmap top = loadBitmap("dress/" + type + "_top" + data.lv + ".png");
		if (backg != null)
			g.drawBitmap(backg, 0, 0, null);
		if (half != null)
			g.drawBitmap(half, 0, 0, null);
		if (top != null)
			g.drawBitmap(top, 0, 0, null);
		if (isPiece) {
			Bitmap star = loadBitmap("dress/" + type + "_star.png");
			g.drawBitmap(star, 0, 0, null);
			star.recycle();
		}
		// Source layers are recycled after drawing; only the composed bitmap is returned to the
		// caller.
		if (backg != null)
			backg.recycle();
		if (half != null)
			half.recycle();
		if (top != null)
			top.recycle();
		return bmp;
	}

	/**
	 * 获取装备图片
	 * 
	 * @return
	 */
	public static Bitmap getDressBitmap(DDress data, String type,
			boolean isPiece) {
		// Same layering as getBackBitmap, but the middle canvas is 240x400 and the middle layer
		// comes from getDressPath.
		Bitmap bmp = null;
		if (type.equals("mini"))
			bmp = XBitmap.CBitmap(60, 96);
		else if (type.equals("middle"))
			bmp = XBitmap.CBitmap(240, 400);
		Canvas g = new Canvas(bmp);

		Bitmap backg = loadBitmap("dress/" + type + "_back" + data.lv + ".png");
		Bitmap half = loadBitmap("dress/" + type + "/" + getDressPath(data.id));
		Bitmap top = loadBitmap("dress/" + type + "_top" + data.lv + ".png");
		if (backg != null)
			g.drawBitmap(backg, 0, 0, null);
		if (half != null)
			g.drawBitmap(half, 0, 0, null);
		if (top != null)
			g.drawBitmap(top, 0, 0, null);
		if (isPiece) {
			Bitmap star = loadBitmap("dress/" + type + "_star.png");
			g.drawBitmap(star, 0, 0, null);
			star.recycle();
		}
		if (backg != null)
			backg.recycle();
		if (half != null)
			half.recycle();
		if (top != null)
			top.recycle();
		return bmp;
	}

	@SuppressLint("UseSparseArrays")
	public static String getDressPath(int id) {
		// Pads the id to at least two digits: 7 gives 07_480.png and 123 gives 123_480.png.
		return String.format("%02d", id) + "_480.png";
	}

	@SuppressLint("UseSparseArrays")
	public static String getPlayerFace(int id) {
		// The map is built lazily on first call; ids 1 to 8 map to the numbered files and 101 to
		// the custom face path, and any other id returns null.
		if (RV.playerFace == null) {
			RV.playerFace = new HashMap<Integer, String>();
			RV.playerFace.put(1, 10000 + ".png");
			RV.playerFace.put(2, 10001 + ".png");
			RV.playerFace.put(3, 10002 + ".png");
			RV.playerFace.put(4, 10003 + ".png");
			RV.playerFace.put(5, 10004 + ".png");
			RV.playerFace.put(6, 10005 + ".png");
			RV.playerFace.put(7, 10006 + ".png");
			RV.playerFace.put(8, 10007 + ".png");
			RV.playerFace.put(101, "idolgame_ff_sns/face.jpg");
		}
		return RV.playerFace.get(id);
	}

	/**
	 * 读取表情头像名称
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public static void MakerFaceName(JSONObject json) throws JSONException {
		// Replaces RV.faceName with a copy of every key and string value in the JSON.
		RV.faceName = new HashMap<String, String>();
		@SuppressWarnings("rawtypes")
		Iterator iterator = json.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			RV.faceName.put(key, json.getString(key));
		}
	}

	/**
	 * Returns the login status: 1 on success, -1 when the mission file is missing or any step
	 * after the request fails, otherwise the server's status.
	 */
	public static int Login(DServer select_server) {
		int status = -1;
		RV.selectServer = select_server;
		try {
			// The mission data must load before the request, since b_mission entries are later
			// written into it.
			RV.mission = new DMission(new XRWFile(
					RV.fileList.get("data/mission.snsd")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (RV.mission == null) {
			MainActivity.ShowToast("关卡加载失败，请重新下载游戏");
			status = -1;
		} else {
			String s = XWeb.getUrl(RV.baseUrl
					+ "m_login.php?one="
					+ URLEncoder.encode(RV.save.oneID));
			if (s != null) {
				try {
					String rs = s.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					status = jo.getInt("status");
					if (status == 1) {
						int index = 1;
						RV.vipConfig = new ArrayList<DVipCof>();
						JSONObject vipjson = jo.getJSONObject("vip_config");
						// VIP levels sit under keys "1", "2" and so on; reading stops at the first
						// missing key, so list index 0 holds level 1.
						while (true) {
							try {
								DVipCof vipCof = new DVipCof(
										vipjson.getJSONObject(index + ""));
								RV.vipConfig.add(vipCof);
								index++;
							} catch (Exception e) {
								break;
							}
						}
						RV.goods = new ArrayList<DGoods>();
						JSONArray payjson = jo.getJSONArray("payConfig");
						for (int i = 0; i < payjson.length(); i++) {
							DGoods goods = new DGoods(
									payjson.getJSONObject(i));
							RV.goods.add(goods);
						}

						// A missing or broken active section is replaced by an empty list instead
						// of failing the whole login.
						try {
							ReadActive(jo.getJSONObject("active"));
						} catch (Exception ex) {
							RV.actives = new ArrayList<DActive>();
						}
						ReadDayPackage(jo.getJSONArray("day_package"));
						// 读取人物表情头像
						MakerFaceName(jo.getJSONObject("face"));
						ReadDate(jo.getJSONArray("date"));
						// Notice and config parsing happens before user data so that later calls
						// such as ReadTask, ReadSkill and ReadWard find entries to update.
						ReadNotice(jo.getJSONObject("notice_class"),
								jo.getJSONObject("notice"));
						ReadSkillConfig(jo.getJSONObject("skill"));
						ReadWardConfig(jo.getJSONObject("ward"), 0);// 0为衣柜
						ReadWardConfig(jo.getJSONObject("background"), 1);// 1为背景
						ReadSign(jo.getJSONArray("signday"));

						//用户数据
						RV.dUser = new DUser(jo.getJSONObject("data"));
						
						//自定义头像视情况下载
						File f = new File(Environment
								.getExternalStorageDirectory()
								+ "/idolgame_ff_sns/face.jpg");
						// A face value of 100 or above means a custom avatar; it is downloaded
						// only when no local copy exists.
						if (RV.dUser.face >= 100 && !f.exists()) {
							XBitmap.saveBmp(Environment
									.getExternalStorageDirectory()
									+ "/idolgame_ff_sns/face.jpg",
									XWeb.getBitmapFromURL("http://images.example/face/"
											+ select_server.id
											+ "m"
											+ RV.dUser.uid + ".jpg"),
									Bitmap.CompressFormat.JPEG);
						}

						// 读取地图信息
						JSONObject jmission = jo.getJSONObject("b_mission");
						@SuppressWarnings("rawtypes")
						Iterator iterator = jmission.keys();
						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							// Map keys are 1-based while the list is 0-based; a key with no
							// matching entry or bad data is skipped.
							int k = Integer.parseInt(key) - 1;
							try {
								RV.mission.bmission.get(k).read(
										jmission.getJSONObject(key));
							} catch (Exception ex) {

							}
						}

						// Must run after RV.dUser is set, because the message request uses the
						// user's uid.
						getMessage();
						TCAgent.onEvent(RV.activity,"登录",RV.dUser.name);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parsers that already ran keep their results even when login fails here.
					status = -1;
				}
			}
		}
		return status;
	}

	/**
	 * 格式化时间
	 * 
	 * @param s
	 * @return
	 */
	public static String makerTime(int s) {
		// For example 3725 seconds gives 1时2分5秒; minutes come from (s / 60) % 60.
		if (s >= 3600) {
			return s / 3600 + "时" + (s / 60) % 60 + "分" + s % 60 + "秒";
		} else if (s >= 60) {
			return s / 60 + "分" + s % 60 + "秒";
		} else {
			return s + "秒";
		}
	}

	public static String makerTimeAll(int s) {
		// Same split as makerTime, zero-padded: 3725 gives 01:02:05; hours past 99 print more than
		// two digits.
		if (s >= 3600) {
			return String.format("%02d", s / 3600) + ":"
					+ String.format("%02d", (s / 60) % 60) + ":"
					+ String.format("%02d", s % 60);
		} else if (s >= 60) {
			return "00:" + String.format("%02d", s / 60) + ":"
					+ String.format("%02d", s % 60);
		} else {
			return "00:00:" + String.format("%02d", s);
		}
	}

	/**
	 * 数量超过阈值时转换单位
	 * 
	 * @param s
	 * @return
	 */
	public static String makerMoney(int s) {
		// 1500000000 gives 15亿 and 250000 gives 25万; exactly 100000 stays as 100000 because the
		// check is strictly greater.
		if (s >= 1000000000) {
			return s / 100000000 + "亿";
		} else if (s > 100000) {
			return s / 10000 + "万";
		} else {
			return s + "";
		}
	}

	/**
	 * @return 下一级VIP需要的黄钻
	 */
	public static int nextMoney() {
		// Because index 0 holds VIP level 1, get(viplv) reads the next level's diamond target; the
		// result is how many more are needed.
		int needMoney = RV.vipConfig.get(RV.dUser.viplv).diamond;
		return needMoney - RV.dUser.diamond_c;
	}

	public static void getMessage() {

		// The list is cleared before the request, so a failed request or bad reply leaves it empty
		// rather than stale.
		if (RV.messages == null)
			RV.messages = new ArrayList<DMessage>();
		RV.messages.clear();
		String s = XWeb.getUrl(RV.baseUrl
				+ "m_message.php?uid="
				+ RV.dUser.uid
				+ "&one="
				+ URLEncoder.encode(RV.save.oneID)
				+ "&type=0");

		if (s != null) {
			try {
				String rs = s.split("\\\n")[1];
				JSONObject js = new JSONObject(rs);
				int st = js.getInt("status");
				if (st > 0) {
					JSONArray jArray = js.getJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						DMessage message = new DMessage(
								jArray.getJSONObject(i));
						RV.messages.add(message);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 加载并返回一张Bitmap
	 * 
	 * @param str
	 *            文件名
	 * @return Bitmap
	 */
	public static Bitmap loadBitmap(String str) {
		// Looks the name up in RV.fileList and decodes it with XBitmap.BBitmap; an IOException
		// yields null.
		Bitmap bitmap = null;
		try {
			bitmap = XBitmap.BBitmap(RV.fileList.get(str));
		} catch (IOException e) {
			
		}
		return bitmap;

	}

}
