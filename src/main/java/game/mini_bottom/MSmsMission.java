/*
 * Shows the top-level mission groups as a scrolling list, greys out those the user's level,
 * goodwill or sword values do not reach, and opens an MSmsMini for a tapped group. Update checks
 * in a fixed order each frame: the message box, then the open MSmsMini, then the closing
 * countdown, scrolling, and only then button taps. A startMission raised in MSmsMini is copied
 * here with its selectMap before this screen disposes. Passing a map to Init skips the group list
 * and opens that map's group directly.
 */
package game.mini_bottom;

import android.graphics.Bitmap;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XSprite;
import meltera.rt.XViewport;

import game.data.DBMission;
import game.data.DMapInfo;
import game.mini_other.MBase;
import game.mini_other.MMessageBox;
import game.root.RF;
import game.root.RV;

import java.util.List;

public class MSmsMission extends MBase {
	public XViewport viewport;
	XSprite back;
	public XButton[] buttons;
	XButton close;
	XSprite mask;
	int endPos;
	int wait = 0;

	public void Init(DMapInfo mapInfo) {
		isDispose = false;

		back = new XSprite(RF.loadBitmap("mission/back_main.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);

		mask = new XSprite(RV.Mask);
		mask.setZ(999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);

		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(400);
		close.setY(75);
		close.setOpacity(0);
		close.setFade(1, 20);

		// max ends as the highest group index holding any open map.
		int max = 0;
		for (int i = 0; i < RV.mission.bmission.size(); i++) {
			for (DMapInfo dmi : RV.mission.bmission.get(i).list) {
				if (dmi.open) {
					max = i;
				}
			}
		}
		boolean next = true;
		for (DMapInfo dmi : RV.mission.bmission.get(max).list) {
			if (!dmi.open) {
				next = false;
				break;
			}
		}
		// Moves on to the next group only when every map in that group is open and a next group
		// exists; then max turns the index into a count. If group 1 is the last with an open map
		// and is fully open, three buttons are built; if it is partly open, two.
		if (next && max + 1 < RV.mission.bmission.size()) {
			max++;
		}
		max++;
		viewport = new XViewport(28, 130, 430, 600);
		viewport.setZ(1002);

		buttons = new XButton[max];
		for (int i = buttons.length - 1; i >= 0; i--) {
			DBMission dm = RV.mission.bmission.get(i);
			Bitmap bmp = RF.loadBitmap("mission/m" + (i + 1) + ".png");
			if (RV.dUser.level < dm.lv
					|| RV.dUser.goodwill < dm.hg
					|| RV.dUser.sword < dm.pow) {
				// Uses the same three thresholds as isCanInMission, so a grey button is one whose
				// tap shows the requirements box instead.
				bmp = XBitmap.toGrayscale(bmp, true);
			}
			buttons[i] = new XButton(bmp, bmp, "", viewport, true);
			buttons[i].setX(0);
			buttons[i].setY((buttons.length - 1 - i) * 100);
			buttons[i].setZ(100 + i);
			// The tag is the group index into RV.mission.bmission.
			buttons[i].tag = i;
			buttons[i].getSprite().setBitmap(getComplete(dm));
			buttons[i].getSprite().x += 350;
			buttons[i].getSprite().y += 20;
			buttons[i].getSprite().zoomX = 0.99f;
			buttons[i].getSprite().zoomY = 0.99f;
		}

		endPos = buttons.length * 130;
		endPos += buttons[0].height();
		endPos -= viewport.height;
		viewport.oy = 700;

		mini = new MSmsMini();
		messageBox = new MMessageBox();

		boolean showList = true;
		// Opens MSmsMini on the group whose list contains mapInfo; the list viewport then stays at
		// its 700 offset until mini.isBack brings it in.
		if(mapInfo!=null){
			for(int i=0;i<RV.mission.bmission.size();i++){
				List<DMapInfo> list= RV.mission.bmission.get(i).list;
				if(list.indexOf(mapInfo)>=0){
					mini.init(list);
					showList=false;
					break;
				}
			}
		}
		if(showList){
			viewport.ShiftingTo(0, 0, 20);
		}
	}

	public Bitmap getComplete(DBMission dm) {
		Bitmap comp = RF.loadBitmap("mission/icon_complete.png");
		if (!dm.isComplete()) {
			comp = XBitmap.toGrayscale(comp, true);
		}
		return comp;
	}

	@Override
	public void Update() {
		if (RV.NoTouch)
			return;
		if (!messageBox.isDispose) {
			messageBox.Update();
			return;
		}
		if (!mini.isDispose) {
			mini.Update();
			return;
		} else {
			if (mini.startMission) {
				startMission = true;
				selectMap = mini.selectMap;
				Dispose();
				return;
			}
		}
		if (wait > 0) {
			wait--;
			if (wait == 0) {
				Dispose();
			}
			// Unlike the other checks, the countdown returns on every frame, so nothing else
			// reacts while the screen closes.
			return;
		}
		if (RF.move_bar(viewport, endPos)) {
			return;
		}
		if (RF.auto_bar(viewport, endPos)) {
			return;
		}
		// Set by MSmsMini.dispose, so the group list slides back once the inner list closes.
		if (mini.isBack) {
			mini.isBack = false;
			viewport.ShiftingTo(0, 0, 20);
			return;
		}
		close.update();
		if (close.isClick()) {
			wait = 20;
			close.setFade(0f, 20);
			mask.fadeTo(0, 10);
			back.fadeTo(0, 20);
			viewport.ShiftingTo(0, 700, 20);
			return;
		}
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].update();
			if (buttons[i].isClick()) {
				DBMission data = RV.mission.bmission.get((Integer) buttons[i].tag);
				if (isCanInMission(data)) {
					viewport.ShiftingTo(0, 700, 20);
					mini.init(data.list);
					// Recorded so the completion icon of this group can be redrawn once control
					// comes back here.
					selectMission = i;
					return;
				}
				String need = "进入关卡需求：";
				need += "\\n";
				need += "等级：" + data.lv;
				need += "\\n";
				need += "亲密度：" + data.hg;
				need += "\\n";
				need += "综合实力：" + data.pow;
				messageBox.init("提示", need, "确定", "");
				return;
			}
		}
		// Runs only after MSmsMini has closed without starting a mission and no button was tapped,
		// replacing the icon because the group may now be complete.
		if (selectMission != -1) {
			DBMission data = RV.mission.bmission
					.get((Integer) buttons[selectMission].tag);
			buttons[selectMission].getSprite().disposeBitmap();
			buttons[selectMission].getSprite().setBitmap(getComplete(data));
			buttons[selectMission].getSprite().zoomX = 0.99f;
			buttons[selectMission].getSprite().zoomY = 0.99f;
			selectMission = -1;
		}
	}

	public boolean isCanInMission(DBMission data) {
		return RV.dUser.sword >= data.pow
				&& RV.dUser.level >= data.lv
				&& RV.dUser.goodwill >= data.hg;
	}

	public void Dispose() {
		isDispose = true;
		close.dispose();
		back.dispose();
		mask.disposeMin();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].dispose();
		}
		viewport.dispose();
	}

	MMessageBox messageBox;
	public MSmsMini mini;
	public int selectMission=-1;
	public boolean startMission;
	public DMapInfo selectMap;
}
