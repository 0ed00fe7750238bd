/*
 * Modal dialog with a title, a message and one or two buttons drawn above a dimming mask at very
 * high z. Callers poll status after each Update: it is -1 while open, 1 after the ok button and 2
 * after the second button, and the box disposes itself on either click.
 */
package game.mini_other;

import android.graphics.Bitmap;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XSprite;

import game.root.RF;
import game.root.RV;

public class MMessageBox extends MBase{
	public int status; // ok:1 cancel:2
	XSprite draw; 
	XButton ok, close;
	XSprite back; XSprite mask;
	public int mark;
	public MMessageBox() {
		status = -1;
	}
	public void init(String msg) {
		build("提示", msg, "确认", "取消"); 
	}
	public void init(String title, String msg) {
		build(title, msg, "确认", "取消"); 
	}
	public void init(String title, String msg, String s1, String s2) {
		build(title, msg, s1, s2); 
	}
	/**
	 * Layers run mask, back, text layer, ok, cancel in rising z. An empty s2 gives a single ok
	 * button at x 300 instead of 100, and close stays null.
	 */
	private void build(String title, String msg, String s1, String s2) { //标题,消息,ok按钮上面写的字,cancel上面的字
		back = new XSprite(RF.loadBitmap("messageBox.png"));
		back.setZ(100000); 
		back.opacity = 0;
		back.fadeTo(1, 20);
		
		mask = new XSprite(RV.Mask);
		mask.setZ(99999);
		mask.opacity = 0f;
		mask.fadeTo(1, 10);
		
		draw = new XSprite(XBitmap.CBitmap(480, 800));
		draw.setZ(100001); 
		drawText(title,msg);
		
		this.isDispose = false;
		
		Bitmap a1 = RF.loadBitmap("m_button_ok.png");
		Bitmap a2 = RF.loadBitmap("m_button_cancel.png");
		this.ok = new XButton(a1, a1, s1, null, false);
		this.ok.setZ(100002);
		if (s2.length() <= 0) {
			this.ok.setX(300);
		}else {
			this.ok.setX(100);
		}
		this.ok.setY(490);
		
		if (s2.length() > 0) {
			this.close = new XButton(a2, a2, s2, null, false);
			this.close.setZ(100003);
			this.close.setX(280);
			this.close.setY(490);
		}
		
		this.status = -1;
	}

	/**
	 * Clears and redraws the whole 480x800 text layer, title at size 30 and message at size 20, so
	 * it can be called again to replace the text.
	 */
	public void drawText(String title,String msg) {
		this.draw.clearBitmap();
		this.draw.drawText("\\s[30]"+title, 75, 260);
		this.draw.drawText("\\s[20]"+msg, 70, 340);
		this.draw.updateBitmap();
	}
	@Override
	public void Update() {
		this.ok.update();
		if (this.ok.isClick()) {
			this.status = 1;
			dispose();
		}
		if (this.close != null) {
			this.close.update();
			if (this.close.isClick()) {
				this.status = 2;
				dispose();
			}
		}
		
	}

	public void dispose() {
		// Guarded on back, so dispose before any init only sets isDispose.
		if (this.back != null) {
			this.back.dispose();
			this.mask.disposeMin();
			if (this.close != null) {
				this.close.dispose();
			}
			this.ok.dispose();
			this.draw.dispose();
		}
		this.isDispose = true;
	}

}
