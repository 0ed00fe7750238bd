/*
 * Shows the letter inbox. Each entry of RV.messages becomes a row sprite with a receive button
 * inside a scrolling viewport. A click stores that row's letter in selectData and hands event to
 * RV.rTask. SEvent claims the letter from the server, and EEvent removes it and opens MReward with
 * the granted money, diamonds and dresses. While the reward is open, only the reward is updated.
 * When it closes, the rows are rebuilt from RV.messages, or the panel disposes itself if no
 * letters remain.
 */
package game.mini_top;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XSprite;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DMessage;
import game.mini_other.MBase;
import game.mini_other.MReward;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MLetter extends MBase {
	XSprite back;
	XSprite maskSprite;
	XButton close;
	XViewport viewport;
	List<XSprite> backList;
	List<XButton> buttons;
	int endPos;
	MReward mReward;
	/**
	 * Frames left in the closing fade; 0 means no close is pending.
	 */
	int wait = 0;
	// 当前选中的信件
	DMessage selectData;

	public void init() {
		back = new XSprite(RF.loadBitmap("letter/letter_back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		maskSprite = new XSprite(RV.Mask);
		maskSprite.setZ(999);
		maskSprite.opacity = 0;
		maskSprite.fadeTo(1, 10);
		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(375);
		close.setY(172);
		close.setOpacity(0f);
		close.setFade(1, 20);
		backList = new ArrayList<XSprite>();
		buttons = new ArrayList<XButton>();
		viewport = new XViewport(64, 215, 400, 390);
		viewport.setZ(1010);
		for (int i = 0; i < RV.messages.size(); i++) {
			DMessage data = RV.messages.get(i);
			MakerButton(data, i);
		}
		// Starts the content scrolled down by the viewport's height, so ShiftingTo brings the rows
		// into view.
		viewport.oy = 390;
		viewport.ShiftingTo(0, 0, 20);
		// Requires at least one letter, since the first row's height is read. With 5 letters and a
		// first row h pixels tall, endPos = 425 + h - 390.
		endPos = backList.size() * 85 + backList.get(0).height
				- viewport.height;
		mReward = new MReward();
		isDispose = false;
	}

	public void MakerButton(DMessage data, int index) {
		Bitmap back = RF.loadBitmap("letter/letter_content.png");
		Bitmap draw = XBitmap.CBitmap(back.getWidth(), back.getHeight());
		Canvas g = new Canvas(draw);
		g.drawBitmap(back, 0, 0, null);
		XSprite sp = new XSprite(draw, viewport);
		// Rows are 85 pixels apart. Each button sits 2 pixels below its row's top at x 255, with a
		// z two above its row so it draws over it.
		sp.setZ(index);
		sp.y = index * 85;
		sp.drawText("\\s[20]\\c[255,255,255]" + data.title, 15, 10);
		sp.drawText("\\s[16]\\c[200,200,200]" + data.msg, 10, 40);
		backList.add(sp);
		Bitmap bmp = RF.loadBitmap("letter/receive_1.png");
		XButton button = new XButton(bmp, bmp, "", viewport, false);
		button.setZ(index + 2);
		button.setX(255);
		button.setY(index * 85 + 2);
		// The tag carries the letter, so a click can find which one to claim.
		button.tag = data;
		buttons.add(button);
	}

	public class dress {
		// ID
		public int id = 0;
		// 数量
		public int num = 0;

		public dress(int id, int num) {
			this.id = id;
			this.num = num;
		}

		/**
		 * Fields that are missing or fail to parse keep 0; since id is read first, a bad num still
		 * keeps the id.
		 */
		public dress(JSONObject json) {
			try {
				id = json.getInt("id");
				num = json.getInt("num");
			} catch (Exception e) {
			}
		}
	}

	RT.Event event = new RT.Event() {
		int st = -1;
		int money, diamond;
		List<dress> list;

		@Override
		public boolean SEvent() {
			// Reset on each run, so a failed request reports -1.
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl
					+ "m_message.php?uid=" + RV.dUser.uid + "&one="
					+ URLEncoder.encode(RV.save.oneID) + "&type=1&mid="
					+ selectData.id);
			if (s != null) {
				try {
					// The JSON is taken from the second line of the response; a reply with fewer
					// lines throws and is caught, leaving st at -1.
					String[] strs = s.split("\\\n");
					String rs = strs[1];
					JSONObject js = new JSONObject(rs);
					st = js.getInt("status");
					if (st > 0) {
						// The _a fields are the amounts this letter grants and go to MReward;
						// money and diamond below replace the user's totals.
						money = js.getInt("money_a");
						diamond = js.getInt("diamond_a");
						list = new ArrayList<dress>();
						JSONArray jArray = js.getJSONArray("dress_a");
						for (int i = 0; i < jArray.length(); i++) {
							dress d = new dress(jArray.getJSONObject(i));
							list.add(d);
						}
						RV.dUser.money = js.getInt("money");
						RV.dUser.diamond = js.getInt("diamond");
						RF.ReadWard(js.getJSONObject("dress"), 0);
					}
				} catch (Exception e) {
					st = -1;
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if (st <= 0) {
				MainActivity.ShowToast("领取失败，请重试QAQ");
			} else {
				RV.messages.remove(selectData);
				// The reward screen is started only if one is not already showing.
				if (mReward.isDispose) {
					mReward.init(money, diamond, list);
				}
			}
			return false;
		}
	};

	@Override
	public void Update() {
		if (!mReward.isDispose) {
			mReward.Update();
		} else {
			if (mReward.isClose) {
				// The flag is cleared first, so the rebuild or dispose runs once per closed
				// reward.
				mReward.isClose = false;
				if (RV.messages.size() > 0) {
					for (int i = 0; i < buttons.size(); i++) {
						backList.get(i).dispose();
						buttons.get(i).dispose();
					}
					backList.clear();
					buttons.clear();
					for (int i = 0; i < RV.messages.size(); i++) {
						DMessage data = RV.messages.get(i);
						MakerButton(data, i);
					}
				} else {
					dispose();
				}
				return;
			}
			// Counts down the closing fade started below and disposes the panel when it reaches 0.
			if (wait > 0) {
				wait--;
				if (wait <= 0) {
					dispose();
					return;
				}
			}
			// When either scroll helper reports true, the rest of the frame is skipped, including
			// button clicks.
			if(RF.move_bar(viewport, endPos)){
				return;
			}
			if(RF.auto_bar(viewport, endPos)){
				return;
			}
			for (int i = 0; i < buttons.size(); i++) {
				buttons.get(i).update();
				if (buttons.get(i).isClick()) {
					selectData = (DMessage) buttons.get(i).tag;
					RV.rTask.SetMainEvent(event);
				}
			}
			close.update();
			if (close.isClick()) {
				wait = 20;
				back.fadeTo(0, wait);
				maskSprite.fadeTo(0, wait);
				close.setFade(0, wait);
				viewport.ShiftingTo(0, 390, 20);
			}
		}
	}

	public void dispose() {
		back.dispose();
		maskSprite.disposeMin();
		close.dispose();
		for (int i = 0; i < buttons.size(); i++) {
			backList.get(i).dispose();
			buttons.get(i).dispose();
		}
		backList.clear();
		buttons.clear();
		viewport.dispose();
		isDispose = true;
	}
}
