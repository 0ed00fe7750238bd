/*
 * Share panel over a dimming mask with a close button and a share button whose art depends on
 * whether RV.dUser.share is 0. Clicking share hands the user's name, sword and goodwill text to
 * MainActivity.share. On other frames Update compares RV.dUser.share with share_index and swaps
 * the button images when it changed, so the art follows the value without reopening the panel.
 */
package game.mini_other;

import android.graphics.Bitmap;

import com.mingxing.sns.MainActivity;

import meltera.rt.XButton;
import meltera.rt.XSprite;

import game.root.RF;
import game.root.RV;

public class MShare extends MBase{
	XSprite back; XSprite mask;
	XButton close;
	public MShare() {
		
	}
	public void init() {
		back = new XSprite(RF.loadBitmap("share/share_back.png"));
		back.setZ(4000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		close = new XButton(RF.loadBitmap("break_a.png"), RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(4002);
		close.setX(390);
		close.setY(227);
		mask = new XSprite(RV.Mask);
		mask.setZ(3999);
		mask.opacity = 0f;
		mask.fadeTo(1, 10);
		this.isDispose = false;
		// Caches the share value that the current button images were chosen for.
		share_index = RV.dUser.share;
		Bitmap a1 = null;
		Bitmap a2 = null;
		if (RV.dUser.share == 0) {
			a1 = RF.loadBitmap("share/share_first_1.png");
			a2 = RF.loadBitmap("share/share_first_2.png");
		}else {
			a1 = RF.loadBitmap("share/share_after_1.png");
			a2 = RF.loadBitmap("share/share_after_2.png");
		}
		share = new XButton(a1, a2, "", null,false);
		share.setZ(4003);
		share.setX(55);
		share.setY(420);
		this.isDispose = false;
	}
	int share_index;
	XButton share;
	@Override
	public void Update() {
		close.update();
		if (close.isClick()) dispose();
		share.update();
		if (share.isClick()) {
			MainActivity.share(RV.dUser.name + "\\n综合实力："+RV.dUser.sword + "\\n好感度："+RV.dUser.goodwill);
		}else {
			// Reloads the first-time or later art only when the value changes, not every frame.
			if (RV.dUser.share != share_index) {
				share_index = RV.dUser.share;
				Bitmap a1 = null;
				Bitmap a2 = null;
				if (RV.dUser.share == 0) {
					a1 = RF.loadBitmap("share/share_first_1.png");
					a2 = RF.loadBitmap("share/share_first_2.png");
				}else {
					a1 = RF.loadBitmap("share/share_after_1.png");
					a2 = RF.loadBitmap("share/share_after_2.png");
				}
				share.setBitmap(a1, a2);
			} 
		}
	}

	public void dispose() {
		back.dispose();
		mask.disposeMin();
		close.dispose();
		share.dispose();
		this.isDispose = true;
	}

}
