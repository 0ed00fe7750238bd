/*
 * Shows the detail panel for one map, with its cost, remaining tries and reward icons, and lets
 * the player start it or clear it at once by a sweep. Start only sets startMission and selectMap
 * and disposes, leaving the launch to the owner. Sweep runs endMission on RV.rTask, which sends a
 * three-star result to the server and on success opens MSmsEnd and, after a level gain, MLevelUp.
 * Update serves MLevelUp before MSmsEnd, and an isRestart from MSmsEnd starts another sweep.
 */
package game.mini_bottom;

import android.graphics.Bitmap;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import game.data.DDress;
import game.data.DMapInfo;
import game.mini_other.MBase;
import game.mini_other.MLevelUp;
import game.root.RF;
import game.root.RT;
import game.root.RV;
import game.scene.SStart;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSmsSelect extends MBase {
	XSprite back;
	public XButton close;
	XSprite draw;
	XSprite face;
	public XButton inGame;
	public XButton sweep;
	List<XSprite> items;
	public DMapInfo data;
	MLevelUp mUp;
	XSprite mask;

	public void init(DMapInfo map) {
		isDispose = false;
		mEnd=new MSmsEnd();
		mUp=new MLevelUp();
		data = map;
		back = new XSprite(RF.loadBitmap("mission/back_detail.png"));
		// The panel uses Z 2999 to 3010, above MSmsMini's 2001 and 2002, so it covers the list it
		// opens from.
		back.setZ(3000);
		back.opacity = 0;
		back.fadeTo(1, 20);

		mask = new XSprite(RV.Mask);
		mask.setZ(2999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);

		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(3001);
		close.setX(410);
		close.setY(220);
		close.setOpacity(0);
		close.setFade(1, 20);

		draw = new XSprite(XBitmap.CBitmap(400, 800));
		draw.opacity = 0f;
		draw.setZ(3010);
		// A map that is not open shows its full max_times as the remaining count.
		if(!data.open){
			data.times=data.max_times;
		}
		draw.drawText(data.name, 160, 250, XColor.White(), 24f);
		draw.drawText("消耗体力:" + data.tl, 160, 285, XColor.White(), 14f);
		draw.drawText("剩余:" + data.times + "/" + data.max_times, 160, 300, XColor.White(),
				14f);
		draw.updateBitmap();
		draw.fadeTo(1, 10);

		Bitmap b = RF.loadBitmap("face/" + RV.faceName.get(data.who));
		if (b == null) {
			b = RF.loadBitmap("face/404.png");
		}
		face = new XSprite(b);
		face.opacity = 0;
		face.setZ(3002);
		face.x = 70;
		face.y = 250;
		face.fadeTo(1, 10);

		inGame = new XButton(RF.loadBitmap("mission/start_1.png"),
				RF.loadBitmap("mission/start_2.png"), "", null, false);
		inGame.setZ(3003);
		inGame.setX(230);
		inGame.setY(515);
		inGame.setOpacity(0);
		inGame.setFade(1, 10);

		sweep = new XButton(RF.loadBitmap("mission/sweep_1.png"),
				RF.loadBitmap("mission/sweep_2.png"), "", null, false);
		sweep.setZ(3004);
		sweep.setX(350);
		sweep.setY(515);
		sweep.setOpacity(0);
		sweep.setFade(1, 10);

		items = new ArrayList<XSprite>();
		int x = 0;
		for (int i = 0; i < data.items.length; i++) {
			DDress bd = RF.FindDress(data.items[i]);
			if (bd != null) {
				Bitmap bmp = RF.getDressBitmap(bd, "mini", true);
				XSprite spr = new XSprite(bmp);
				spr.setZ(3010);
				// x keeps the position of the last dress icon placed; skipped entries still leave
				// a gap because i keeps counting.
				x = spr.x = 60 + i * 65;
				spr.y = 392;
				spr.opacity = 0f;
				items.add(spr);
			}
		}
		// Background icons follow the dresses 7 px further on: with two dresses x is 125, then
		// 132, so the first background sits at 192; with none found it sits at 67.
		x += 7;
		for (int i = 0; i < data.back.length; i++) {
			DDress bd = RF.FindBackground(data.back[i]);
			if (bd != null) {
				Bitmap bmp = RF.getBackBitmap(bd, "mini", true);
				XSprite spr = new XSprite(bmp);
				spr.setZ(3010);
				spr.x = 60 + x + i * 65;
				spr.y = 392;
				spr.opacity = 0f;
				items.add(spr);
			}
		}
		for (XSprite spr : items) {
			spr.fadeTo(1, 20);
		}
	}

	int wait = 0;

	@Override
	public void Update() {
		if (RV.NoTouch)
			return;
		// 检测升级
		if(!mUp.isDispose){
			mUp.Update();
			return;
		}
		if(!mEnd.isDispose){
			mEnd.Update();
			return;
		}else{
			if(mEnd.isRestart){
				mEnd.isRestart=false;
				speedGame();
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
		close.update();
		if (close.isClick()) {
			back.fadeTo(0, 20);
			mask.fadeTo(0, 20);
			close.setFade(0, 20);
			draw.fadeTo(0, 20);
			face.fadeTo(0, 10);
			inGame.setFade(0, 20);
			sweep.setFade(0, 20);
			for (XSprite spr : items) {
				spr.fadeTo(0, 20);
			}
			wait = 20;
			return;
		}
		inGame.update();
		if (inGame.isClick()) {
			// Stamina is checked before remaining tries, so only one toast is shown per tap.
			if (RV.dUser.tl < data.tl) {
				MainActivity.ShowToast("体力不足");
			} else if (data.times == 0) {
				MainActivity.ShowToast("挑战次数不足");
			} else {
				selectMap=data;
				startMission=true;
				dispose();
			}
			return;
		}
		sweep.update();
		if (sweep.isClick()) {
			speedGame();
		}
	}

	public void speedGame() {
		// Checks run in order of VIP level 4, a three-star clear, stamina and tries; the first
		// that fails gives the only toast.
		if (RV.dUser.viplv < 4) {
			MainActivity.ShowToast("VIP4级开放此功能");
		} else if (data.xin < 3) {
			MainActivity.ShowToast("三星通关即可使用此功能");
		} else if (RV.dUser.tl < data.tl) {
			MainActivity.ShowToast("体力不足");
		} else if (data.times == 0) {
			MainActivity.ShowToast("挑战次数不足");
		} else {
			RV.rTask.SetMainEvent(endMission);
		}
	}

	RT.Event endMission = new RT.Event() {
		int st = -1;
		boolean isup=false;
		int addExp;
		int[] items;
		int[] back;

		@Override
		public boolean SEvent() {
			isup=false;
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl
					+ "m_mission.php?uid=" + RV.dUser.uid
					+ "&one=" + URLEncoder.encode(RV.save.oneID)
					+ "&mid=" + data.id + "&xin=3");
			
			if (s != null) {
				// The reply is split on line breaks and the JSON is read from its second line; a
				// shorter reply throws inside the try and leaves st at -1.
				String[] ss = s.split("\\\n");
				try {
					String rs = ss[1];
					JSONObject jo = new JSONObject(rs);
					int status = jo.getInt("status");
					if (status == 1) {
						data.xin = 3;
						data.times = jo.getInt("times");
						RV.dUser.tl = jo.getInt("physical");
						// addExp is taken before RV.dUser.exp is overwritten, so it is the gain
						// from this sweep.
						addExp = jo.getInt("exp") - RV.dUser.exp;
						RV.dUser.exp = jo.getInt("exp");
						RV.dUser.goodwill = jo.getInt("goodwill");
						JSONObject jM = jo.getJSONObject("mission");
						RF.ReadMission(jM);
						JSONArray jaI = jo.getJSONArray("item");

						items = new int[jaI.length()];
						for(int i=0;i<items.length;i++){
							items[i]=jo.getJSONArray("item").getInt(i);
						}
						back = new int[jo.getJSONArray("back").length()];
						for(int i=0;i<back.length;i++){
							back[i]=jo.getJSONArray("back").getInt(i);
						}
					}
					// Any status is stored once the JSON parses, and true is returned even when it
					// is not 1.
					st = status;
					if(st==1){
						if(RF.upLevel()){
							isup=true;
						}
					}
					return true;
				} catch (Exception e) {
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			// Redraws the text because times changed, then hands the results and rewards to
			// MSmsEnd.
			if (st > 0) {
				draw.clearBitmap();
				draw.drawText(data.name, 160, 250, XColor.White(), 24f);
				draw.drawText("消耗体力:" + data.tl, 160, 285, XColor.White(), 14f);
				draw.drawText("剩余:" + data.times + "/" + data.max_times, 160, 300,
						XColor.White(), 14f);
				draw.updateBitmap();
				mEnd.Init(data.xin, addExp, items, back, data);
				if(isup){
					mUp.Init();
				}
				return true;
			} else if (st == -1) {
				MainActivity.ShowToast("已与服务器断开连接");
			} else if (st == -10) {
				MainActivity.ShowToast("挑战次数已用完");
			} else {
				MainActivity.ShowToast("服务器异常");
			}
			// Every failed sweep closes this panel and replaces the current scene with SStart.
			dispose();
			XVal.scene = new SStart();
			return false;
		}
	};

	public void dispose() {
		isDispose = true;
		back.dispose();
		mask.disposeMin();
		for (XSprite x : items) {
			x.dispose();
		}
		close.dispose();
		draw.dispose();
		face.dispose();
		inGame.dispose();
		sweep.dispose();
	}
	
	MSmsEnd mEnd;
	public boolean startMission=false;
	public DMapInfo selectMap=null;
}
