/*
 * Shows a modal pay prompt. init fades in a mask, a backdrop, and close and pay buttons, and
 * Update polls both buttons each frame. Either click disposes the prompt and sets isDispose. isPay
 * tells the two exits apart: it is true only when the pay button closed the prompt.
 */
package game.mini_top;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XSprite;

import game.mini_other.MBase;
import game.root.RF;
import game.root.RV;

public class MFritePay extends MBase {
	XSprite back, draw;
	XButton close, pay;
	XSprite maskSprite;
	public boolean isPay;

	public void init() {
		back = new XSprite(RF.loadBitmap("pay_first.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		maskSprite = new XSprite(RV.Mask);
		maskSprite.setZ(999);
		maskSprite.opacity = 0;
		maskSprite.fadeTo(1, 10);
		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(385);
		close.setY(110);
		close.setOpacity(0f);
		close.setFade(1, 20);
		// draw starts as a blank 10x10 bitmap and is never drawn on in this class.
		draw = new XSprite(XBitmap.CBitmap(10, 10));
		draw.setZ(1005);
		draw.x = 60;
		draw.y = 300;
		pay = new XButton(RF.loadBitmap("frist_pay_1.png"),
				RF.loadBitmap("frist_pay_2.png"), "", null, false);
		pay.setZ(1001);
		pay.setX(165);
		pay.setY(525);
		pay.setOpacity(0f);
		pay.setFade(1, 20);
		isPay = false;
		isDispose = false;
	}

	@Override
	public void Update() {
		close.update();
		if (close.isClick()) {
			dispose();
		}
		pay.update();
		if (pay.isClick()) {
			isPay = true;
			dispose();
		}
	}

	public void dispose() {
		back.dispose();
		maskSprite.disposeMin();
		close.dispose();
		pay.dispose();
		draw.dispose();
		isDispose = true;
	}
}
