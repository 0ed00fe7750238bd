/*
 * Notice-board popup that shows RV.serverCof.notice, one line every 20 pixels, in a 320x400 area
 * the user can drag to scroll. Every frame, updateText applies the drag and redraws only when the
 * offset changes. The close and ok buttons both dispose it.
 */
package game.mini_other;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XVal;

import game.root.RF;
import game.root.RV;

public class MGaogao extends MBase{
	
	XSprite back;
	XButton close;
	XSprite draw;
	/**
	 * Scroll offset, zero or negative; tempY is the offset last drawn.
	 */
	int y;
	int tempY;
	XButton ok;
	
	XSprite mask;
	
	/**
	 * Scrollable height; 0 makes drawText compute it.
	 */
	int max = 0;
	
	public void init(){
		back = new XSprite(RF.loadBitmap("notice_board.png"));
		back.setZ(2000);
		back.opacity = 0f;
		back.fadeTo(1f, 20);
		
		mask = new XSprite(RV.Mask);
		mask.setZ(1999);
		mask.opacity = 0.0f;
		mask.fadeTo(1f, 10);
		
		close = new XButton(RF.loadBitmap("break_a.png"), 
							RF.loadBitmap("break_b.png"), 
							"", null, false);
		close.setZ(2001);
		close.setX(380);
		close.setY(130);
		close.setOpacity(0f);
		close.setFade(1f, 20);
		
		draw = new XSprite(XBitmap.CBitmap(320,400));
		draw.setZ(2005);
		draw.x = 80;
		draw.y = 200;
		draw.opacity = 0f;
		draw.fadeTo(1f, 10);
		
		ok = new XButton(RF.loadBitmap("exchange_ok1.png"),RF.loadBitmap("exchange_ok2.png"),  "", null, false);
		ok.setZ(2001);
		ok.setX(194);
		ok.setY(620);
		ok.setOpacity(0f);
		ok.setFade(1f, 20);
		
		max = 0;
		
		drawText();
		
		isDispose = false;
	}
	
	public void updateText(){
		if(XInput.OnTouchMove){
	
			// Moves by the drag since the last accepted move, scaled by SZoomF; e.g. y -40,
			// TouchDY 300, TouchY 290, zoom 1 gives -50. Only offsets strictly between -max and 0
			// are accepted, and TouchDY is then reset so the next move counts from here.
			int pos = (int)(y - (XInput.TouchDY - XInput.TouchY) * XVal.SZoomF);
			
			if(pos < 0 && pos > -max){
				y = pos;
				XInput.TouchDY = XInput.TouchY;
			}
		}
		if(y != tempY){
			tempY = y;
			drawText();
		}
	}

	public void drawText(){
		draw.clearBitmap();
		// Splits on a literal backslash followed by n, not on a real newline.
		String[] strings = RV.serverCof.notice.split("\\\\n");
		
		// Text height minus the 400-pixel view; 30 lines give 600 - 400 = 200. If the text fits,
		// max is 0 or less and no drag is accepted.
		if(max == 0)
			max = strings.length * 20 - draw.height;
		
		for(int i = 0; i < strings.length; i++)
			draw.drawText(strings[i], 0, y+i * 20, XColor.White(), 16f);
		
		draw.updateBitmap();
	}
	
	@Override
	public void Update() {
		
		updateText();
		
		close.update();
		if(close.isClick()){
			dispose();
			return;
		}
		
		ok.update();
		if(ok.isClick()){
			dispose();
			return;
		}
		
		
	}
	
	public void dispose(){
		back.dispose();
		mask.disposeMin();
		draw.dispose();
		ok.dispose();
		close.dispose();
		
		isDispose = true;
	}
}
