/*
 * Shows the daily gift panel. init works out how many whole days have passed since
 * RV.dUser.packs.time. It then draws one 120-pixel row per RV.dayPackage entry, showing reward
 * icons and counts and a button whose image shows the row's state. Only a button tagged open sends
 * packEvent through RV.rTask. SEvent claims the gift and copies the new money, diamonds, items and
 * pack state into RV.dUser. EEvent then marks the row as claimed or shows a toast for the failure
 * status.
 */
package game.mini_top;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XSprite;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DDress;
import game.data.DSign;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MPack extends MBase {

	XSprite back;
	public XSprite[] backs;
	XSprite maskSprite;
	XButton close;
	public XButton[] buttons;
	public XViewport viewport;
	/**
	 * day is the number of whole days since the pack timer started; endPos is the scroll limit.
	 */
	int day, endPos;
	Bitmap receiveBitmap1_1, receiveBitmap1_2, receiveBitmap2, receiveBitmap3,
			receiveBitmap4;

	public void init() {
		back = new XSprite(RF.loadBitmap("server/seven_back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		maskSprite = new XSprite(RV.Mask);
		maskSprite.setZ(999);
		maskSprite.opacity = 0;
		maskSprite.fadeTo(1, 10);
		if (RV.dUser.packs.time == 0) {
			day = 0;
		} else {
			int time = (int) (RV.date.getTime() / 1000);
			// Seconds are truncated to whole days: if packs.time is 100000 and now is 272800, day
			// = 172800 / 86400 = 2.
			day = (time - RV.dUser.packs.time) / 60 / 60 / 24;
		}
		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(400);
		close.setY(170);
		close.setOpacity(0f);
		close.setFade(1, 20);
		viewport = new XViewport(42, 230, 400, 450);
		viewport.setZ(1002);
		// One row per entry; the day labels below cover at most ten rows, so RV.dayPackage must
		// hold no more than ten.
		buttons = new XButton[RV.dayPackage.size()];
		backs = new XSprite[buttons.length];

		Bitmap bm = RF.loadBitmap("server/seven_content.png");
		String[] number = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
		receiveBitmap1_1 = RF.loadBitmap("server/seven_receive1_1.png");
		receiveBitmap1_2 = RF.loadBitmap("server/seven_receive1_2.png");
		receiveBitmap2 = RF.loadBitmap("server/seven_receive2.png");
		receiveBitmap3 = RF.loadBitmap("server/seven_receive3.png");
		receiveBitmap4 = RF.loadBitmap("server/seven_receive4.png");

		for (int i = 0; i < buttons.length; i++) {
			Bitmap cm = XBitmap.CBitmap(402, 114);
			backs[i] = new XSprite(cm, viewport);
			Canvas g = new Canvas(cm);
			g.drawBitmap(bm, 0, 0, null);
			DSign[] sign = RV.dayPackage.get(i);
			for (int j = 0; j < sign.length; j++) {
				DSign data = sign[j];
				Bitmap bk = null, b = null;
				// Indexed by the item's lv, so dress and background levels must be below 6.
				String[] frameBacks = { "", "", "", "sign/frame_back_5.png",
						"sign/frame_back_4.png", "sign/frame_back_3.png" };
				String back_path;
				if (data.type >= 2) {
					back_path = "sign/frame_back_2.png";
				} else {
					back_path = "sign/frame_back_1.png";
				}
				if (data.type == 0) {
					bk = RF.loadBitmap(back_path);
					b = RF.loadBitmap("sign/icon_2.png");
				} else if (data.type == 1) {
					bk = RF.loadBitmap(back_path);
					b = RF.loadBitmap("sign/icon_3.png");
				} else if (data.type == 2) {
					DDress dDress = RF.FindDress(data.id);
					bk = RF.loadBitmap(frameBacks[dDress.lv]);
					b = RF.loadBitmap("sign/dress/" + data.id
							+ "_480.png");
					// Falls back to a placeholder when loadBitmap gives null for a missing icon.
					if (b == null) {
						b = RF.loadBitmap("sign/dress/nopic.png");
					}
				} else if (data.type == 3) {
					DDress dDress = RF.FindBackground(data.id);
					bk = RF.loadBitmap(frameBacks[dDress.lv]);
					b = RF.loadBitmap("sign/back/bg" + data.id + ".png");
					if (b == null) {
						b = RF.loadBitmap("sign/back/nopic.png");
					}
				}
				// Each reward slot is 70 pixels wide starting at x 10, with the frame drawn under
				// the icon.
				g.drawBitmap(bk, j * 70 + 10, 35, null);
				g.drawBitmap(b, j * 70 + 10, 35, null);
				// Both images are already drawn onto cm, so they are recycled at once.
				bk.recycle();
				b.recycle();
				Paint p = new Paint();
				p.setTextSize(16);
				int dw = XFont.GetWidth("×" + data.num, p);
				// Centres the count in a 63-pixel slot: for slot 1 and a 20-pixel label, x = 70 +
				// 10 + 21 = 101.
				backs[i].drawText("\\s[16]×" + data.num, j * 70 + 10
						+ (63 - dw) / 2, 80, 2, XColor.Black());
			}
			backs[i].x = 0;
			backs[i].y = i * 120;
			backs[i].setZ(i);
			backs[i].drawText("\\s[16]第" + number[i] + "天", 10, 10, 2,
					XColor.Black());
			backs[i].updateBitmap();
			// The button state comes from the claim flag sw[i] and day. With day 2 and sw starting
			// 1, 0, 0, row 0 gets the claimed image, row 1 the fourth image, row 2 the open
			// button, and later rows the third image.
			if (RV.dUser.packs.sw[i] == 0 && day == i) {
				buttons[i] = new XButton(receiveBitmap1_1, receiveBitmap1_2, "",
						viewport, false);
				// The open tag marks the only clickable row; EEvent clears it once the claim
				// succeeds.
				buttons[i].tag = "open";
			} else if (RV.dUser.packs.sw[i] == 1 && day >= i) {
				buttons[i] = new XButton(receiveBitmap2, receiveBitmap2, "",
						viewport, false);
			} else if (RV.dUser.packs.sw[i] == 0 && day > i) {
				buttons[i] = new XButton(receiveBitmap4, receiveBitmap4, "",
						viewport, false);
			} else {
				buttons[i] = new XButton(receiveBitmap3, receiveBitmap3, "",
						viewport, false);
			}
			buttons[i].setY(i * 120 + 28);
			buttons[i].setX(310);
			buttons[i].setZ(i + 1);
		}
		endPos = backs.length * 120 + backs[0].height - viewport.height;
		viewport.oy = 450;
		// Scrolls so the row before today's is at the top; day 3 gives a target of -240, and day 0
		// or 1 gives 0.
		viewport.ShiftingTo(0, -(day > 0 ? day - 1 : day) * 120, 20);
		isDispose = false;
	}

	RT.Event packEvent = new RT.Event() {
		int st = -1;

		@Override
		public boolean SEvent() {
			// Reset on each run; a failed request or an unparsable reply leaves -1, which EEvent
			// reports with its own toast.
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl
					+ "m_package.php?uid=" + RV.dUser.uid + "&one="
					+ URLEncoder.encode(RV.save.oneID));
			if (s != null) {
				try {
					String[] strs = s.split("\\\n");
					String rs = strs[1];
					JSONObject js = new JSONObject(rs);
					// The status is stored before the other fields are read, so if a later field
					// fails to parse, the exception is ignored and this status is kept.
					st = js.getInt("status");
					if (st > 0) {
						RV.dUser.money = js.getInt("money");
						RV.dUser.diamond = js.getInt("diamond");
						RF.ReadWard(js.getJSONObject("ward"), 0);
						RF.ReadWard(js.getJSONObject("background"), 1);
						RV.dUser.updatePack(js
								.getJSONObject("day_package"));
					}
				} catch (Exception e) {
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if (st > 0) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].tag != null && buttons[i].tag.equals("open")) {
						// Swapping in the claimed image and clearing the tag stop this row from
						// sending packEvent again.
						buttons[i].setBitmap(receiveBitmap2, receiveBitmap2);
						buttons[i].tag = null;
					}
				}
				MainActivity.ShowToast("成功领取礼包！");
			} else {
				// Only these four codes get a toast; any other non-positive status shows nothing.
				if (st == -1) {
					MainActivity.ShowToast("已与服务器断开连接");
				} else if (st == -2) {
					MainActivity.ShowToast("数据库异常");
				} else if (st == -10) {
					MainActivity.ShowToast("礼包已领取");
				} else if (st == -11) {
					MainActivity.ShowToast("礼包已领取");
				}
			}
			return false;
		}
	};

	@Override
	public void Update() {
		if (RF.move_bar(viewport, endPos)) {
			return;
		}
		if (RF.auto_bar(viewport, endPos)) {
			return;
		}
		close.update();
		if (close.isClick()) {
			dispose();
		}
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].update();
			if (buttons[i].isClick()) {
				// Rows without a tag ignore clicks, so only today's unclaimed row can start a
				// claim.
				if (buttons[i].tag != null) {
					RV.rTask.SetMainEvent(packEvent);
				}
			}
		}
	}

	public void dispose() {
		back.dispose();
		maskSprite.disposeMin();
		close.dispose();
		for (int i = 0; i < backs.length; i++) {
			backs[i].dispose();
			buttons[i].dispose();
		}
		// The receive bitmaps are shared by many buttons, so they are recycled here once; nulling
		// them lets a repeated dispose skip them.
		if (receiveBitmap1_1 != null) {
			receiveBitmap1_1.recycle();
			receiveBitmap1_1 = null;
		}
		if (receiveBitmap1_2 != null) {
			receiveBitmap1_2.recycle();
			receiveBitmap1_2 = null;
		}
		if (receiveBitmap2 != null) {
			receiveBitmap2.recycle();
			receiveBitmap2 = null;
		}
		if (receiveBitmap3 != null) {
			receiveBitmap3.recycle();
			receiveBitmap3 = null;
		}
		if (receiveBitmap4 != null) {
			receiveBitmap4.recycle();
			receiveBitmap4 = null;
		}
		backs = null;
		isDispose = true;
	}
}
