/*
 * Reward popup listing the money and dim amounts and the item pieces won, over a dimming mask.
 * Clicking the button sets isClose and disposes every sprite, item cards included.
 */
package game.mini_other;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XSprite;

import game.data.DDress;
import game.mini_top.MLetter;
import game.root.RF;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

public class MReward extends MBase{
	XSprite back; XSprite mask;
	XButton close; 
	XSprite draw;
	List<XSprite> card;
	public boolean isClose;
	public MReward() {
		
	}
	public void init(int money, int dim, List<MLetter.dress> list) {
		back = new XSprite(RF.loadBitmap("reward_back.png"));
		back.setZ(20000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		
		mask = new XSprite(RV.Mask);
		mask.setZ(19999);
		mask.opacity = 0f;
		mask.fadeTo(1, 10);
		
		close = new XButton(RF.loadBitmap("ok_a.png"), RF.loadBitmap("ok_b.png"), "", null, false);
		close.setZ(20001);
		close.setX(200);
		close.setY(440);
		close.setOpacity(0);
		close.setFade(1, 20);
		draw = new XSprite(XBitmap.CBitmap(400, 400));
		draw.setZ(30011);
		draw.x = 100;
		draw.y = 200;
		card = new ArrayList<>();
		// off is the x of the next amount: with money 100 and dim 5 the dim text starts at 170,
		// and with no money it starts at 20.
		int off = 20;
		if (money > 0) {
			draw.drawText("\\s[16]\\c[255,255,255]金币 + \\c[98,194,255]" + money, off, 10);
			off +=  150;
		}
		if (dim > 0) {
			draw.drawText("\\s[16]\\c[255,255,255]钻石 + \\c[98,194,255]" + dim, off, 10);
		}
		draw.drawText("\\s[16]\\c[255,255,255]获得物品："  , 0, 60);
		if (list.size() == 0) {
			draw.drawText("\\s[16]\\c[200,200,200]无",20 , 95);
		}
		// Each item's mini dress image sits at x 100+i*80, y 300; its count is drawn at i*80, y
		// 200 on the text layer placed at (100, 200), which puts it in the same column 100 pixels
		// below the image.
		for (int i = 0; i < list.size(); i ++) {
			DDress dd = RF.FindDress(list.get(i).id);
			XSprite temp = new XSprite(RF.getDressBitmap(dd, "mini", true));
			temp.x = 100 + i * 80;
			temp.y = 300;
			temp.setZ(20041 + i);
			card.add(temp);
			draw.drawText("\\s[16]碎片×"+list.get(i).num , i * 80, 200);
		}
		draw.updateBitmap();
		this.isDispose = false;
	}
	@Override
	public void Update() {
		close.update();
		if (close.isClick()) {
			isClose = true;
			dispose();
		}
	}

	public void dispose() {
		back.dispose();
		mask.disposeMin();
		close.dispose();
		draw.dispose();
		for (XSprite cd : card) {
			cd.dispose();
		}
		card.clear();
		this.isDispose = true;
	}
	
}
