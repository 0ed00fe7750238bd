/*
 * Shows a server picker over the login scene: a scrollable two-column grid of server buttons in a
 * viewport, a button for the last used server and a close button. Update either lets move_bar drag
 * the grid, lets auto_bar spring it back while isMove is set, or checks clicks. A pick goes to
 * SLogin.updateB, and any exit starts a 20-frame slide-out counted by wait, after which Dispose
 * frees every sprite.
 */
package game.mini_other;

import android.graphics.Bitmap;

import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XViewport;

import game.data.DServer;
import game.root.RF;
import game.root.RV;
import game.scene.SLogin;

import java.util.List;

public class MLogin extends MBase {
	int wait = 0;
	/**
	 * Sized to the server count plus one; the last slot holds the last-login row's icon.
	 */
	XSprite[] types;
	XSprite back;
	XButton[] buttons;
	XButton close;
	XButton lastLogin;
	XViewport viewport;
	int endPos;
	SLogin login;
	boolean isMove;
	public void Init(List<DServer> dss, SLogin login) {
		close = new XButton(RF.loadBitmap("break_a.png"), RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(108);
		close.setX(380);
		close.setY(115);
		close.setOpacity(0);
		close.setFade(1, 20);
		this.isDispose = false;
		this.login = login;
		back = new XSprite(RF.loadBitmap("server_list/choice_back.png"));
		back.setZ(100);
		back.y = 800;
		back.slideTo(0, 0, 20);
		
		viewport = new XViewport(40, 290, 400, 300);
		viewport.setZ(105);
		Bitmap rowBitmap = RF.loadBitmap("server_list/choice_m.png");
		buttons = new XButton[dss.size()];
		types = new XSprite[dss.size() + 1];
		String[] statusImages = new String[]{ "server_list/text_3.png", "server_list/text_1.png" ,"server_list/text_2.png"};
		String[] typeIcons = new String[]{ "server_list/icon_1.png","server_list/icon_2.png", "server_list/null.png"};
		// Walks the list backwards while j counts up, so the last server takes the first cell; j/2
		// picks the 55-pixel row and j%2 the 200-pixel column, e.g. with 5 servers i=2 gets j=2
		// and lands at (10, 55).
		for (int i = buttons.length - 1, j = 0; i >= 0; i --, j++) {
			DServer ds = dss.get(i);
			buttons[i] = new XButton(rowBitmap, rowBitmap, " ", viewport, true);
			buttons[i].drawTitle(ds.name + "       ", XColor.White(), 14 );
			buttons[i].getSprite().disposeBitmap();
			// ds.status and ds.type must be 0 to 2 to index the three-entry image tables.
			buttons[i].getSprite().setBitmap(RF.loadBitmap(statusImages[ds.status]));
			buttons[i].setY((j / 2) * 55);
			buttons[i].setX((j % 2) * 200 + 10);
			buttons[i].getSprite().x += 125;
			buttons[i].getSprite().y += 15;
			buttons[i].getSprite().zoomX = 0.99f;
			buttons[i].getSprite().zoomY = 0.99f;
			buttons[i].tag = ds;
			types[i] = new XSprite(RF.loadBitmap(typeIcons[ds.type]), viewport);
			types[i].y = (j / 2) * 55;
			types[i].x = (j % 2) * 200;
		}
		lastLogin = new XButton(rowBitmap, rowBitmap, " ", null, true);
		// An out-of-range saved index becomes 0; a server whose id matches it is shown, else the
		// first one, so dss must not be empty.
		if (RV.save.server_index >= dss.size()) RV.save.server_index = 0;
		DServer last = dss.get(0);
		for (DServer d : dss) if (d.id == RV.save.server_index) last = d;
		lastLogin.drawTitle(last.name + "       ", XColor.White(), 14 );
		lastLogin.getSprite().disposeBitmap();
		lastLogin.getSprite().setBitmap(RF.loadBitmap(statusImages[last.status]));
		lastLogin.setZ(106);
		lastLogin.setY(175);
		lastLogin.setX(200);
		lastLogin.getSprite().x += 125;
		lastLogin.getSprite().y += 15;
		lastLogin.getSprite().zoomX = 0.99f;
		lastLogin.getSprite().zoomY = 0.99f;
		lastLogin.setOpacity(0);
		lastLogin.setFade(1, 20);
		lastLogin.tag = last;
		types[types.length - 1] = new XSprite(RF.loadBitmap(typeIcons[last.type]), null);
		types[types.length - 1].y = 175;
		types[types.length - 1].x = 190;
		types[types.length - 1].setZ(107);
		types[types.length - 1].opacity = 0;
		types[types.length - 1].fadeTo(1, 20);
		viewport.y = 1090;
		viewport.slideTo(40, 290, 20);
		// Scroll limit is the rounded-up row count times 55 plus one row height, minus the
		// viewport height; e.g. 9 servers and a 50-pixel row give 5*55+50-300 = 25.
		endPos = (buttons.length + 1) / 2 * 55 + rowBitmap.getHeight() - viewport.height;
	}
	@Override
	public void Update() {
		// While a drag is accepted, no clicks are handled in that frame.
		if (this.move_bar()) return;
		if (!isMove) {
			if (wait > 0) {
				wait--;
				if (wait == 0) this.Dispose();
			}
			for(XButton b : buttons) {
				b.update();
				if (b.isClick()) {
					login.updateB((DServer)b.tag);
					wait = 20;
					login.zz.fadeTo(0, 20);
					back.slideTo(0, 800, 20);
					viewport.slideTo(90, 1090, 20);
					lastLogin.setOpacity(0);
					close.setOpacity(0);
					types[types.length - 1].opacity = 0;
					return;
				}
			}
			lastLogin.update();
			if (lastLogin.isClick()) {
				login.updateB((DServer)lastLogin.tag);
				wait = 20;
				login.zz.fadeTo(0, 20);
				back.slideTo(0, 800, 20);
				viewport.slideTo(90, 1090, 20);
				lastLogin.setOpacity(0);
				close.setOpacity(0);
				types[types.length - 1].opacity = 0;
				return;
			}
			close.update();
			if (close.isClick()) {
				wait = 20;
				login.zz.fadeTo(0, 20);
				back.slideTo(0, 800, 20);
				viewport.slideTo(90, 1090, 20);
				lastLogin.setOpacity(0);
				close.setOpacity(0);
				types[types.length - 1].opacity = 0;
			}
		}else {
			auto_bar();
		}
	}

	public void Dispose() {
		isDispose = true;
		back.dispose();
		int i = 0;
		for (i = 0; i < buttons.length; i++) {
			buttons[i].dispose();
		}
		for (i = 0; i < types.length; i++) {
			types[i].dispose();
		}
		lastLogin.dispose();
		close.dispose();
		viewport.dispose();
	}
	public boolean move_bar() {
		boolean input = false;
		if (XInput.OnTouchMove) {
			if (viewport.IsIn()) {
				int pos = (int) (viewport.oy - (XInput.TouchDY - XInput.TouchY) * XVal.SZoomF);
				if (Math.abs(pos) >= 50) {
					// Allows 300 pixels of overscroll past either end; resetting TouchDY makes the
					// next delta incremental.
					if (pos <= 300 && pos >= -endPos -300) {
						viewport.oy = pos;
						XInput.TouchDY = XInput.TouchY;
						isMove = true;
					}
					// The frame counts as a drag once the offset reaches 50 in size, even when it
					// is out of range and not applied.
					input = true;
				}
			}
		}
		return input;
	}
	/**
	 * Springs oy back into [-endPos, 0] at 30 pixels a frame, clearing isMove once inside; e.g. oy
	 * 70 goes to 40, then 10, then 0.
	 */
	public void auto_bar() {
		int speed = 30;
		if (viewport.oy > 0) {
			if (viewport.oy - speed <= 0) {
				viewport.oy = 0;
				isMove = false;
			}else {
				viewport.oy -= speed;
			}
		}else if (viewport.oy < -endPos ) {
			if (viewport.oy + speed >= -endPos) {
				viewport.oy = -endPos;
				isMove = false;
			}else {
				viewport.oy += speed;
			}
		}else {
			isMove = false;
		}
	}

}
