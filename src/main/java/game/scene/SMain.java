/*
 * Runs the main hub screen. Init loads sprites and buttons, then update is called each frame. Each
 * frame goes through a fixed priority chain: the tutorial, pending payment flags, the LMini
 * overlays, a scene switch, then the bottom and top buttons and the character and face taps. The
 * first step that claims the frame ends it with a return. The header text (name, currencies, exp,
 * lottery timer) is rebuilt on a timer by drawText, and the red dots are refreshed each frame from
 * RV.dUser.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mingxing.sns.MainActivity;
import com.tendcloud.tenddata.TCAgent;

import meltera.rt.XAudio;
import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XInput;
import meltera.rt.XParticle;
import meltera.rt.XScrollbar;
import meltera.rt.XSprite;
import meltera.rt.XVal;

import weldavan.game.scene.SBase;

import game.data.DMapInfo;
import game.logic.LMini;
import game.logic.LVip;
import game.root.RF;
import game.root.RV;

import java.util.Calendar;

public class SMain extends SBase{
	/**
	 * Frames left before the header text is redrawn; when it hits zero it is reset to XVal.FPS.
	 */
	int updateDrawTime = 0;
	public XSprite back;
	public XSprite draw;
	public XSprite face;
	public XSprite uiback;
	public XButton[] buttons_bottom;
	public XButton[] buttons_top;
	XButton diamondAdd,moneyAdd,ticketAdd;
	XButton letter;
	XButton lottery;
	XScrollbar e_bar;
	public XSprite text;
	LVip vip;
	XSprite[] points;
	XParticle particle;
	DMapInfo missionData;
	LMini lMini;
	/**
	 * day is the day of the month (1 to 31). day_c counts whole days since the pack period began.
	 */
	int missionNum;
	int day,day_c;

	public SMain(){super();}
	public SMain(Object o){super(o);}
	@Override
	public void Build(Object o) {
		super.Build(o);
		if(o instanceof DMapInfo){
			// Kept so that Init can open the mission overlay on this map when returning to the
			// hub.
			missionData = (DMapInfo)o;
		}
	}
	@Override
	public void Init() {
		XAudio.StartBGM("music/bgm.mp3", 80);
		Bitmap b = RF.loadBitmap("point.png");
		// Created before initButton, because initButton places several of these dots by index.
		// Only indexes 0 to 4 are ever positioned or toggled.
		points = new XSprite[20];
		for(int i=0;i<points.length;i++){
			points[i] = new XSprite(b);
			points[i].setZ(100);
			points[i].visible = false;
		}
		day = Calendar.getInstance().get(Calendar.DATE);
		// whole days passed since the pack period started
		if(RV.dUser.packs.time == 0){
			day_c = 0;
		}else
		{
			int time = (int) (RV.date.getTime()/1000);
			day_c = (time - RV.dUser.packs.time)/60/60/24;
		}
		back = new XSprite(RF.loadBitmap("kris_back/bg"+RV.dUser.back_index+".jpg"));
		back.setZ(1);back.x=-30;back.y=-80;
		draw = new XSprite(RF.loadBitmap("kris_draw/"+RF.getDressPath(RV.dUser.dress_index)));
		draw.setZ(2);
		uiback = new XSprite(RF.loadBitmap("main_back.png"));
		uiback.setZ(10);
		// Face codes below 100 load from the bundled face folder; other codes load through
		// XBitmap.SDBitmap.
		if(RV.dUser.face<100){
			face = new XSprite(RF.loadBitmap("face/"+RF.getPlayerFace(RV.dUser.face)));
		}else{
			face = new XSprite(XBitmap.SDBitmap(RF.getPlayerFace(RV.dUser.face)));
		}
		face.setZ(12);face.x=22;face.y=23;
		points[4].x=84;points[4].y=13;
		vip = new LVip(RV.dUser.viplv,100,22,12);
		Bitmap a1 = RF.loadBitmap("o_add1.png");
		// Both button states use the same image, so the add buttons don't change look when
		// pressed.
		Bitmap a2 = RF.loadBitmap("o_add1.png");
		diamondAdd = new XButton(a1, a2, "", null, false);
		diamondAdd.setZ(13);diamondAdd.setX(440);diamondAdd.setY(9);
		moneyAdd = new XButton(a1, a2, "", null, false);
		moneyAdd.setZ(13);moneyAdd.setX(440);moneyAdd.setY(44);
		ticketAdd = new XButton(a1, a2, "", null, false);
		ticketAdd.setZ(13);ticketAdd.setX(440);ticketAdd.setY(77);
		text = new XSprite(480,800,null);
		text.setZ(100);
		// initBase must run before drawText, because drawText calls lMini.makerLotteryTime.
		initButton();
		initBase();
		Bitmap bb1 = RF.loadBitmap("e_bar1.png");
		Bitmap bb2 = RF.loadBitmap("e_bar2.png");
		e_bar = new XScrollbar(bb1, bb2,RV.dUser.exp,RV.dUser.exp_max);
		e_bar.setZ(12);e_bar.setX(18);e_bar.setY(120);
		drawText();
		// The sparkle area covers the first-purchase button inset by 20 pixels on the right and
		// bottom, so initButton must already have run.
		Rect rect = new Rect(buttons_top[0].getX(),buttons_top[0].getY(),
				buttons_top[0].getX()+buttons_top[0].width()-20,
				buttons_top[0].getY()+buttons_top[0].height()-20);
		particle = new XParticle(new Bitmap[]{RF.loadBitmap("bling_small.png")}, 4, 60, 0, rect, null);
		particle.setZ(40);
		// The mission overlay only reopens once the tutorial has passed step 14.
		if(missionData != null && RV.lTeach.index >= 15){
			lMini.sms.Init(missionData);
		}
		// At tutorial step 14 a touch-up is injected so the next tutorial step proceeds right
		// away.
		if(RV.lTeach.index == 14){
			XInput.OnTouchUp = true;
			RV.lTeach.next();
		}
	}
	public void initButton(){
		buttons_bottom = new XButton[5];
		for(int i=0;i<buttons_bottom.length;i++){
			buttons_bottom[i] = new XButton(RF.loadBitmap(i+1+"_button_a.png"), RF.loadBitmap(i+1+"_button_b.png"), "", null, false);
			buttons_bottom[i].setY(700);
			// Each of the 5 buttons is centred in a 96-pixel column of the 480-wide screen. With a
			// width of 80, button 2 lands at x = 8 + 192 = 200.
			buttons_bottom[i].setX((480/5-buttons_bottom[i].width())/2+i*(480/5));
			buttons_bottom[i].setZ(i+20);
		}
		// The letter button is only created if it does not exist yet; its visibility is later
		// driven by RV.messages in updateButton.
		if(letter==null){
			letter = new XButton(RF.loadBitmap("letter.png"), RF.loadBitmap("letter.png"), "", null, false);
			letter.setZ(29);letter.setY(220);letter.setX(10);
			letter.setVisible(false);
		}
		lottery = new XButton(RF.loadBitmap("reward_1.png"), RF.loadBitmap("reward_2.png"), "", null, false);
		lottery.setZ(30);lottery.setX(240);lottery.setY(10);
		buttons_top = new XButton[7];
		for(int i=0;i<buttons_top.length;i++){
			buttons_top[i] = new XButton(RF.loadBitmap(i+6+"_button_a.png"), RF.loadBitmap(i+6+"_button_b.png"),"", null, false);
			// Hand-placed layout: buttons 1 to 4 and 6 also position the red dot that flags them.
			if(i==0){buttons_top[i].setY(136);buttons_top[i].setX(147);}
			else if(i==1||i==2){buttons_top[i].setY(125);buttons_top[i].setX(i*65+280);points[2].x=390;points[2].y=120;}
			else if(i==3){buttons_top[i].setY(125);buttons_top[i].setX(280);points[1].x=325;points[1].y=120;}
			else if(i==4){buttons_top[i].setY(140);buttons_top[i].setX(10);points[0].x=55;points[0].y=137;}
			else if(i==5){buttons_top[i].setY(142);buttons_top[i].setX(77);}
			else if(i==6){buttons_top[i].setY(196);buttons_top[i].setX(410);points[3].x=455;points[3].y=191;}
			buttons_top[i].setZ(i+25);
		}
		buttons_top[0].setVisible(RV.dUser.diamond_c<=0);
	}
	public void initBase(){
		lMini = new LMini(this);
		RV.lTeach.setLmini(lMini);
		// Restores the saved tutorial step into the shared tutorial object, which now works with
		// this scene's LMini.
		RV.lTeach.index = RV.save.teachIndex;
	}
	@Override
	public void dispose() {
		back.dispose();
		draw.dispose();
		uiback.dispose();
		e_bar.dispose();
		ticketAdd.dispose();
		moneyAdd.dispose();
		diamondAdd.dispose();
		text.dispose();
		face.dispose();
		vip.dispose();
		letter.dispose();
		lottery.dispose();
		for(int i=0;i<points.length;i++)points[i].dispose();
		if(particle!=null)particle.dispose();
		for(int i=0;i<buttons_bottom.length;i++)buttons_bottom[i].dispose();
		for(int i=0;i<buttons_top.length;i++)buttons_top[i].dispose();
	}

	@Override
	public void update() {
		// While the tutorial handles the frame, nothing else in the scene runs.
		if(RV.lTeach.update() == true)return;
		updatePoint();
		if(updateDrawTime==0){
			drawText();
			updateDrawTime = XVal.FPS;
		}else updateDrawTime--;
		if(lMini.mActor.isClose){
			lMini.mActor.isClose = false;
			back.scaleTo(1f, 1f, 20);
			back.slideTo(-30, -80, 20);
		}
		// A purchase request from the first-pay, shop or activity overlay is cleared on all three
		// and redirected to the payment overlay, so it fires only once.
		if(lMini.mFritePay.isPay||lMini.mShop.isPay||lMini.mActive.isPay){
			lMini.mFritePay.isPay = false;
			lMini.mShop.isPay = false;
			lMini.mActive.isPay = false;
			lMini.mPay.init();
			return;
		}
		if(RV.NoTouch==true)return;
		if(lMini.update()==true)return;
		// On a scene switch this screen is already disposed, so the frame must stop here.
		if(updateScene()==true)return;
		if(RV.isFaceChange){
			RV.isFaceChange = false;
			face.disposeBitmap();
			face.setBitmap(XBitmap.SDBitmap("idolgame_ff_sns/face.jpg"));
		}
		if(XInput.BackButton && RV.isEXIT == false){
			RV.isEXIT = true;
			MainActivity.EXIT.sendMessage(MainActivity.EXIT.obtainMessage());
			return;
		}
		// The sparkle plays only while diamond_c is zero or below. Once disposed and nulled, it
		// does not return for the rest of this scene.
		if(particle!=null&&RV.dUser.diamond_c<=0)particle.play();
		else if(particle!=null){particle.dispose();particle=null;}
		if(RV.isLevelUp){
			RV.isLevelUp = false;
			lMini.mLevelUp.Init();
		}
		if(RV.updateDress==true){
			RV.updateDress = false;
			draw.disposeBitmap();
			draw.setBitmap(RF.loadBitmap("kris_draw/"+RF.getDressPath(RV.dUser.dress_index)));
			back.disposeBitmap();
			back.setBitmap(RF.loadBitmap("kris_back/bg"+RV.dUser.back_index+".jpg"));
		}
		e_bar.update();
		// Taps on the character are handled only when no button click consumed the frame. The
		// bitwise & still evaluates isSelectedO.
		if(updateButton()==true)return;
		if(XInput.OnTouchUp&draw.isSelectedO()){
			XInput.OnTouchUp = false;
			// Zooming the background to 0.9 is undone in update once mActor reports isClose.
			back.scaleTo(0.9f, 0.9f, 20);
			back.slideTo(0, 0, 20);
			lMini.mActor.init(draw.getBitmap());
		}else if(face.isSelected() && XInput.OnTouchUp){
			XInput.OnTouchUp = false;
			lMini.mUser.init();
			return;
		}
	}
	public void updatePoint(){
		// The sign array is indexed by day of month minus one, so day 1 maps to index 0.
		points[0].visible = RV.dUser.sign[day-1]==0;
		// The dot shows when the money card is ready with fewer than 5 uses, or when the diamond
		// card is ready.
		points[1].visible = ((RV.dUser.card_money.nextTime(RV.date)<=0&&RV.dUser.card_money.num<5)||
				RV.dUser.card_dim.nextTime(RV.date)<=0);
		points[2].visible = RV.dUser.diamond_c<=0;
		// Packs are indexed by day_c for days 0 to 6 only. After day 6 the dot keeps its last
		// visibility.
		if(day_c<=6)points[3].visible = RV.dUser.packs.sw[day_c]==0;
		// The dot shows only at level 10 or above while faceTouch is still false.
		points[4].visible = RV.dUser.level<10||RV.save.faceTouch==true?false:true;
	}
	public boolean updateButton(){
		for(int i=0;i<buttons_bottom.length;i++){
			buttons_bottom[i].update();
			if(buttons_bottom[i].isClick()){
				if(i==0){
					// Each bottom button logs an analytics event, opens its overlay and claims the
					// frame.
					TCAgent.onEvent(RV.activity, "短信按钮点击");
					lMini.sms.Init(null);
					return true;
				}else if(i==1){
					TCAgent.onEvent(RV.activity, "练习按钮点击");
					lMini.mSkill.init();	
					return true;
				}else if(i==2){
					TCAgent.onEvent(RV.activity, "通告按钮点击");
					lMini.mNotice.init();
					return true;
				}else if(i==3){
					TCAgent.onEvent(RV.activity, "衣柜按钮点击");
					lMini.mDress.init();
					return true;
				}else if(i==4){
					TCAgent.onEvent(RV.activity, "礼物按钮点击");
					lMini.mDate.init();	
					return true;
				}
			}
		}
		// Visibility is refreshed just before the top buttons update, so a hidden button reflects
		// the current state.
		buttons_top[0].setVisible(RV.dUser.diamond_c<=0);
		buttons_top[5].setVisible(RV.actives.size()>0);
		buttons_top[6].setVisible(day_c<=6);
		for(int i=0;i<buttons_top.length;i++){
			buttons_top[i].update();
			if(buttons_top[i].isClick()){
				if(i==0){
					TCAgent.onEvent(RV.activity, "首冲礼包点击");
					lMini.mFritePay.init();
					return true;
				}else if(i==1){
					lMini.mPay.init();
					return true;
				}else if(i==2){
					TCAgent.onEvent(RV.activity, "排行榜点击");
					lMini.mRank.init();
					return true;
				}else if(i==3){
					lMini.mShop.init();
					return true;
				}else if(i==4){
					lMini.mSign.init();
					return true;
				}else if(i==5){
					lMini.mActive.init();
					return true;
				}else if(i==6){
					lMini.mPack.init();
				}
				// Every click on a top button claims the frame, including index 6, which has no
				// return of its own.
				return true;
			}
		}
		diamondAdd.update();
		if(diamondAdd.isClick()){
			lMini.mPay.init();
			return true;
		}
		moneyAdd.update();
		if(moneyAdd.isClick()){
			lMini.showMoney();
			return true;
		}
		ticketAdd.update();
		if(ticketAdd.isClick()){
			lMini.showTL();
			return true;
		}
		letter.setVisible(RV.messages.size()>0);
		letter.update();
		if(letter.isClick()){
			lMini.mLetter.init();
			return true;
		}
		// At 6 or more lottery draws the button swaps its images once; tag marks that the swap is
		// done.
		if(RV.dUser.lottery_times>=6&&lottery.tag==null){lottery.exchange();lottery.tag=1;}
		lottery.update();
		if(lottery.isClick()){
			TCAgent.onEvent(RV.activity, "点击领奖", "第"+RV.dUser.lottery_times+"次");
			lMini.getLottery();
			return true;
		}
		return false;
	}
	public boolean updateScene(){
		if(lMini.sms.startMission==true){
			// Sprites are released before the mission scene replaces this one.
			dispose();
			XVal.scene = new SMission(lMini.sms.selectMap);
			return true;
		}
		return false;
	}
	public void drawText(){
		text.clearBitmap();
		int n = 20;
		// Names longer than 5 characters are drawn at size 14 instead of 20.
		if(RV.dUser.name.length()>5)n = 14;
		text.drawText("\\s["+n+"]"+RV.dUser.name, 100, 37);
		text.drawText("\\s["+16+"]亲密度 : "+RV.dUser.goodwill, 100, 73);
		text.drawText("\\s["+16+"]Lv."+RV.dUser.level, 20, 100);
		text.drawText("\\s["+16+"]"+RV.dUser.diamond, 360, 15);
		text.drawText("\\s["+16+"]"+RF.makerMoney(RV.dUser.money), 360, 48);
		text.drawText("\\s["+16+"]"+RV.dUser.tl+"/"+RV.dUser.tl_max, 360, 82);
		// The countdown or claim text shows only while fewer than 6 lotteries have been taken.
		// makerLotteryTime returns the seconds left, and zero or less means claimable.
		if(RV.dUser.lottery_times<6){
			int s = lMini.makerLotteryTime();
			if(s>0){
				text.drawText("\\s["+15+"]"+RF.makerTimeAll(s), 247, 97,2,XColor.Black());}else text.drawText("\\s["+14+"]点击领取", 248, 97,2,XColor.Black());
		}
		String c = "\\s["+14+"]"+RV.dUser.exp+
		" / "+RV.dUser.exp_max;
		e_bar.setValue(RV.dUser.exp, RV.dUser.exp_max);
		// The paint size is set to 14 to match the \s[14] tag, so the measured width fits the
		// drawn text.
		text.paint.setTextSize(14);
		int w = XFont.GetWidth(c,text.paint);
		// The exp text is centred over the bar and offset by 40. For example, a bar 300 wide and
		// text 60 wide give x = 160.
		text.drawText(c, (e_bar.width()-w)/2+40, 119,2,XColor.Black());
		// Drawn text appears only after updateBitmap commits it.
		text.updateBitmap();
	}
}
