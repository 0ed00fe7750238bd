/*
 * Shows one group of maps as a scrolling list of buttons and sends a tap either through a server
 * fetch of that map's details or straight to the MSmsSelect detail panel. Update must run each
 * frame and hands control to mSelect while that panel is open. When mSelect reports startMission,
 * the flag and chosen map are copied up and this list disposes itself, so the owner reads
 * startMission and selectMap once isDispose is true.
 */
package game.mini_bottom;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mingxing.sns.MainActivity;

import meltera.rt.XButton;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DMapInfo;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MSmsMini extends MBase {
	public XViewport viewport;
	List<DMapInfo> data;
	int endPos;
	public List<XButton> buttons;
	XButton close;
	int wait = 0;
	public int updateID = -1;
	boolean isBack = false;

	public void init(List<DMapInfo> map) {
		isDispose = false;

		data = map;
		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(2001);
		close.setX(400);
		close.setY(75);

		// Counts the open maps and adds one more when some stay closed; with five maps of which
		// two are open, max is 3 and buttons are built for entries 0, 1 and 2.
		int max = 0;
		for (int i = 0; i < map.size(); i++) {
			if (map.get(i).open) {
				max++;
			}
		}
		if (max < map.size()) {
			max++;
		}

		viewport = new XViewport(28, 130, 430, 600);
		viewport.setZ(2002);

		buttons = new ArrayList<XButton>();
		Bitmap x1 = RF.loadBitmap("mission/heart_middle2.png");
		Bitmap x2 = RF.loadBitmap("mission/heart_middle1.png");
		for (int i = 0; i < max; i++) {
			Bitmap bmp = RF.loadBitmap("mission/back_choice.png");
			XButton bt = new XButton(bmp, bmp, "", viewport, true);
			// Later entries sit higher: with three buttons, entry 0 lands at y 200 and entry 2 at
			// y 0.
			bt.setY((max - i - 1) * 100);
			bt.setZ(100 + i);

			Canvas g = new Canvas(bt.getSprite().getBitmap());
			Bitmap face = RF.loadBitmap("face/" + RV.faceName.get(map.get(i).who));
			if (face == null) {
				face = RF.loadBitmap("face/404.png");
			}
			g.drawBitmap(face, 7, 8, null);
			bt.getSprite().drawText("\\s[20]" + (i + 1) + "."
					+ map.get(i).name, 90, 8);
			bt.getSprite().drawText("\\s[15]对话人:" + map.get(i).who, 90, 33);
			face.recycle();
			// Draws three heart slots 40 px apart; the first xin slots use x2 and the rest x1, so
			// xin 2 gives x2, x2, x1.
			for (int j = 1; j < 4; j++) {
				if (map.get(i).xin >= j) {
					g.drawBitmap(x2, 280 + (j - 1) * 40, 40, null);
				} else {
					g.drawBitmap(x1, 280 + (j - 1) * 40, 40, null);
				}
			}
			// The tag is the same DMapInfo object held in data, so the values getMission writes
			// into data are seen through the button.
			bt.tag = map.get(i);
			bt.getSprite().updateBitmap();
			buttons.add(bt);
		}
		x1.recycle();
		x2.recycle();
		int i = buttons.size() * 120;
		i += buttons.get(0).height();
		endPos = i - viewport.height;
		viewport.oy = 600;
		viewport.ShiftingTo(0, 0, 20);

		mSelect = new MSmsSelect();
	}

	@Override
	public void Update() {
		if (RV.NoTouch)
			return;
		if(!mSelect.isDispose){
			mSelect.Update();
			return;
		}else{
			if(mSelect.startMission){
				startMission=true;
				selectMap=mSelect.selectMap;
				dispose();
				return;
			}
		}
		// 判断返回
		if (wait > 0) {
			wait--;
			if (wait == 0) {
				dispose();
				return;
			}
		}
		if (RF.move_bar(viewport, endPos)) {
			return;
		}
		if (RF.auto_bar(viewport, endPos)) {
			return;
		}
		for (int r = 0; r < buttons.size(); r++) {
			buttons.get(r).update();
			if (buttons.get(r).isClick()) {
				DMapInfo dmi = (DMapInfo) buttons.get(r).tag;
				// A tl of -1 sends the tap through getMission on the task runner first; updateID
				// keeps the button index for both of its callbacks.
				if (dmi.tl == -1) {
					updateID = r;
					RV.rTask.SetMainEvent(getMission);
					return;
				}
				mSelect.init(dmi);
				return;
			}
		}
		close.update();
		if (close.isClick()) {
			close.setFade(0, 20);
			viewport.ShiftingTo(0, 600, 20);
			wait = 20;
		}
	}

	public RT.Event getMission = new RT.Event() {
		int st = -1;

		@Override
		public boolean SEvent() {
			// st is reset on each run and stays -1 when the reply is null or parsing fails before
			// the status is read, which EEvent reports as a failure.
			st = -1;
			DMapInfo dmi = (DMapInfo) buttons.get(updateID).tag;
			String s = XWeb.getUrl(RV.baseUrl
					+ "m_config.php?read=read_mission&id=" + dmi.id);
			try {
				if (s == null)
					return false;
				JSONObject jo = new JSONObject(s);
				int status = jo.getInt("status");
				JSONObject ds = jo.getJSONObject("data");
				st = status;
				if (st == 1) {
					data.get(updateID).readItem(ds.getJSONArray("rand_item"));
					data.get(updateID).readBack(ds.getJSONArray("rand_back"));
					data.get(updateID).tl = ds.getInt("tl");
					data.get(updateID).max_times = ds.getInt("max");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			// A status of 0 shows nothing and leaves the list open.
			if (st < 0) {
				MainActivity.ShowToast("获取关卡信息失败");
			} else if (st > 0) {
				DMapInfo dmi = (DMapInfo) buttons.get(updateID).tag;
				mSelect.init(dmi);
			}
			return false;
		}
	};

	public void dispose() {
		// isBack is read by MSmsMission to slide its own list back in.
		isBack = true;
		isDispose = true;
		close.dispose();
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).dispose();
		}
		viewport.dispose();
	}

	public MSmsSelect mSelect;
	public boolean startMission=false;
	public DMapInfo selectMap=null;
}
