/*
 * Level-up popup that plays a sound and shows a fixed panel with four centered lines comparing old
 * and new stats. The old values are worked back from the user's current ones rather than stored.
 * The popup closes on its button.
 */
package game.mini_other;

import android.graphics.Bitmap;

import meltera.rt.XAudio;
import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XSprite;

import game.root.RF;
import game.root.RV;

public class MLevelUp extends MBase{
	XButton close;
	XSprite draw;
	
	XSprite mask;
	XSprite back;
	
	/**
	 * Init must run before Update, since it creates the button that Update polls.
	 */
	public void Init(){
		XAudio.PlayerSE("music/level_up_se.mp3", 80);
		
		back = new XSprite(RF.loadBitmap("level_up.png"));
		back.setZ(88888);
		back.opacity = 0f;
		back.fadeTo(1f, 20);
		
		draw = new XSprite(XBitmap.CBitmap(480, 300));
		draw.setZ(88890);
		draw.x = 0;
		draw.y = 370;
		draw.drawText("\\s[18]");
		
		// Old values are assumed one level lower and 2 stamina lower.
		String s1 = "等级：" + (RV.dUser.level -1) + " > " + RV.dUser.level;
		String s2 = "体力：" + (RV.dUser.tl_max -2) + " > " + RV.dUser.tl_max;
		// Old strength removes level * (level / 2) with integer division; level 5, strength 300
		// gives 300 - 5*2 = 290.
		int sl = RV.dUser.sword-(RV.dUser.level * (RV.dUser.level / 2));
		String s3 = "综合实力：" + (sl) + " > " + RV.dUser.sword;
		String s4 = "最大经验值：" + RV.dUser.exp_max;

		int w1 = XFont.GetWidth(s1, draw.paint);
		int w2 = XFont.GetWidth(s2, draw.paint);
		int w3 = XFont.GetWidth(s3, draw.paint);
		int w4 = XFont.GetWidth(s4, draw.paint);
		
		// Each line is centered in the 480-wide sprite, with rows 30 pixels apart.
		draw.drawText(s1, (480 - w1)/2, 0, 2, XColor.Black());
		draw.drawText(s2, (480 - w2)/2, 30, 2, XColor.Black());
		draw.drawText(s3, (480 - w3)/2, 60, 2, XColor.Black());
		draw.drawText(s4, (480 - w4)/2, 90, 2, XColor.Black());
		draw.updateBitmap();
		
		
		mask = new XSprite(RV.Mask);
		// The mask sits just under the panel at 88888, and the button and text sit above it.
		mask.setZ(88887);
		mask.opacity = 0.0f;
		mask.fadeTo(1f, 10);
		
		Bitmap bmp1 = RF.loadBitmap("mission/mission_ok_a.png");
		Bitmap bmp2 = RF.loadBitmap("mission/mission_ok_b.png");
		
		close = new XButton(bmp1, bmp2, "", null, false);
		close.setZ(88889);
		close.setX(200);
		close.setY(525);
		close.setOpacity(0f);
		close.setFade(1f, 20);
		
		isDispose = false;
	}
	
	
	@Override
	public void Update() {
		close.update();
		// Closing is the only action; there are no other controls.
		if(close.isClick())
			Dispose();
		
	}
	
	public void Dispose(){
		back.dispose();
		mask.disposeMin();
		close.dispose();
		draw.dispose();
		
		isDispose = true;
	}

}
