/*
 * Runs the game's background upkeep and its single blocking server job. A daemon-style thread
 * ticks once a second: it refreshes `RV.date`, counts down to the next stamina refresh
 * (`sessionNext`), and reports finished skills, notices and dates to the server. Finished items
 * are announced by a banner scrolled with `drawTask`. `SetMainEvent` runs one `Event` at a time on
 * a second thread, with a screen mask and loading sprite shown, until `ClearMEvent` releases it.
 * Each request reads the server reply's second line as JSON with a `status`: 1 applies the
 * returned values, while -12 only marks the item ended locally.
 */
package game.root;

import android.graphics.Rect;
import android.util.Log;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XSprite;
import meltera.rt.XWeb;

import game.data.DDate;
import game.data.DNotice;
import game.data.DNoticeClass;
import game.data.DSkill;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RT {

	public interface Event {
		public boolean SEvent();

		public boolean EEvent();
	}

	boolean isDo;
	/**
	 * True from the moment a main event's `SEvent` starts; only `ClearMEvent` sets it back to
	 * false.
	 */
	boolean mLock;
	Event mETask;
	Thread main;
	XSprite maskSprite;
	XSprite wait;
	/**
	 * Pixel width of the current banner text plus 10, and the distance the banner slides past the
	 * left edge.
	 */
	int width;
	XSprite draw_back;
	XSprite draw;
	/**
	 * True while the banner scrolls; the tick loop resets it once the banner has left the screen.
	 */
	boolean showing;
	/**
	 * Ticks (seconds) left before the next `sessionNext` call.
	 */
	int sessionTime = 0;
	int messageTime = 0;
	Thread task;

	public RT() {
		width = 0;
		showing = false;

		// Mask
		maskSprite = new XSprite(RV.Mask);
		// A 1×1 black pixel with alpha 200, scaled to 480×800 below, dims the whole screen.
		maskSprite.drawRect(new Rect(0, 0, 1, 1), new XColor(0, 0, 0, 200));
		maskSprite.setZ(99998);
		maskSprite.zoomX = 480;
		maskSprite.zoomY = 800;
		maskSprite.visible = false;
		// LoadingView
		wait = new XSprite(RF.loadBitmap("wait.png"));
		wait.setZ(99999);
		// Centres the loading image on the 480×800 screen.
		wait.x = (480 - wait.width) / 2;
		wait.y = (800 - wait.height) / 2;
		wait.visible = false;
		// draw

		draw_back = new XSprite(RF.loadBitmap("tips_bar.png"));
		draw_back.setZ(999999);
		draw_back.y = 660;
		draw_back.opacity = 0;
		// A 1600-pixel-wide bitmap holds one long line of banner text.
		draw = new XSprite(XBitmap.CBitmap(1600, 35));
		draw.y = 668;
		draw.setZ(1000000);
		draw.visible = false;
		draw.opacity = 0;
		showing = false;
		// task
		task = new Thread(taskRun);
		task.isDaemon();
		task.start();
	}

	Runnable taskRun = new Runnable() {

		@Override
		public void run() {

			// Each pass sleeps one second, so every countdown here counts seconds. Passes are
			// skipped until notices, skills and the user are loaded, and any exception is
			// swallowed so the loop keeps running.
			while (true) {
				try {

					Thread.sleep(1000L);
					RV.date = new Date();
					if (RV.notice == null || RV.skills == null
							|| RV.dUser == null) {
						continue;
					}

					if (showing) {
						// Once the banner reaches `-width`, the backdrop fades out and the text is
						// parked off-screen at x 800.
						if (draw.x == -width) {
							draw_back.fadeTo(0, 20);
							draw.x = 800;
							showing = false;
						}
					}
					if (sessionTime > 0) {
						sessionTime--;
					} else {
						// Resets the countdown: 360 without VIP, otherwise that level's
						// `tl_gettime`. VIP level 2, for example, reads `vipConfig` index 1.
						if (RV.dUser.viplv <= 0) {
							sessionTime = 360;
						} else {
							sessionTime = RV.vipConfig
									.get(RV.dUser.viplv - 1).tl_gettime;
						}
						sessionNext();
						RF.getMessage();
					}
					long time = RV.date.getTime() / 1000;
					for (DSkill i : RV.skills) {
						if (i.status != 1)
							continue;
						if (i.getTime(RV.date) <= 0) {
							clearSkill(i);
						}
					}

					for (DNoticeClass i : RV.notice) {

						for (DNotice ii : i.list) {
							if (ii.status != 1)
								continue;

							// Remaining seconds are `getTime()` minus the seconds elapsed since
							// `starttime`; 600 with 200 elapsed gives 400.
							ii.endtime = (int) (ii.getTime() - (time - ii.starttime));

							if (ii.endtime <= 0) {
								clearTask(ii);
								continue;
							}
						}
					}

					// 约会
					for (DDate i : RV.dates) {
						if (i.status != 1)
							continue;

						if (i.getTime(RV.date) <=0) {
							clearDate(i);
							continue;
						}
					}

				} catch (Exception e) {
				}

			}

		}
	};

	/**
	 * Fetches stamina (`tl`) from m_next.php and does nothing until notices and skills are loaded.
	 * Errors are only logged.
	 */
	public static void sessionNext() {
		if (RV.notice == null)
			return;
		if (RV.skills == null)
			return;
		String vurl = RV.baseUrl + "m_next.php?uid="
				+ RV.dUser.uid + "&one=" + RV.save.oneID;
		String s = XWeb.getUrl(vurl);
		Log.d("clear_session", String.valueOf(s));
		if (s != null) {
			String rs = "null";
			try {
				rs = s.split("\\\n")[1];
				JSONObject jo = new JSONObject(rs);
				int st = jo.getInt("status");
				if (st == 1) {
					RV.dUser.tl = jo.getInt("tl");
				}
			} catch (Exception e) {
				Log.d("sessionNext ERROR", rs);
			}

		}

	}

	/**
	 * Uses type=1 to finish a date. Status 1 also takes goodwill values from the reply; -12 only
	 * ends it locally.
	 */
	public void clearDate(DDate nd) {
		String vurl = RV.baseUrl + "m_date.php?uid="
				+ RV.dUser.uid + "&one=" + RV.save.oneID
				+ "&type=1" + "&id=" + nd.id;
		String s = XWeb.getUrl(vurl);
		Log.d("clear_date", String.valueOf(s));
		if (s != null) {
			String rs = s.split("\\\n")[1];
			try {
				JSONObject jo = new JSONObject(rs);
				int st = jo.getInt("status");
				if (st == 1) {
					nd.status = -1;
					nd.Ctime = 0;
					RV.dUser.goodwill = jo.getInt("goodwill");
					RV.dUser.gw_now = jo.getInt("gw_now");
					RV.rTask.drawTask("\\s[14]\\c[255,255,255]约会《"
							+ nd.name + "》完毕", 100, 10);
				} else if (st == -12) {
					nd.status = -1;
					RV.rTask.drawTask("\\s[14]\\c[255,255,255]约会《"
							+ nd.name + "》完毕", 100, 10);
				}
			} catch (Exception e) {
				Log.d("skill ERROR", rs);
			}

		}
	}

	/**
	 * Uses type=1 to finish a skill; status 1 re-reads the skill and the sword count.
	 */
	public void clearSkill(DSkill nd) {
		String vurl = RV.baseUrl + "m_skill.php?uid="
				+ RV.dUser.uid + "&one=" + RV.save.oneID
				+ "&type=1" + "&id=" + nd.id;
		String s = XWeb.getUrl(vurl);
		Log.d("clear_skill", String.valueOf(s));
		if (s != null) {
			String rs = s.split("\\\n")[1];
			try {
				JSONObject jo = new JSONObject(rs);
				int st = jo.getInt("status");
				if (st == 1) {
					nd.status = -1;
					RF.ReadSkill(jo.getJSONObject("skill"));
					RV.dUser.sword = jo.getInt("sword");
					drawTask("\\s[14]技能" + nd.name + "练习完毕", 100, 10);
				} else if (st == -12) {
					nd.status = -1;
					drawTask("\\s[14]技能" + nd.name + "练习完毕", 100, 10);
				}
			} catch (Exception e) {
				Log.d("skill ERROR", rs);
			}

		}
	}

	public void clearTask(DNotice nd) {
		String vurl = RV.baseUrl + "m_task.php?uid="
				+ RV.dUser.uid + "&one=" + RV.save.oneID
				+ "&type=1" + "&id=" + nd.id;
		String s = XWeb.getUrl(vurl);
		Log.d("clear_task", String.valueOf(s));
		if (s != null) {
			String rs = s.split("\\\n")[1];
			try {
				JSONObject jo = new JSONObject(rs);
				int st = jo.getInt("status");
				if (st == 1) {

					// When the reply holds no usable task object, the notice is ended locally
					// instead.
					try {
						RF.ReadTask(jo.getJSONObject("task"));
					} catch (Exception e) {
						nd.status = -1;
						nd.starttime = -1;
					}
					// Gains are new server totals minus the current values, so they are computed
					// before overwriting; money going from 500 to 650 shows 150.
					int addMoney = jo.getInt("money") - RV.dUser.money;
					RV.dUser.money = jo.getInt("money");
					int addExp = jo.getInt("exp") - RV.dUser.exp;
					RV.dUser.exp = jo.getInt("exp");
					if (RF.upLevel())
						RV.isLevelUp = true;

					drawTask("\\s[14]通告《" + nd.title
							+ "》完成    获得金钱 " + addMoney + " 获得经验 " + addExp, 100, 10);
				} else if (st == -12) {
					nd.status = -1;
					nd.starttime = -1;
					drawTask("\\s[14]通告《" + nd.title
							+ "》完成   获得金钱 " + nd.money, 100, 10);
				}
			} catch (Exception e) {
				Log.d("task ERROR", rs);
			}
		}

	}
	
	/**
	 * Uses type=2 to speed up a notice and also takes the diamond balance. It returns the server
	 * status, or -1 when there is no reply.
	 */
	public int speedTask(DNotice nd) {
		int st = -1;
		String vurl = RV.baseUrl + "m_task.php?uid="
				+ RV.dUser.uid + "&one=" + RV.save.oneID
				+ "&type=2" + "&id=" + nd.id;
		String s = XWeb.getUrl(vurl);
		if (s != null) {
			String rs = "null";
			try {
				rs = s.split("\\\n")[1];
				JSONObject jo = new JSONObject(rs);
				st = jo.getInt("status");
				if (st == 1) {

					try {
						RF.ReadTask(jo.getJSONObject("task"));
					} catch (Exception e) {
						nd.status = -1;
						nd.starttime = -1;
					}
					int addMoney = jo.getInt("money") - RV.dUser.money;
					RV.dUser.money = jo.getInt("money");
					int addExp = jo.getInt("exp") - RV.dUser.exp;
					RV.dUser.exp = jo.getInt("exp");
					RV.dUser.diamond=jo.getInt("diamond");
					if (RF.upLevel())
						RV.isLevelUp = true;

					drawTask("\\s[14]通告《" + nd.title
							+ "》完成  获得金钱  " + addMoney + "  获得经验 " + addExp, 100, 10);
				} 
			} catch (Exception e) {
				Log.d("task ERROR", rs);
			}
		}
		return st;

	}

	/**
	 * Fades the backdrop in only when it is hidden, redraws the text, and measures it. The banner
	 * then starts at x 480 (right edge) and slides to `-width`; `msgt` and `sleep` are unused.
	 */
	public void drawTask(String text, int msgt, int sleep) {
		if (draw_back.opacity == 0)
			draw_back.fadeTo(1, 20);
		draw.clearBitmap();
		draw.drawText(text, 0, 0, 2, new XColor(15, 15, 15));
		width = XFont.GetWidth(text, draw.paint) + 10;
		draw.updateBitmap();
		draw.x = 480;
		draw.opacity = 1;
		draw.visible = true;
		showing = true;
		draw.slideTo(-width, 668, width);
	}

	/**
	 * Rejects a new event while one is locked. Otherwise it blocks touch and shows the mask and
	 * loader until `ClearMEvent`.
	 */
	public boolean SetMainEvent(Event be) {
		if (mLock)
			return false;
		RV.NoTouch = true;
		mLock = false;
		mETask = be;
		maskSprite.visible = true;
		wait.visible = true;
		main = new Thread(runMain);
		main.setDaemon(true);
		main.start();
		return true;
	}

	Runnable runMain = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(10L);
				// The lock is taken before `SEvent` runs, so a second `SetMainEvent` returns false
				// meanwhile. `SEvent`'s return value is ignored.
				if (mETask != null && !mLock) {
					mLock = true;
					mETask.SEvent();
					MainActivity.CallBack(mETask);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Must be called to release the lock; until then every `SetMainEvent` call is refused. It also
	 * stops the worker, re-enables touch and hides the mask.
	 */
	public void ClearMEvent() {
		if (main != null)
			main.interrupt();
		main = null;
		RV.NoTouch = false;
		mETask = null;
		mLock = false;
		SHWait(false);
	}

	public void SHWait(boolean b) {
		maskSprite.visible = b;
		wait.visible = b;
	}

	List<Event> listTask = new ArrayList<Event>();

}
