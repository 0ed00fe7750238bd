/*
 * Shows a modal ranking panel with three tabs (goodwill, power, and diamonds plus gold) whose
 * lists are fetched from a server and kept until dispose. init builds the background, close
 * button, three checks, a header strip and a scrolling viewport, then calls makeRank. When the
 * current tab's list is null, makeRank hands the event to RV.rTask and returns. The event's SEvent
 * downloads and parses that list, and its EEvent calls makeRank again to build one sprite per row.
 * Update scrolls, closes, or switches tabs.
 */
package game.mini_top;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XCheck;
import meltera.rt.XFont;
import meltera.rt.XSprite;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.mini_other.MBase;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRank extends MBase {
	
	XSprite back;
	XSprite mask;
	XButton close;
	XSprite draw;
	XViewport viewport;
	List<XCheck> checks;
	List<XSprite> sprites;
	List<rankUser> loveRank;
	List<rankUser> powerRank;
	List<rankUser> moneyRank;
	/**
	 * Selected tab: 0 goodwill, 1 power, 2 diamonds and gold, matching the order of the checks
	 * list.
	 */
	int type = 0;
	/**
	 * Largest scroll offset, with rows 62 px apart; for example 10 rows and a viewport height of
	 * 520 give 620 - 520 = 100, and it goes negative when all rows fit.
	 */
	int endPos = 0;
	
	public void init(){
		back = new XSprite(RF.loadBitmap("rank/list_back.png"));
		back.setZ(1000);
		back.opacity = 0f;
		back.fadeTo(1f, 20);
		mask = new XSprite(RV.Mask);
		mask.setZ(999);
		mask.opacity = 0f;
		mask.fadeTo(1f, 10);
		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"),
				"", null, false);
		close.setZ(1001);
		close.setX(380);close.setY(75);
		close.setOpacity(0f);
		close.setFade(1f, 20);
		
		//初始化选择器
		checks = new ArrayList<XCheck>();
		XCheck check1 = new XCheck(RF.loadBitmap("rank/love_choose_2.png"),
				RF.loadBitmap("rank/love_choose_1.png"),
				"", null, true);
		check1.setZ(1005);
		check1.setX(60);check1.setY(127);
		XCheck check2 = new XCheck(RF.loadBitmap("rank/power_choose_2.png"),
				RF.loadBitmap("rank/power_choose_1.png"),
				"", null, false);
		check2.setZ(1006);
		check2.setX(154);check2.setY(127);
		XCheck check3 = new XCheck(RF.loadBitmap("rank/money_choose_2.png"),
				RF.loadBitmap("rank/money_choose_1.png"),
				"", null, false);
		check3.setZ(1006);
		check3.setX(248);check3.setY(127);
		
		checks.add(check1);checks.add(check2);checks.add(check3);
		// All three checks receive the same list of checks.
		check1.setOtherCheck(checks);check2.setOtherCheck(checks);
		check3.setOtherCheck(checks);
		
		//初始化数据条
		draw = new XSprite(XBitmap.CBitmap(420, 200));
		draw.setZ(1020);
		draw.x = 60;draw.y = 170;
		
		//初始化列表项
		sprites = new ArrayList<XSprite>();
		viewport = new XViewport(63,200,400,520);
		viewport.setZ(1030);
		
		makeRank();
		
		isDispose = false;
	}
	
	public void makeRank(){
		// An unfetched list queues the download and stops here, and the event's EEvent re-enters
		// makeRank to draw the result.
		if(loveRank == null && type == 0){
			RV.rTask.SetMainEvent(event);
			return;
		}
		if(powerRank == null && type == 1){
			RV.rTask.SetMainEvent(event);
			return;
		}
		if(moneyRank == null && type == 2){
			RV.rTask.SetMainEvent(event);
			return;
		}
		// Scroll resets to the top because the rows are rebuilt from index 0.
		viewport.oy = 0;
		draw.clearBitmap();
		int i = 0;
		//清除所有旧数据
		for(i = 0;i < sprites.size();i ++)
			sprites.get(i).dispose();
		sprites.clear();
		//创建列表头
		if(type == 0){
			draw.drawText("\\c[0,0,0]\\s[17]名次", 30, 0);
			draw.drawText("\\c[0,0,0]\\s[17]用户名", 150, 0);
			draw.drawText("\\c[0,0,0]\\s[17]亲密度", 270, 0);
			for(i = 0;i < loveRank.size();i ++){
				sprites.add(makeRankSprite(i,type,loveRank.get(i)));
			}
		}else
		if(type == 1){
			draw.drawText("\\c[0,0,0]\\s[17]名次", 30, 0);
			draw.drawText("\\c[0,0,0]\\s[17]用户名", 150, 0);
			draw.drawText("\\c[0,0,0]\\s[17]综合实力", 270, 0);
			for(i = 0;i < powerRank.size();i ++){
				sprites.add(makeRankSprite(i,type,powerRank.get(i)));
			}
		}else
		if(type == 2){
			draw.drawText("\\c[0,0,0]\\s[17]名次", 30, 0);
			draw.drawText("\\c[0,0,0]\\s[17]用户名", 110, 0);
			draw.drawText("\\c[0,0,0]\\s[17]钻石", 200, 0);
			draw.drawText("\\c[0,0,0]\\s[17]金币", 280, 0);
			for(i = 0;i < moneyRank.size();i ++){
				sprites.add(makeRankSprite(i,type,moneyRank.get(i)));
			}
		}
		// endPos must be recomputed after each rebuild, since the row count differs per tab.
		endPos = 62 * sprites.size() - viewport.height;
		draw.updateBitmap();
	}
	
	public XSprite makeRankSprite(int index,int type,rankUser data){
		Bitmap bitmap = XBitmap.CBitmap(352, 57);
		Canvas g = new Canvas(bitmap);
		
		Bitmap back = RF.loadBitmap("rank/list_bar.png");
		g.drawBitmap(back,0,0,null);
		// The first three rows show the images no_1 to no_3 in place of a rank number.
		if(index <= 2){
			Bitmap guan = RF.loadBitmap("rank/no_" + (index + 1) + ".png");
			g.drawBitmap(guan,15,11,null);guan.recycle();
		}
		XSprite sprite = new XSprite(bitmap,viewport);
		Paint paint = new Paint();
		paint.setTextSize(16f);
		//绘制需要的字样
		if(index > 2 && data.uid != -101){
			sprite.drawText("\\s[18]" + data.rank,
					fontCenter(String.valueOf(data.rank), paint, 30, 20), 15);
		}
		if(data.uid == -101){
			sprite.drawText("\\s[16]....",
					fontCenter("...", paint, 350, 10), 15);
		}else
		if(data.uid == -500){
			sprite.drawText("\\s[16]" + RV.dUser.name, 
					fontCenter(RV.dUser.name, paint, 150, type == 2 ? 40 : 90), 15);
		}else{
			sprite.drawText("\\s[16]" + data.name, 
					fontCenter(data.name, paint, 150, type == 2 ? 40 : 90), 15);
		}
		if(data.uid != -101){
			if(data.uid == -500){
				if(type == 0){
					sprite.drawText("\\s[16]" + RV.dUser.goodwill, 
							fontCenter(String.valueOf(RV.dUser.goodwill), 
									paint, 150, 220), 17);
				}else
				if(type == 1){
					sprite.drawText("\\s[16]" + RV.dUser.sword, 
							fontCenter(String.valueOf(RV.dUser.sword), 
									paint, 150, 220), 17);
				}else{
					sprite.drawText("\\s[16]" + RV.dUser.diamond, 
							fontCenter(String.valueOf(RV.dUser.diamond), 
									paint, 100, 170), 17);
					sprite.drawText("\\s[16]" + RV.dUser.money, 
							fontCenter(String.valueOf(RV.dUser.money), 
									paint, 100, 240), 17);
				}
			}else
			if(type != 2)
				sprite.drawText("\\s[16]" + data.val1, 
					fontCenter(String.valueOf(data.val1), 
							paint, 150, 220), 17);
			else{
				sprite.drawText("\\s[16]" + data.val1, 
						fontCenter(String.valueOf(data.val1), 
								paint, 100, 170), 17);
				sprite.drawText("\\s[16]" + data.val2, 
						fontCenter(String.valueOf(data.val2), 
								paint, 100, 240), 17);
			}
		}
		sprite.updateBitmap();
		// Rows are stacked 62 px apart inside the viewport, which is the same spacing endPos uses.
		sprite.y = 62 * index;
		back.recycle();
		return sprite;
	}
	
	/**
	 * Returns the left x that centres s in a column; for example width 150, x 90 and text width 50
	 * give 90 + 50 = 140.
	 */
	public int fontCenter(String s,Paint p,int width,int x){
		int w = XFont.GetWidth(s, p);
		return x + (width - w) / 2;
	}
	
	@Override
	public void Update(){
		// While the bar is dragged or auto-scrolling, that frame handles nothing else.
		if(RF.move_bar(viewport,endPos))return;
		if(RF.auto_bar(viewport,endPos))return;
		close.update();
		if(close.isClick()){
			dispose();
			return;
		}
		// type follows the first check whose mouseOn is set, and the list is rebuilt for it.
		for(int i = 0;i < checks.size();i ++){
			checks.get(i).update();
			if(checks.get(i).mouseOn){
				type = i;
				makeRank();
				break;
			}
		}
	}
	
	public void dispose(){
		back.dispose();
		mask.disposeMin();
		close.dispose();
		for(int i = 0;i < checks.size();i ++){
			checks.get(i).dispose();
		}
		for(int i = 0;i < sprites.size();i ++)
			sprites.get(i).dispose();
		sprites.clear();
		draw.dispose();
		if(loveRank != null) loveRank.clear();
		if(powerRank != null) powerRank.clear();
		if(moneyRank != null) moneyRank.clear();
		// With the lists set to null, a later init downloads them again.
		loveRank = powerRank = moneyRank = null;
		checks.clear();
		viewport.dispose();
		isDispose = true;
	}
	
	RT.Event event = new RT.Event() {
		int st = -1;
		@Override
		public boolean SEvent() {
			String url = RV.baseUrl + "m_rank.php?uid=" + RV.dUser.uid
					+ "&one=" + URLEncoder.encode(RV.save.oneID) + "&type=" + MRank.this.type;
			String post = XWeb.getUrl(url);
			// With no response, no list is created and the tab's list stays null.
			if(post == null) return false;
			try {
				// The JSON is taken from the second line of the response body.
				String rs = (post.split("\\\n"))[1];
				JSONObject js = new JSONObject(rs);
				st = js.getInt("status");
				// Only a positive status replaces the current tab's list with a new one filled
				// from the "rank" array.
				if(st > 0){
					JSONArray jArray = js.getJSONArray("rank");
					if(MRank.this.type == 0) loveRank = new ArrayList<rankUser>();
					else if(MRank.this.type == 1) powerRank = new ArrayList<rankUser>();
					else if(MRank.this.type == 2) moneyRank = new ArrayList<rankUser>();
					// If an exception is thrown partway through, the rows parsed so far remain in
					// the list.
					for(int i = 0;i < jArray.length();i ++){
						rankUser ru = new rankUser(jArray.getJSONObject(i),MRank.this.type);
						if(MRank.this.type == 0) loveRank.add(ru);
						else if(MRank.this.type == 1) powerRank.add(ru);
						else if(MRank.this.type == 2) moneyRank.add(ru);
					}
				}
			} catch (Exception e) {}
			
			return false;
		}
		
		@Override
		public boolean EEvent() {
			makeRank();
			return false;
		}
	};
	
	public class rankUser{
		public int uid;
		public int rank;
		public String name;
		public int val1;
		public int val2;
		
		/**
		 * Fields are read in order, and the first missing one stops parsing, so the fields after
		 * it keep 0 or null.
		 */
		public rankUser(JSONObject json,int type){
			try {
				uid = json.getInt("uid");
				rank = json.getInt("rank");
				name = json.getString("name");
				// val2 is set only for type 2, where val1 holds diamonds and val2 holds gold.
				switch(type){
				case 0:
					val1 = json.getInt("goodwill");
					break;
				case 1:
					val1 = json.getInt("sword");
					break;
				case 2:
					val1 = json.getInt("diamond");
					val2 = json.getInt("money");
					break;
				}
			} catch (Exception e) {}
		}
	}
}
