/*
 * A shop overlay with a gold and a diamond draw panel: tapping a panel expands it to show back,
 * single-draw and ten-draw buttons, and a draw click sends a request to the server. init builds
 * every sprite and must run before Update, which is called each frame. Update hands all input to
 * the MCard result view while it is live; otherwise it handles close and pay, refreshes the price
 * labels about once a second, and maps clicks to duel_type before queueing the shared RT.Event.
 * That event's SEvent fetches and parses the reply into RV.dUser, and its EEvent either refreshes
 * the labels and opens MCard with the drawn cards or shows a toast for the status. dispose
 * releases the sprites and sets isDispose.
 */
package game.mini_top;

import android.graphics.Bitmap;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XCheck;
import meltera.rt.XColor;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import game.data.DCard;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MShop extends MBase{
	XSprite back;
	XSprite mask;
	XButton close;
	/**
	 * All three tab checks get the same list through setOtherCheck so each can see its siblings;
	 * only the first starts checked, and the other two use one grayscale bitmap for both states.
	 */
	List<XCheck> checks;
	XButton pay;
	/**
	 * Indices 0 and 1 are the collapsed and expanded gold panel, 2 and 3 the collapsed and
	 * expanded diamond panel.
	 */
	Bitmap[] card;
	XSprite duel_gold;
	XSprite duel_dim;
	XSprite draw;
	XButton[] goBack;
	XButton[] duel;
	XButton[] duelTen;
	MCard mCard;
	
	public boolean isDuelG;
	public boolean isDuelD;
	/**
	 * Set just before dispose when pay is clicked, so the owner can tell paying apart from
	 * closing.
	 */
	public boolean isPay;
	
	/**
	 * Frames left until the next label refresh; 0 forces a refresh on the first Update.
	 */
	int updateTime = 0;
	/**
	 * Stays -1 until a draw button is clicked; then 0 is gold single, 1 gold ten, 4 gold free, 2
	 * diamond single, 3 diamond ten and 5 diamond free, sent as the request's type parameter.
	 */
	int duel_type = -1;
	
	public void init() {
		
		back = new XSprite(RF.loadBitmap("shop/back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		
		mask = new XSprite(RV.Mask);
		// The mask at Z 999 sits under the back at 1000, the buttons sit above both, and the text
		// canvas at 1050 lies on top of everything.
		mask.setZ(999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);
		
		close = new XButton(RF.loadBitmap("break_a.png"), RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(400);
		close.setY(80);
		close.setOpacity(0);
		close.setFade(1, 20);
		
		checks = new ArrayList<XCheck>();
		
		XCheck check1 = new XCheck(RF.loadBitmap("shop/shop_lottery.png"), RF.loadBitmap("shop/shop_lottery_2.png"), "", null, true);
		check1.setZ(1005);
		check1.setX(27);
		check1.setY(127);
		
		Bitmap c2 = XBitmap.toGrayscale(RF.loadBitmap("shop/shop_item_1.png"), true);
		XCheck check2 = new XCheck(c2, c2, "", null, false);
		check2.setZ(1006);
		check2.setX(111);
		check2.setY(127);
		
		Bitmap c3 = XBitmap.toGrayscale(RF.loadBitmap("shop/shop_gift_1.png"), true);
		XCheck check3 = new XCheck(c3, c3, "", null, false);
		check3.setZ(1006);
		check3.setX(195);
		check3.setY(127);
		
		checks.add(check1);
		checks.add(check2);
		checks.add(check3);
		
		check1.setOtherCheck(checks);
		check2.setOtherCheck(checks);
		check3.setOtherCheck(checks);
		
		pay = new XButton(RF.loadBitmap("shop/pay_1.png"), RF.loadBitmap("shop/pay_2.png"), "", null, false);
		pay.setZ(1007);
		pay.setX(365);
		pay.setY(125);
		
		card = new Bitmap[4];
		card[0] = RF.loadBitmap("shop/lottery_gold.png");
		card[1] = RF.loadBitmap("shop/lottery_gold_2.png");
		card[2] = RF.loadBitmap("shop/lottery_diamond.png");
		card[3] = RF.loadBitmap("shop/lottery_diamond_2.png");
		
		duel_gold = new XSprite(card[0]);
		duel_gold.setZ(1010);
		duel_gold.x = 27;
		duel_gold.y = 185;
		
		duel_dim = new XSprite(card[2]);
		duel_dim.setZ(1011);
		duel_dim.x = 27;
		duel_dim.y = 450;
		
		goBack = new XButton[2];
		duel = new XButton[2];
		duelTen = new XButton[2];
		
		Bitmap[] buttons = new Bitmap[]{
			RF.loadBitmap("shop/break_1.png"), RF.loadBitmap("shop/break_2.png"),
			RF.loadBitmap("shop/lottery_once_1.png"), RF.loadBitmap("shop/lottery_once_2.png"),
			RF.loadBitmap("shop/lottery_ten_1.png"), RF.loadBitmap("shop/lottery_ten_2.png")		
		};
		
		goBack[0] = new XButton(buttons[0], buttons[1], "", null, false);
		goBack[0].setZ(1020);
		goBack[0].setX(40);
		goBack[0].setY(200);
		goBack[0].setVisible(false);
		goBack[1] = new XButton(buttons[0], buttons[1], "", null, false);
		goBack[1].setZ(1021);
		goBack[1].setX(40);
		goBack[1].setY(465);
		goBack[1].setVisible(false);
		
		duel[0] = new XButton(buttons[2], buttons[3], "", null, false);
		duel[0].setZ(1020);
		duel[0].setX(80);
		duel[0].setY(320);
		duel[0].setVisible(false);
		duel[1] = new XButton(buttons[2], buttons[3], "", null, false);
		duel[1].setZ(1021);
		duel[1].setX(80);
		duel[1].setY(585);
		duel[1].setVisible(false);
		
		duelTen[0] = new XButton(buttons[4], buttons[5], "", null, false);
		duelTen[0].setZ(1020);
		duelTen[0].setX(298);
		duelTen[0].setY(320);
		duelTen[0].setVisible(false);
		duelTen[1] = new XButton(buttons[4], buttons[5], "", null, false);
		duelTen[1].setZ(1021);
		duelTen[1].setX(298);
		duelTen[1].setY(585);
		duelTen[1].setVisible(false);
		
		// A full 480x800 canvas onto which updateText draws every price and countdown label.
		draw = new XSprite(XBitmap.CBitmap(480, 800));
		draw.setZ(1050);
		
		isDuelG = false;
		isDuelD = false;
		
		// Must come after draw is created and both expand flags are reset, because updateText
		// reads all three.
		updateText();
		
		// Update only runs the shop's own logic while mCard.isDispose is true.
		mCard = new MCard();
		
		isDispose = false;
	}
	
	/**
	 * Redraws every label from the cooldowns in RV.dUser. An expanded gold panel shows free for a
	 * single draw when the cooldown has passed and fewer than 5 free draws are used, otherwise
	 * 10000, plus 90000 for ten. A collapsed one shows the countdown or the free draws left, so
	 * num 2 gives 3/5. The diamond panel shows 300 or free, 2700 for ten, and a fixed 1/1 when
	 * collapsed.
	 */
	public void updateText(){
		draw.clearBitmap();
		if(isDuelG){
			if(RV.dUser.card_money.nextTime(RV.date) <= 0 && RV.dUser.card_money.num < 5){
				draw.drawText("\\s[22]免费", 105, 287, 2, XColor.Black());
			}else{
				draw.drawText("\\s[22]10000", 95, 287, 2, XColor.Black());
			}
			draw.drawText("\\s[22]90000", 302, 287, 2, 
				XColor.Black());
		}else{
			if(RV.dUser.card_money.nextTime(RV.date) > 0){
				draw.drawText("\\s[12]"+ RF.makerTime(RV.dUser.card_money.nextTime(RV.date)) + " 后免费", 
					315, 388, 2, XColor.Black());
			}else {
				draw.drawText("\\s[16]免费 "+ (5 - RV.dUser.card_money.num) + "/5 次", 
					315, 388, 2, XColor.Black());
			}
		}
		
		if(isDuelD){
			if(RV.dUser.card_dim.nextTime(RV.date) > 0){
				draw.drawText("\\s[22]300", 100, 552, 2, 
					XColor.Black());
			}else{
				draw.drawText("\\s[22]免费", 100, 552, 2, 
					XColor.Black());
			}
			draw.drawText("\\s[22]2700", 310, 552, 2, 
				XColor.Black());
		}else{
			if(RV.dUser.card_dim.nextTime(RV.date) > 0){
				draw.drawText("\\s[12]"+ RF.makerTime(RV.dUser.card_dim.nextTime(RV.date)) + " 后免费", 
					315, 653, 2, XColor.Black());
			}else {
				draw.drawText("\\s[16]免费 "+ (1) + "/" + (1) + " 次", 
					315, 653, 2, XColor.Black());
			}
		}
		
		draw.updateBitmap();
	}
	
	RT.Event event = new RT.Event() {
		DCard[] cards;
		int st = -1;
		
		@Override
		public boolean SEvent() {
			// Resetting st means a null reply leaves -1, which EEvent reports as a lost
			// connection.
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl + "m_card.php?uid=" + RV.dUser.uid + "&one=" +
				 URLEncoder.encode(RV.save.oneID) + "&type=" + duel_type);
			if(s != null){
				try {
					// Only the second line of the reply is parsed as JSON.
					s = s.split("\\\n")[1];
					JSONObject js = new JSONObject(s);
					st = js.getInt("status");
					if(st > 0){
						RV.dUser.money = js.getInt("money");
						RV.dUser.diamond = js.getInt("dim");
						RF.ReadWard(js.getJSONObject("wardrobe"), 0);
						RF.ReadWard(js.getJSONObject("background"), 1);
						cards = new DCard[js.getJSONArray("card").length()];
						for(int i=0;i<cards.length;i++){
							cards[i] = new DCard(js.getJSONArray("card").getJSONObject(i));
						}
						// The gold types refresh card_money and the diamond types refresh
						// card_dim, so the next updateText shows the new cooldown.
						if(duel_type == 0 || duel_type == 1 || duel_type == 4){
							RV.dUser.card_money.update(js.getJSONObject("card_money"), true);
						}else if(duel_type == 2 || duel_type == 3 || duel_type == 5){
							RV.dUser.card_dim.update(js.getJSONObject("card_dim"), false);
						}
					}
					
				} catch (Exception e) {
				}
				
			}
			return false;
		}
		
		@Override
		public boolean EEvent() {
			// Status above 0 means success; -1, -2, -10 and -11 each get their own toast, and any
			// other value gets a generic server error.
			if(st > 0){
				updateText();
				mCard.init(cards);
			}else if(st == -1){
				MainActivity.ShowToast("已与服务器断开连接");
			}else if(st == -2){
				MainActivity.ShowToast("数据库异常");
			}else if(st == -10){
				MainActivity.ShowToast("金币（钻石）不足");
			}else if(st == -11){
				MainActivity.ShowToast("免费兑换次数不足");
			}else{
				MainActivity.ShowToast("服务器异常");
			}
			return false;
		}
	};
	
	@Override
	public void Update() {
		if(!mCard.isDispose){
			mCard.Update();
			return;
		}
		close.update();
		if(close.isClick()){
			this.dispose();
			return;
		}
		pay.update();
		if(pay.isClick()){
			isPay = true;
			this.dispose();
			return;
		}
		
		// With XVal.FPS at 30, the counter runs 30 down to 0 and refreshes on the next frame, so
		// labels redraw every 31 frames.
		if(updateTime > 0){
			updateTime--;
		}else{
			updateText();
			updateTime = XVal.FPS;
		}
		
		// A panel expands on touch release; clearing OnTouchUp keeps the same release from also
		// triggering the other panel in this frame.
		if(duel_gold.isSelected() && XInput.OnTouchUp && !isDuelG){
			XInput.OnTouchUp = false;
			isDuelG = true;
			duel_gold.setBitmap(card[1]);
			goBack[0].setVisible(true);
			duel[0].setVisible(true);
			duelTen[0].setVisible(true);
			updateText();
		}
		if(duel_dim.isSelected() && XInput.OnTouchUp && !isDuelD){
			XInput.OnTouchUp = false;
			isDuelD = true;
			duel_dim.setBitmap(card[3]);
			goBack[1].setVisible(true);
			duel[1].setVisible(true);
			duelTen[1].setVisible(true);
			updateText();
		}
		goBack[0].update();
		goBack[1].update();
		
		if(goBack[0].isClick()){
			isDuelG = false;
			duel_gold.setBitmap(card[0]);
			goBack[0].setVisible(false);
			duel[0].setVisible(false);
			updateText();
			duelTen[0].setVisible(false);
		}
		if(goBack[1].isClick()){
			isDuelD = false;
			duel_dim.setBitmap(card[2]);
			updateText();
			goBack[1].setVisible(false);
			duel[1].setVisible(false);
			duelTen[1].setVisible(false);
		}
		
		// The else chain updates the later buttons only when the earlier ones were not clicked, so
		// one frame queues at most one request.
		duel[0].update();
		if(duel[0].isClick()){
			// Uses the same test as updateText, so a button labelled free sends the free type 4.
			if(RV.dUser.card_money.nextTime(RV.date) <= 0 && RV.dUser.card_money.num < 5){
				duel_type = 4;
				RV.rTask.SetMainEvent(event);
			}else{
				// A local balance check before the request; a server-side shortfall still comes
				// back as status -10.
				if(RV.dUser.money >= 10000){
					duel_type = 0;
					RV.rTask.SetMainEvent(event);
				}else{
					MainActivity.ShowToast("金钱不足:<");
				}
			}
		}else{
			duelTen[0].update();
			if(duelTen[0].isClick()){
				if(RV.dUser.money >= 90000){
					duel_type = 1;
					RV.rTask.SetMainEvent(event);
				}
				else
					MainActivity.ShowToast("_(:з」∠)_金币不够哒");
			}else{
				duel[1].update();
				if(duel[1].isClick()){
					// The free diamond draw depends only on its cooldown and has no count limit,
					// unlike the gold one.
					if(RV.dUser.card_dim.nextTime(RV.date) <= 0){
						duel_type = 5;
						RV.rTask.SetMainEvent(event);
					}else{
						if(RV.dUser.diamond >= 300){
							duel_type = 2;
							RV.rTask.SetMainEvent(event);
						}
						else
							MainActivity.ShowToast("_(:з」∠)_钻石不够哒");
					}
				}else{
					duelTen[1].update();
					if(duelTen[1].isClick()){
						if(RV.dUser.diamond >= 2700){
							duel_type = 3;
							RV.rTask.SetMainEvent(event);
						}
						else
							MainActivity.ShowToast("_(:з」∠)_钻石不够哒");
					}
				}
			}
		}
	}

	/**
	 * Releases every sprite and button, recycles the four panel bitmaps, and sets isDispose so the
	 * owner can drop this screen.
	 */
	public void dispose() {
		back.dispose();
		mask.disposeMin();
		close.dispose();
		for(XCheck check : checks)
			check.dispose();
		checks.clear();
		checks = null;
		pay.dispose();
		for(Bitmap c : card)
			c.recycle();
		duel_gold.dispose();
		duel_dim.dispose();
		draw.dispose();
		goBack[0].dispose();
		goBack[1].dispose();
		duel[0].dispose();
		duel[1].dispose();
		duelTen[0].dispose();
		duelTen[1].dispose();
		isDispose = true;
	}

}
