package meltera.rt;

import android.graphics.Bitmap;

import java.util.List;

public class XCheck {
	private Bitmap[] bmps;
	public boolean mouseOn = false;
	public boolean selected = false;
	private boolean tempSelect = false,tempMouseOn = false;
	private XSprite draw1,sprBack;
	private String text;
	private List<XCheck> checks;
	public Object tag; 
	public void drawTitle(String str,int x,int y){
		draw1.clearBitmap();
		draw1.paint.setTextSize(XVal.FONT_SIZE);
		int w = XFont.GetWidth(str,draw1.paint);
		int h = XFont.GetHeight(str,draw1.paint);
		if(x == -1 && y == -1)
			draw1.drawText(str, (draw1.width-w)/2, (draw1.height-h)/2);
		else
			draw1.drawText(str, x, y);
		draw1.updateBitmap();
	}
	public XCheck(Bitmap bmp1, Bitmap bmp2, String text, XViewport viewport, boolean selecteds) {
		this.bmps = new Bitmap[]{bmp1,bmp2};
		this.sprBack = new XSprite(selecteds ? this.bmps[0] : this.bmps[1],viewport);
		this.mouseOn = false;
		this.selected = selecteds;
		this.tempSelect = false;
		this.tempMouseOn = false;
		this.text = text;
		if(this.text.length() > 0){
			draw1 = new XSprite(XBitmap.CBitmap(this.sprBack.width, this.sprBack.height),viewport);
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
		if(draw1 != null) draw1.dispose();
	}
	public void setSelected(boolean b){
		this.selected = b;
	}
	public void clickBox(){
		if(checks != null){
			for(XCheck a:checks){a.setSelected(false);}
		}
		this.selected = true;
	}
	public boolean isClick(){
		if(this.mouseOn){
			boolean Bo = XInput.OnTouchClick();
			if(Bo)
				return true;
		}
		return false;
	}
	public void setX(int x) {this.sprBack.x = x;if(draw1 != null) draw1.x = x;}
	public void setY(int y) {this.sprBack.y = y;if(draw1 != null) draw1.y = y;}
	public void setZ(int z) {this.sprBack.setZ(z);if(draw1 != null) draw1.setZ(z+1);}
	public int getWidth() {
		return sprBack.width;
	}
	public int getHeight() {
		return sprBack.height;
	}
	public void setVisible(boolean v) {
		this.sprBack.visible = v; if(draw1 != null) draw1.visible = v;
	}
	public void setOpacity(int i) {
		this.sprBack.opacity = i;	if(draw1 != null) draw1.opacity = i;
	}
	public void update(){
		this.mouseOn = this.sprBack.isSelected() && XInput.OnTouchUp;
		if(this.mouseOn){
			XInput.OnTouchUp = false;
			clickBox();
		}
		if(this.sprBack.visible) updateMouseOn();
	}
	public void updateMouseOn(){
		if(this.tempSelect == this.selected && this.tempMouseOn == this.mouseOn) return;
		Bitmap btm;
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
