/*
 * Runs a card-reveal screen. init turns each DCard into a hidden, labelled sprite and starts an
 * intro animation. Update, called once per frame, then reveals cards one step at a time with a
 * 20-frame wait between steps. After the last step the OK button fades in and a looping rotate
 * animation starts at z 2000, below the cards. An OK click runs dispose, which sets isDispose. One
 * card is shown centred; several cards use a fixed layout of four, four and two that reads items
 * up to index 9.
 */
package game.mini_top;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import meltera.rt.XAnim;
import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XSound;
import meltera.rt.XSprite;
import meltera.rt.XVal;

import game.data.DCard;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RV;

import java.io.IOException;

public class MCard extends MBase {
	XAnim light, back;
	XSprite frame;
	XSprite maskSprite;
	XButton ok;
	XSprite[] items;
	/**
	 * index is the next reveal step, endMax is the last step, and wait is the number of frames
	 * left before the next step runs.
	 */
	int index, endMax, wait;
	boolean ones;

	public void init(DCard[] cs) {
		String[] list = null;
		try {
			// If listing fails, list stays null and is still handed to XAnim.
			list = XVal.context.getAssets().list("res/anim/duel");
			for (int i = 0; i < list.length; i++) {
				list[i] = "res/anim/duel/" + list[i];
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		light = new XAnim(list, true, 2003);
		light.setXY(80, 280);
		light.setSpeed(4);
		light.se = new XSound("res/music/duel.mp3", 80);
		light.start();
		maskSprite = new XSprite(RV.Mask);
		maskSprite.setZ(1999);
		frame = new XSprite(RF.loadBitmap("shop/back_2.png"));
		frame.setZ(2002);
		items = new XSprite[cs.length];
		Paint paint = new Paint();
		paint.setTextSize(14);
		for (int i = 0; i < items.length; i++) {
			items[i] = new XSprite(makeItem(cs[i]));
			items[i].visible = false;
			// Z rises with the card index from 2010, so later cards sit above earlier ones and
			// above frame (2002) and light (2003).
			items[i].setZ(i + 2010);
			items[i].opacity = 0;
			String name = "";
			if (cs[i].type == 1) {
				name = RF.FindDress(cs[i].id).name + "×" + cs[i].num;
			} else if (cs[i].type == 2) {
				name = "钻石×" + cs[i].num;
			} else if (cs[i].type == 3) {
				name = "金币×" + cs[i].num;
			} else if (cs[i].type == 4) {
				name = RF.FindBackground(cs[i].id).name + "×"
						+ cs[i].num;
			}
			// Centres the label in the 107-pixel card width; a 47-pixel-wide name gives x = (107 -
			// 47) / 2 = 30.
			int w = XFont.GetWidth(name, paint);
			items[i].drawText("\\s[14]" + name, (107 - w) / 2, 130, 2,
					XColor.Black());
			items[i].updateBitmap();
		}
		ok = new XButton(RF.loadBitmap("shop/ok_a.png"),
				RF.loadBitmap("shop/ok_b.png"), "", null, false);
		ok.setZ(2040);
		ok.setX(193);
		ok.setY(680);
		ok.setOpacity(0f);
		index = 0;
		wait = 20;
		// With one card only step 0 runs; otherwise steps 0 to 5 run.
		ones = cs.length <= 1;
		if (!ones) {
			endMax = 5;
		} else {
			endMax = 0;
		}
		isDispose = false;
	}

	public Bitmap makeItem(DCard card) {
		Bitmap b = null;

		if (card.type == 1) {
			b = RF.getDressBitmap(RF.FindDress(card.id),
					"middle", true);
		} else if (card.type == 2) {
			b = XBitmap.CBitmap(107, 156);
			Canvas g = new Canvas(b);
			Bitmap temp = RF.loadBitmap("shop/diamond.png");
			g.drawBitmap(temp, 0, 0, null);
			// The loaded image is already copied onto b, so it can be recycled here.
			temp.recycle();
		} else if (card.type == 3) {
			b = XBitmap.CBitmap(107, 156);
			Canvas g = new Canvas(b);
			Bitmap temp = RF.loadBitmap("shop/gold.png");
			g.drawBitmap(temp, 0, 0, null);
			temp.recycle();
		} else if (card.type == 4) {
			b = RF.getBackBitmap(
					RF.FindBackground(card.id), "middle", true);
		} else {
			b = XBitmap.CBitmap(107, 156);
			Canvas g = new Canvas(b);
			g.drawRGB(0, 0, 255);
		}
		return b;
	}

	@Override
	public void Update() {
		light.update();
		if (back != null) {
			back.update();
		}
		if (wait > 0) {
			wait--;
		} else {
			// Once index passes endMax no more cards are placed, but the OK button is still
			// polled.
			if (index <= endMax) {
				if (ones) {
					items[index].x = 186;
					items[index].y = 300;
					items[index].fadeTo(1, 20);
					items[index].slideTo(186, 322, 20);
					wait = 20;
				} else if (index >= 4) {
					items[8].x = 30;
					items[8].y = 460;
					items[8].fadeTo(1, 20);
					items[8].slideTo(135, 460, 20);
					items[9].x = 360;
					items[9].y = 460;
					items[9].fadeTo(1, 20);
					items[9].slideTo(245, 460, 20);
				} else {
					// top row slides in from the left, second row from the right
					items[index].x = index * 110;
					items[index].y = 140;
					items[index].fadeTo(1, 20);
					items[index].slideTo(index * 110 + 25, 140, 20);
					// Pairs card 7 - index with card index: step 1 starts card 6 at x = 2 * 110 +
					// 60 = 280 and slides it to 245 at y 300, while card 1 moves from 110 to 135
					// at y 140.
					items[7 - index].x = (3 - index) * 110 + 60;
					items[7 - index].y = 300;
					items[7 - index].fadeTo(1, 20);
					items[7 - index].slideTo((3 - index) * 110 + 25, 300, 20);
					wait = 20;
				}
				if (index == endMax) {
					ok.setFade(1, 20);
					String[] list = null;
					try {
						list = XVal.context.getAssets().list("res/anim/rotate");
						for (int i = 0; i < list.length; i++) {
							list[i] = "res/anim/rotate/" + list[i];
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					back = new XAnim(list, true, 2000);
					back.setXY(-226, -66);
					back.setSpeed(3);
					back.start();
					back.isLoop = true;
				}
				index++;
			}
			// OK is not polled on frames where wait is still counting down.
			ok.update();
			if (ok.isClick()) {
				dispose();
			}
		}
	}

	public void dispose() {
		maskSprite.disposeMin();
		light.dispose();
		ok.dispose();
		for (XSprite s : items) {
			s.dispose();
		}
		frame.dispose();
		// back exists only after the final reveal step has run.
		back.dispose();
		items = null;
		back = null;
		isDispose = true;
	}
}
