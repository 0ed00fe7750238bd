/*
 * Shows a detail card for one item, a dress when type is 0 or a background when type is 1, and
 * lets the player close it, level it up or equip it. init builds every sprite and button from the
 * DDress data, and Update polls those buttons once per frame. Level-up and equip are not run
 * inline: they queue an RT.Event on RV.rTask, whose SEvent sends the web request and whose EEvent
 * applies the result to the UI and shows a toast. init must run before Update, UpdateDraw or
 * either event, since they all read data and the sprites it creates.
 */
package game.mini_bottom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XScrollbar;
import meltera.rt.XSprite;
import meltera.rt.XWeb;

import game.data.DDress;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import org.json.JSONObject;

public class MDressDo extends MBase {
	XSprite main;
	XSprite back;
	XSprite mask;
	
	public XButton close;
	public XButton equip;
	XButton levelup;
	XScrollbar exp;
	XSprite drawText;
	
	public boolean isDress;
	
	DDress data;
	int type;
	
	/**
	 * t picks both the asset family (0 uses RF.getDressPath, 1 uses the kris_back images) and the
	 * ctrl value sent to the server by both events.
	 */
	public void init(DDress d, int t){
		data = d;
		type = t;

        Bitmap backg = RF.loadBitmap("dress/middle_back"+data.lv+".png");
        Bitmap half = null;
        if (type == 0){
			half = RF.loadBitmap("dress/middle/" + RF.getDressPath(data.id));
		} else if (type == 1){
			half = RF.loadBitmap("kris_back/middle/bg"+data.id+".png");
		}
        Bitmap top = RF.loadBitmap("dress/middle_top"+data.lv+".png");
		Bitmap star = RF.loadBitmap("dress/star.png");
		Bitmap star_b = RF.loadBitmap("dress/star_b.png");
        // The card is layered onto a 135x215 canvas in this order: tier background, item image,
        // tier frame, then the lock overlay when the item is not open, then the stars; later
        // layers cover earlier ones.
        Bitmap draw = XBitmap.CBitmap(135, 215);
        Canvas g = new Canvas(draw);
        g.drawBitmap(backg, 0, 0, null);
        g.drawBitmap(half, 0, 0, null);
        g.drawBitmap(top, 0, 0, null);
		if (!data.open){
			Bitmap lock = RF.loadBitmap("dress/lock.png");
			g.drawBitmap(lock, 0, 0, null);
			lock.recycle();
		}
		
		// Five star slots, where sLv counts the filled ones; for example sLv 2 draws filled stars
		// at x 15 and 31 and empty ones at 47, 63 and 79.
		for (int i = 0; i < 5; i++){
			if (data.sLv>i){
				g.drawBitmap(star, 15+16*i, 160, null);
			} else {
				g.drawBitmap(star_b, 15+16*i, 160, null);	
			}
		}
        back = new XSprite(RF.loadBitmap("dress/card_back.png"));
        back.setZ(2000);
		main = new XSprite(draw);
		main.setZ(2001);
		main.x = 60;
		main.y = 215;
		Paint paint = new Paint();
		paint.setTextSize(14);
		int w = XFont.GetWidth(data.name, paint);
		String color = "\\c[255,255,255]";
		// The name colour follows tier lv 2 to 5; lv 1 or any other value keeps white.
		if (data.lv == 2){
			color = "\\c[92,232,85]";	
		} else if (data.lv == 3){
			color = "\\c[84,108,254]";	
		} else if (data.lv == 4){
			color = "\\c[132,51,254]";	
		} else if (data.lv == 5){
			color = "\\c[255,177,0]";	
		}
		if (data.open)
			main.drawText("\\s[14]"+color+data.name, main.width - w - 40, 125);
		close = new XButton(RF.loadBitmap("break_a.png"),RF.loadBitmap("break_b.png"),"",null,false);
		close.setZ(2002);
		close.setX(390);
		close.setY(180);
		// The source layers are recycled only after being drawn into draw, which stays owned by
		// main.
		backg.recycle();
		half.recycle();
		top.recycle();
		star.recycle();
		star_b.recycle();
		Bitmap lu;
		if (data.sLv>0)
			lu = RF.loadBitmap("dress/button_qh1.png");	
		else
			lu = RF.loadBitmap("dress/button_jh1.png");
		// The level-up button is only greyed when num is below getNumMax; it stays clickable, and
		// Update then shows a toast instead.
		if (data.num < data.getNumMax()){
			lu = XBitmap.toGrayscale(lu,true);	
		}
		levelup = new XButton(lu,lu,"",null,false);
		levelup.setZ(2003);
		levelup.setX(230);
		levelup.setY(415);
		exp = new XScrollbar(RF.loadBitmap("dress/expbar1.png"),RF.loadBitmap("dress/expbar2.png"),data.num,data.getNumMax());	
		exp.setZ(2004);
		exp.setX(63);
		exp.setY(410);
        drawText = new XSprite(XBitmap.CBitmap(480, 350));
		drawText.setZ(2050);
		drawText.x = 0;
		drawText.y = 180;
		UpdateDraw();
		Bitmap bmp= RF.loadBitmap("dress/button_zb1.png");
		// The equip button stays grey until sLv reaches 1; EEvent of levelU swaps in the coloured
		// bitmap.
		if (data.sLv < 1)
			bmp = XBitmap.toGrayscale(bmp, true);
		equip = new XButton(bmp, bmp, "", null, false);
		equip.setZ(2005);
		equip.setX(330);
		equip.setY(415);
		mask = new XSprite(RV.Mask);
		mask.setZ(1999);
		mask.opacity = 0;
		mask.fadeTo(1,10);
		// isDress stays true while the card is shown; Update clears it on close.
		isDispose = false;
		isDress = true;
	}
	
	/**
	 * Rebuilds the whole text layer from data, and is called from init and again after a
	 * successful level-up.
	 */
	public void UpdateDraw(){
		drawText.clearBitmap();
		drawText.drawText("\\s[15]"+data.num+"/"+data.getNumMax(), 94, 227, 2, XColor.Black());
		drawText.drawText("\\c[98,194,255]\\s[28]"+data.name, 235, 30);
		drawText.drawText("\\c[255,255,255]\\s[16]"+data.msg,200, 69);
		
		boolean isSkill = false;
		int drawY = 130;
		int drawIndex = 0;
		// Skills use two columns 120 px apart and rows 25 px apart, placed by list index i, so
		// skipped skills still take up a slot; for example i 3 lands at (320, 155). drawY ends on
		// the row of the last skill drawn.
		for (int i = 0; i < data.skills.size(); i++){
			if (RF.FindSkill(data.skills.get(i).id) != null){
				if (data.skills.get(i).getLevel() >= 1){
					drawText.drawText("\\s[14]\\c[98,194,255]"+RF.FindSkill(data.skills.get(i).id).name+"+"+data.skills.get(i).getLevel()
							, 200+i%2*120,130+i/2*25);
					drawY = 130 + i/2*25;
					isSkill = true;
				}
			}
		}
		// Moves the bonus lines to the row below the last skill.
		if (isSkill)
			drawY = drawY + 25;
		
		// Bonus lines share the two columns through drawIndex. Each bonus drawn advances
		// drawIndex, and drawY drops 25 after every second one; for example goodwill at (200, y)
		// plus task time at (320, y) makes drawIndex 2 and y plus 25.
		if (data.getGoodwill() > 0){
			drawText.drawText("\\s[14]\\c[98,194,255]好感值 "+" + "+data.getGoodwill()
					, 200, drawY);
			drawIndex++;
		}
		if (data.getTaskTime() > 0){
			drawText.drawText("\\s[14]\\c[98,194,255]通告时间 "+" - "+data.getTaskTime()+"%"
					, 200 +drawIndex%2*120, drawY);
			drawIndex++;
			if (drawIndex % 2 == 0)
				drawY = drawY + 25;
		}
		if (data.getTaskMoney() > 0){
			drawText.drawText("\\s[14]\\c[98,194,255]通告金钱 "+" + "+data.getTaskMoney()+"%"
					, 200+drawIndex%2*120, drawY);
			drawIndex++;
			if (drawIndex % 2 == 0)
				drawY = drawY + 25;
		}
		if (data.getSkillTime() > 0){
			drawText.drawText("\\s[14]\\c[98,194,255]技能学习时间"+" - "+data.getSkillTime()+"%"
					, 200+drawIndex%2*120, drawY);
			drawIndex++;
			if (drawIndex % 2 == 0)
				drawY = drawY + 25;
		}
		if (data.getSkillMoney() > 0){
			drawText.drawText("\\s[14]\\c[98,194,255]技能所需金钱"+" - "+data.getSkillMoney()+"%"
					, 200+drawIndex%2*120, drawY);
			drawIndex++;
			if (drawIndex % 2 == 0)
				drawY = drawY + 25;
		}
		drawText.updateBitmap();
	}
	
	/**
	 * Rebuilds the card image after a level change so the star row matches the new sLv, disposing
	 * main's old bitmap before setting the new one.
	 */
	public void updateMain() {
		Bitmap backg = RF.loadBitmap("dress/middle_back"+data.lv+".png");
        Bitmap half = null;
        if (type == 0)
            half = RF.loadBitmap("dress/middle/"+RF.getDressPath(data.id));
		else if (type == 1)
			half = RF.loadBitmap("kris_back/middle/bg"+data.id+".png");
		Bitmap top = RF.loadBitmap("dress/middle_top"+data.lv+".png");
		Bitmap star = RF.loadBitmap("dress/star.png");
		Bitmap star_b = RF.loadBitmap("dress/star_b.png");
		Bitmap draw = XBitmap.CBitmap(135, 215);
		Canvas g = new Canvas(draw);
		g.drawBitmap(backg, 0, 0, null);
		g.drawBitmap(half, 6, 7, null);
		g.drawBitmap(top, 0, 0, null);
		
		for (int i = 0; i < 5; i++){
			if (data.sLv>i){
				g.drawBitmap(star, 15+16*i, 160, null);
			} else {
				g.drawBitmap(star_b, 15+16*i, 160, null);	
			}
		}
		main.disposeBitmap();
		main.setBitmap(draw);
	}
	
	/**
	 * Equips the item with request type=0; st starts each run at -1, so a null response or a parse
	 * failure reaches EEvent as a failure.
	 */
	public RT.Event equipThis = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			st = -1;
			String url;
			url = RV.baseUrl + "m_wardrobe.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID
					+ "&type=0&id=" + data.id + "&ctrl=" + type;
			String msg = XWeb.getUrl(url);
			if (msg != null){
				try {
					// The JSON is taken from the second line of the response; any exception leaves
					// st at the last value assigned to it.
					JSONObject json = new JSONObject(msg.split("\\\n")[1]);
					st = json.getInt("status");
					if (st == 1){
						RV.dUser.sword = json.getInt("sword");
						RV.dUser.goodwill = json.getInt("goodwill");	
					}
				} catch (Exception e) {
				}
			}
			return false;
		}
		@Override
		public boolean EEvent() {
			// On success the card closes and the id is stored in dress_index or back_index by
			// type; RV.updateDress signals the change.
			if (st > 0){
				MainActivity.ShowToast("替换着装成功");
				MDressDo.this.dispose();
				isDress = true;
				if (type == 0)
					RV.dUser.dress_index = data.id;
				else if (type == 1)
					RV.dUser.back_index = data.id;
				RV.updateDress = true;
			} else {
				// Only status -12 gets its own message; every other non-positive status, including
				// -1, shows the disconnect toast.
				if (st == -12){
					MainActivity.ShowToast("装备不存在（客户端数据异常，建议重开游戏）");	
				} else {
					MainActivity.ShowToast("已与服务器断开连接");
				}
			}
			return false;
		}
	};
	
	/**
	 * Levels the item up with request type=1; on status 1 it also copies the new lv and num from
	 * the wardrobe or background object, chosen by type.
	 */
	RT.Event levelU = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			st = -1;
			String url;
			url = RV.baseUrl + "m_wardrobe.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID
					+ "&type=1&id=" + data.id + "&ctrl=" + type;
			String msg = XWeb.getUrl(url);
			if (msg != null){
				try {
					JSONObject json = new JSONObject(msg.split("\\\n")[1]);
					st = json.getInt("status");
					if (st == 1){
						RV.dUser.sword = json.getInt("sword");
						RV.dUser.goodwill = json.getInt("goodwill");
						if (type == 0){
							data.sLv = json.getJSONObject("wardrobe").getInt("lv");
							data.num = json.getJSONObject("wardrobe").getInt("num");
						} else if (type == 1){
							data.sLv = json.getJSONObject("background").getInt("lv");	
							data.num = json.getJSONObject("background").getInt("num");
						}
					}
				} catch (Exception e) {
				}
			}
			return false;
		}
		@Override
		public boolean EEvent() {
			// After success, the text, card image and progress bar are refreshed from the new data
			// before the buttons are re-skinned.
			if (st>0){
				MainActivity.ShowToast("升级成功");
				UpdateDraw();
				updateMain();
				exp.setValue(data.num, data.getNumMax());
				exp.update();
				if (data.sLv == 1){
					Bitmap bmp = RF.loadBitmap("dress/button_zb1.png");
					equip.setBitmap(bmp,bmp);	
				}
				if (data.num < data.getNumMax()){
					Bitmap lu = RF.loadBitmap("dress/button_qh1.png");
					lu = XBitmap.toGrayscale(lu,true);
					levelup.setBitmap(lu,lu);
				}
			} else {
				if (st == -12){
					MainActivity.ShowToast("装备不存在（客户端数据异常，建议重开游戏）");	
				} else if (st == -15){
					MainActivity.ShowToast("碎片不足（客户端数据异常，建议重开游戏）");		
				} else {
					MainActivity.ShowToast("以与服务器断开连接");
				}
			}
			return false;
		}
	};
	
	@Override
	public void Update(){
		close.update();
		if (close.isClick()){
			dispose();
			isDress = false;
		} else {
			levelup.update();
			if (levelup.isClick()){
				if (data.num < data.getNumMax()){
					MainActivity.ShowToast("碎片数量不足QAQ");
				} else {
					if (data.sLv>=5){
						MainActivity.ShowToast("等级达到最大");	
					} else {
						RV.rTask.SetMainEvent(levelU);
					}
				}
			}
			equip.update();
			if (equip.isClick()){
				if (data.sLv < 1){
					MainActivity.ShowToast("碎片还没有集齐，快去收集吧！");	
				} else {
					RV.rTask.SetMainEvent(equipThis);
				}
			}
		}
	}
	
	/**
	 * isDress is left alone here; each caller sets it after calling dispose.
	 */
	public void dispose(){
		mask.disposeMin();
		back.dispose();
		main.dispose();
		close.dispose();
		levelup.dispose();
		exp.dispose();
		drawText.dispose();
		equip.dispose();
		isDispose = true;
	}
}
