/*
 * Provides a checkbox or radio-style option with two looks: bmps[0] shown when selected or
 * touched, and bmps[1] otherwise, plus an optional caption sprite above it. update() must run each
 * frame. A touch released on the box consumes the shared touch-up flag and selects this box. When
 * a group list has been given, every member is first deselected, which gives radio behaviour.
 * updateMouseOn() keeps the last drawn state so the bitmap is only replaced when selection or
 * hover changes.
 */
package meltera.rt;

import android.graphics.Bitmap;

import java.util.List;

public class XCheck {
	private Bitmap[] bmps;
	public boolean mouseOn = false;
	public boolean selected = false;
	private boolean tempSelect = false,tempMouseOn = false;
	private XSprite textSprite,sprBack;
	private String text;
	private List<XCheck> checks;
	public Object tag; 
	public void drawTitle(String str,int x,int y){
		textSprite.clearBitmap();
		textSprite.paint.setTextSize(XVal.FONT_SIZE);
		int w = XFont.GetWidth(str,textSprite.paint);
		int h = XFont.GetHeight(str,textSprite.paint);
		// Passing (-1, -1) centers the caption inside the box.
		if(x == -1 && y == -1)
			textSprite.drawText(str, (textSprite.width-w)/2, (textSprite.height-h)/2);
		else
			textSprite.drawText(str, x, y);
		textSprite.updateBitmap();
	}
	public XCheck(Bitmap bmp1, Bitmap bmp2, String text, XViewport viewport, boolean selected) {
		this.bmps = new Bitmap[]{bmp1,bmp2};
		// The initial look follows the selected argument: bmps[0] when selected, bmps[1] when not.
		this.sprBack = new XSprite(selected ? this.bmps[0] : this.bmps[1],viewport);
		this.mouseOn = false;
		this.selected = selected;
		this.tempSelect = false;
		this.tempMouseOn = false;
		this.text = text;
		// text must be non-null. An empty string leaves the caption sprite null, and drawTitle
		// then cannot be used.
		if(this.text.length() > 0){
			textSprite = new XSprite(XBitmap.CBitmap(this.sprBack.width, this.sprBack.height),viewport);
			drawTitle(text, -1, -1);
		}
	}
	public void setOtherCheck(List<XCheck> cb) {
		this.checks = cb;
	}
	public void dispose(){
		if(this.bmps[0] != null && !this.bmps[0].isRecycled()) this.bmps[0].recycle();
		if(this.bmps[1] != null && !this.bmps[1].isRecycled()) this.bmps[1].recycle();
		this.bmps = null;
		sprBack.dispose();
		if(textSprite != null) textSprite.dispose();
	}
	public void setSelected(boolean b){
		this.selected = b;
	}
	public void clickBox(){
		if(checks != null){
			// The list may include this box; it is deselected along with the others and then
			// selected again below.
			for(XCheck a:checks){a.setSelected(false);}
		}
		this.selected = true;
	}
	public boolean isClick(){
		if(this.mouseOn){
			// This is true only on a frame where update() saw a touch-up on the box and
			// OnTouchClick() also reports a click.
			if(XInput.OnTouchClick())
				return true;
		}
		return false;
	}
	public void setX(int x) {this.sprBack.x = x;if(textSprite != null) textSprite.x = x;}
	public void setY(int y) {this.sprBack.y = y;if(textSprite != null) textSprite.y = y;}
	public void setZ(int z) {this.sprBack.setZ(z);if(textSprite != null) textSprite.setZ(z+1);}
	public int getWidth() {
		return sprBack.width;
	}
	public int getHeight() {
		return sprBack.height;
	}
	public void setVisible(boolean v) {
		this.sprBack.visible = v; if(textSprite != null) textSprite.visible = v;
	}
	public void setOpacity(int opacity) {
		this.sprBack.opacity = opacity;	if(textSprite != null) textSprite.opacity = opacity;
	}
	public void update(){
		// mouseOn holds only for the frame in which a touch is released over the box. Clearing the
		// flag stops other controls from handling the same release.
		this.mouseOn = this.sprBack.isSelected() && XInput.OnTouchUp;
		if(this.mouseOn){
			XInput.OnTouchUp = false;
			clickBox();
		}
		// While hidden the look is not refreshed. The cached state is left alone, so the change is
		// drawn once the box is visible again.
		if(this.sprBack.visible) updateMouseOn();
	}
	public void updateMouseOn(){
		// This returns early when neither selection nor hover changed since the last drawn state,
		// which avoids resetting the bitmap every frame.
		if(this.tempSelect == this.selected && this.tempMouseOn == this.mouseOn) return;
		Bitmap btm;
		// A selected box always shows bmps[0], whatever the hover state.
		if(this.selected){
			this.sprBack.setBitmap(this.bmps[0]);
			this.tempMouseOn = this.mouseOn;
			this.tempSelect = this.selected;
			return;
		}
		btm = this.bmps[this.mouseOn ? 0 : 1];
		if( btm != this.sprBack.getBitmap() ){this.sprBack.setBitmap( btm );}
		this.tempMouseOn = this.mouseOn;
		this.tempSelect = this.selected;
	}
}
