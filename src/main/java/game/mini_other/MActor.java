/*
 * Shows an enlarged character portrait with a strength bar, a greeting button and share and
 * exchange buttons, and runs a twice-daily stamina greeting. init must run before Update, since it
 * creates every sprite and child dialog. Each Update frame goes to the first open child (message
 * box, share, exchange); otherwise it handles the glow, buttons and touches. A touch released
 * outside the portrait plays a 20-frame reverse animation and then disposes. The greeting event's
 * SEvent requests stamina and stores a status, which EEvent reads to toast, mark the claimed
 * window and gray the button.
 */
package game.mini_other;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mingxing.sns.MainActivity;

import meltera.rt.XAudio;
import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XFont;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XWeb;

import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class MActor extends MBase{
	
	/**
	 * Set true as soon as the closing animation starts, before disposal.
	 */
	public boolean isClose;
	
	XSprite mask;
	XFont font;
	
	XSprite back;
	
	MMessageBox messageBox;
	
	XSprite pwdBar;
	
	XSprite hi;
	XSprite hiE;
	
	XButton share;
	XButton exange;
	
	MShare mShare;
	MExange mExange;
	
	/**
	 * Frames left in the closing animation; 0 means not closing, and reaching 0 from 1 disposes.
	 */
	int wait = 0;
	
	public void init(Bitmap actor){
		back = new XSprite(actor);
		back.setZ(1000);
		back.scaleTo(1.2f, 1.2f, 20);
		// For a portrait 480 wide this slides to (-48, -96) while growing to 1.2x over 20 frames.
		back.slideTo((int)(back.width * -0.1f), (int)(back.width * -0.2f), 20);
		
		mask = new XSprite(RV.Mask);
		// Z 999 keeps the mask just under the portrait at 1000.
		mask.setZ(999);
		mask.opacity = 0.0f;
		mask.fadeTo(1f, 10);
		
		isDispose = false;
		
		font = new XFont(RF.loadBitmap("number.png"));
		
		Bitmap pwdBack = RF.loadBitmap("actor_prw.png");
		// The loaded image is copied into a new same-size bitmap and then recycled, so drawNum
		// below draws on the copy.
		Bitmap pwd = XBitmap.CBitmap(pwdBack.getWidth(), pwdBack.getHeight());
		new Canvas(pwd).drawBitmap(pwdBack, 0, 0, null);
		pwdBack.recycle();
		
		pwdBar = new XSprite(pwd);
		pwdBar.setZ(1005);
		pwdBar.y = 650;
		// Starts fully off-screen to the left and slides in to x 0.
		pwdBar.x = -pwdBar.width;
		pwdBar.drawNum(font, RV.dUser.sword, 140, 15);
		pwdBar.slideTo(0, 650, 20);
		
		Bitmap hibmp = RF.loadBitmap("hi_a.png");
		// The button is grayed at open time when no unclaimed window is active now.
		if(!isCanHi())
			hibmp = XBitmap.toGrayscale(hibmp, true);
		
		
		hi = new XSprite(hibmp);
		// Starts at zoom 0 at (380,200) and pops out to (337,163); closing sends it back to this
		// start point.
		hi.zoomX =0f;
		hi.zoomY = 0f;
		hi.x = 380;
		hi.y = 200;
		hi.scaleTo(1f, 1f, 20);
		hi.slideTo(337, 163, 20);
		hi.setZ(1010);
		
		// Invisible copy over the button, used only for the repeating glow pulse.
		hiE = new XSprite(hibmp);
		hiE.setZ(1011);
		hiE.x = 337;
		hiE.y = 163;
		hiE.opacity = 0f;
		
		share = new XButton(RF.loadBitmap("share_a.png"), RF.loadBitmap("share_b.png"),"", null, false);
		share.setZ(1012);
		share.setX(410); share.setY(333);
		share.setZoomX(0f); share.setZoomY(0f);
		// As with hi, the start position doubles as the target when closing.
		share.setSlide(367, 290, 20);
		share.setScale(1f, 1f, 20);
		
		exange = new XButton(RF.loadBitmap("exchange_1.png"), RF.loadBitmap("exchange_2.png"),"", null, false);
		exange.setZ(1013);
		exange.setX(390); exange.setY(463);
		exange.setZoomX(0f); exange.setZoomY(0f);
		exange.setSlide(347, 420, 20);
		exange.setScale(1f, 1f, 20);
		
		mShare = new MShare();
		mExange = new MExange();
		
		// Picks clip 0 or 1; clip 0 plays at volume 60, clip 1 at 100.
		int voice = new Random().nextInt(2);
		XAudio.PlayerSE("music/voice/kris_self_"+voice+".mp3", voice == 0 ? 60 : 100);
		
		messageBox = new MMessageBox();
	}
	
	/**
	 * True from 12:00 to 13:59 if the noon reward is unclaimed, or 18:00 to 19:59 if the evening
	 * one is, by device local hour; e.g. 13:30 with noon_tl false gives true, 14:00 gives false.
	 */
	public boolean isCanHi(){
		Date today = new Date();
		int h = today.getHours();
		return (!RV.save.noon_tl && h >= 12 && h <14)
			|| (!RV.save.night_tl && h >= 18 & h < 20);
	}
	
	@Override
	public void Update() {
		// Only one child gets the frame, so the portrait ignores input while any child is open.
		if(!messageBox.isDispose){
			messageBox.Update();
			return;
		}else if(!mShare.isDispose){
			mShare.Update();
			return;
		}else if(!mExange.isDispose){
			mExange.Update();
			return;
		}
		// Counts down the closing animation started below.
		if(wait > 0){
			wait --;
			if(wait == 0) dispose();
		}
		

		// 判断是否播放动画
		if(!back.isAnim()){
			// hi特效
			if(!hiE.isAnim() && isCanHi()){
				hiE.x = 337;
				hiE.y = 163;
				hiE.zoomX = 1.0f;
				hiE.zoomY = 1.0f;
				hiE.fade(1.0f, 0f, 60);
				hiE.scaleTo(1.2f, 1.2f, 60);
				hiE.slideTo(329, 153, 60);
			}
			
			share.update();
			if(share.isClick()){
				mShare.init();
				// Returning skips the exchange and touch checks for this frame.
				return;
			}
			
			exange.update();
			if(exange.isClick()){
				mExange.init();
			}
			
			if(XInput.OnTouchUp & hi.isSelected()){
				// Clearing the flag keeps the same release from being handled again this frame.
				XInput.OnTouchUp = false;
				if(isCanHi()){
					RV.rTask.SetMainEvent(event);
				}else{
					// Both windows claimed gives the finished message; otherwise the hint lists
					// the windows.
					if(RV.save.night_tl && RV.save.noon_tl){
						messageBox.init("提示", "您今天的体力全部领取完毕咯(｡・`ω´･)", "好哒", "");
					}else{
						messageBox.init("提示", "每天中午12:00 - 14:00\\n下午18:00 - 20:00\\n都可以和kris对话获得50点体力哦！", "好哒", "");
					}
				}
			}else if(XInput.OnTouchUp & !back.isSelectedO()){
				// A release outside the portrait reverses every opening animation over 20 frames.
				XInput.OnTouchUp = false;
				isClose = true;
				wait = 20;
				back.scaleTo(1f, 1f,wait);
				back.slideTo(0, 0, wait);
				hi.scaleTo(0f, 0f, wait);
				hi.slideTo(380, 200, wait);
				
				share.setSlide(410, 333, wait);
				share.setScale(0, 0, wait);
				
				exange.setSlide(390, 463, wait);
				exange.setScale(0, 0, wait);
				
				pwdBar.slideTo(-pwdBar.width, 650, wait);
			}
		}
		
		
		
	}
	
	/**
	 * Releases the sprites and buttons built in init; back and mask use disposeMin.
	 */
	public void dispose(){
		back.disposeMin();
		mask.disposeMin();
		font.dispose();
		pwdBar.dispose();
		hi.dispose();
		hiE.dispose();
		share.dispose();
		exange.dispose();
		
		isDispose = true;
	}
	
	RT.Event event = new RT.Event() {
		// -1 means the request failed or the reply could not be read.
		int st = -1;
		
		@Override
		public boolean SEvent() {
			// Reset each run so a status from an earlier greeting is not reused.
			st = -1;
			String url = RV.baseUrl + "m_hi.php?one="+URLEncoder.encode(RV.save.oneID)+"&uid="+RV.dUser.uid;
			String s = XWeb.getUrl(url);
			
			if(s != null){
				 JSONObject jo;
				try {
					// The JSON is taken from the reply's second line; a reply with fewer lines
					// throws and st stays -1.
					String rs = s.split("\\\n")[1];
					jo = new JSONObject(rs);
					st = jo.getInt("status");
					if(st > 0){
						 RV.dUser.tl = jo.getInt("physical");
						 RV.dUser.hi_times = jo.getInt("hi_times");
					}
				} catch (Exception e) {	}
			}
			
			return false;
		}

		@Override
		public boolean EEvent() {
			// -1 means failure, -10 means already claimed and positive means success; other values
			// show nothing.
			if(st == -1){
				MainActivity.ShowToast("打招呼失败了呢QAQ");
			}else if(st == -10){
				MainActivity.ShowToast("您的体力已经领完");
			}else if(st > 0){
				Date date = new Date();
				int h = date.getHours();
				// Flags the window holding the current hour; if the hour left the window since the
				// request, neither flag is set.
				if(h >=12 && h< 14){
					RV.save.noon_tl = true;
					RV.save.Save();
				}else if(h >= 18 && h < 20){
					RV.save.night_tl = true;
					RV.save.Save();
				}
				
				// Grays the button to show this window's greeting is used.
				hi.setBitmap(XBitmap.toGrayscale(hi.getBitmap(), true));
				MainActivity.ShowToast("(｡・`ω´･)获得50点体力！");
			}
				
			return false;
		}
	};
	
}
