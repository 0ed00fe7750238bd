/*
 * Builds a touch button from a background sprite with two looks: image[0] is normal and image[1]
 * is pressed. It can also have a caption sprite drawn above it (z+2) and a drawing sprite between
 * them (z+1), both the size of the background. update() must run each frame: it decides mouseOn
 * from touch state and swaps the background image, while isClick() reads and consumes the shared
 * touch-up flag. Position, zoom, fade and similar setters are passed on to every sprite that
 * exists, so the layers stay aligned.
 */
package meltera.rt;

import android.graphics.Bitmap;

public class XButton {
	private Bitmap[] image = new Bitmap[2];
	private XSprite back,textSprite,drawSprite;
	public boolean isNoUp,mouseOn,isMoved;
	public  int index;
	public Object tag;
	private String name;
	public XSound click,move;
	public XButton(Bitmap bmp,Bitmap bmp2,String text,XViewport v,boolean isNeedDraw) {
		image[0] = (bmp);
		image[1] = (bmp2);
		back = new XSprite(image[0],v);
		back.setBitmap(image[0]);
		// The drawing sprite exists only when asked for, and getSprite() returns null otherwise.
		if(isNeedDraw)drawSprite = new XSprite(XBitmap.CBitmap(back.width, back.height),v);
		name = text;
		// Only buttons built with non-empty text get a caption sprite, and the drawTitle methods
		// need it. The caption starts out drawn in the default font color and size.
		if(name.length() > 0){
			textSprite = new XSprite(XBitmap.CBitmap(back.width, back.height),v);
			drawTitle(text, XVal.FONT_COLOR, XVal.FONT_SIZE);
		}
		setZ(0);
	}
	public void setBitmap(Bitmap bmp,Bitmap bmp2) {
		// Both current images must be non-null. Old images are recycled unless already recycled,
		// which also covers one bitmap shared by both slots.
		if(!image[0].isRecycled()){
			image[0].recycle();
			image[0] = null;
		}
		if(!image[1].isRecycled()){
			image[1].recycle();
			image[1] = null;
		}
		image[0] = (bmp);
		image[1] = (bmp2);
		back.setBitmap(image[0]);
		back.updateBitmap();
		// Clearing isMoved lets update() go back to following touch state.
		isMoved = false;
	}
	public void setBitmap(String bmp,String bmp2,boolean isAssets) {
		if(!image[0].isRecycled()){
			image[0].recycle();
			image[0] = null;
		}
		if(!image[1].isRecycled()){
			image[1].recycle();
			image[1] = null;
		}
		Bitmap b = null;
		// When both names are empty, 1×1 blank bitmaps keep the two slots non-null for later
		// calls.
		if((bmp == null || bmp.length() == 0) && (bmp2 == null || bmp2.length() == 0) ){
			image[0] = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
			image[1] = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
		}
		else{
			if(bmp == null || bmp.length() == 0){
				if(isAssets)
					b = XBitmap.ABitmap(bmp2);
				else
					b = XBitmap.SDBitmap(bmp2);
				// With one name empty, both slots share the single loaded bitmap, so the button
				// looks the same when pressed. Unlike the Bitmap overload, the background is not
				// set here; the next update() while visible swaps in the new image because it
				// differs from the shown one.
				image[0] = b;
				image[1] = b;
			}
			else if(bmp2 == null || bmp2.length() == 0){
				if(isAssets)
					b = XBitmap.ABitmap(bmp);
				else
					b = XBitmap.SDBitmap(bmp);
				image[1] = b;
				image[0] = b;
			}
			else{
				image[0] = isAssets ? XBitmap.ABitmap(bmp) :  XBitmap.SDBitmap(bmp);
				image[1] = isAssets ? XBitmap.ABitmap(bmp2) : XBitmap.SDBitmap(bmp2);
			}
		}
		isMoved = false;
	}
	public XSprite getSprite(){
		return drawSprite;
	}
	public XSprite getText(){
		return textSprite;
	}
	public void drawTitle(String str){
		drawTitle(str,XVal.FONT_COLOR,XVal.FONT_SIZE);
	}
	public void exchange(){
		// The looks are swapped, and the change shows on the next update() because the chosen
		// image then differs from the background's.
		Bitmap bmp = image[0];
		image[0] = image[1];
		image[1] = bmp;
	}
	public void drawTitle(String str,int x,int y){
		textSprite.clearBitmap();
		textSprite.paint.setTextSize(XVal.FONT_SIZE);
		int w = XFont.GetWidth(str,textSprite.paint);
		int h = XFont.GetHeight(str,textSprite.paint);
		// Passing (-1, -1) centers the caption: with a width of 200 and text 80 wide, x is 60.
		if(x == -1 && y == -1)
			textSprite.drawText(str, (textSprite.width-w)/2, (textSprite.height-h)/2);
		else
			textSprite.drawText(str, x, y);
		textSprite.updateBitmap();
	}
	public void drawTitle(String str,XColor color,float size){
		textSprite.clearBitmap();
		textSprite.paint.setTextSize(size);
		int w = XFont.GetWidth(str,textSprite.paint);
		int h = XFont.GetHeight(str,textSprite.paint);
		textSprite.drawText(str, (textSprite.width-w)/2, (textSprite.height-h)/2,
				color,size);
		textSprite.updateBitmap();
	}
	public void dispose(){
		if(textSprite != null) textSprite.dispose();
		if(drawSprite != null) drawSprite.dispose();
		if(image[0] != null && !image[0].isRecycled()){
			image[0].recycle();
			image[0] = null;
		}
		if(image[1] != null && !image[1].isRecycled()){
			image[1].recycle();
			image[1] = null;
		}
		back.dispose();
	}
	public void disposeMin(){
		if(textSprite != null) textSprite.disposeMin();
		if(drawSprite != null) drawSprite.disposeMin();
		back.disposeMin();
	}
	public boolean isSelected(){
		return mouseOn;
	}
	public boolean isClick(){
		if(!back.visible) return false;
		// The touch-up flag is cleared on a hit, so only the first visible button checked under
		// the touch reports the click.
		boolean b = XInput.OnTouchUp && back.isSelected();
		if(b)XInput.OnTouchUp = false;
		if(b && click != null) click.play();
		return b;
	}
	public boolean isClickMove(){
		// Setting isMoved keeps mouseOn true in every later update() until setBitmap clears it.
		isMoved = true;
		return back.isSelected() && XInput.OnTouchClick();
	}
	public boolean isDown(){
		return back.isSelected() && XInput.OnTouchDown;
	}
	public void cancelSelect(){
		if(mouseOn){
			mouseOn = false;
			// mouseOn is already false here, so this always picks the normal image.
			Bitmap bmp = image[mouseOn ? 1 : 0];
			if( bmp != back.getBitmap() ){back.setBitmap( bmp );}
		}
	}
	public int getX(){
		return back.x;
	}
	public int getY(){
		return back.y;
	}
	public void setX(int x){
		back.x = x;
		if(textSprite != null) textSprite.x = x;
		if(drawSprite != null) drawSprite.x = x;
	}
	public void setY(int y){
		back.y = y;
		if(textSprite != null) textSprite.y = y;
		if(drawSprite != null) drawSprite.y = y;
	}
	public void setZ(int z){
		back.setZ(z);
		if(textSprite != null) textSprite.setZ(z + 2);
		if(drawSprite != null) drawSprite.setZ(z + 1);
	}
	public void setZoomX(float zoomx){
		back.zoomX = zoomx;
		if(textSprite != null) textSprite.zoomX = zoomx;
		if(drawSprite != null) drawSprite.zoomX = zoomx;
	}
	public void setZoomY(float zoomy){
		back.zoomY = zoomy;
		if(textSprite != null) textSprite.zoomY = zoomy;
		if(drawSprite != null) drawSprite.zoomY = zoomy;
	}
	public void setVisible(boolean b){
		back.visible = b;
		if(textSprite != null) textSprite.visible = b;
		if(drawSprite != null) drawSprite.visible = b;
	}
	public void setFade(float opacity,int duration){
		back.fadeTo(opacity, duration);
		if(textSprite != null) textSprite.fadeTo(opacity, duration);
		if(drawSprite != null) drawSprite.fadeTo(opacity, duration);
	}
	public void setSlide(final int x,final int y,final int duration){
		back.slideTo(x, y, duration);
		if(textSprite != null) textSprite.slideTo(x, y, duration);
		if(drawSprite != null) drawSprite.slideTo(x, y, duration);
	}
	public void setScale(float scalex,float scaley,int duration){
		back.scaleTo(scalex, scaley, duration);
		if(textSprite != null) textSprite.scaleTo(scalex, scaley, duration);
		if(drawSprite != null) drawSprite.scaleTo(scalex, scaley, duration);
	}
	public int width()  { return back.width; }
	public int height() { return back.height;}
	public void setOpacity(final float op){
		back.opacity = op;
		if(textSprite != null) textSprite.opacity = op;
		if(drawSprite != null) drawSprite.opacity = op;
	}
	public boolean update(){
		// The button counts as pressed while a touch is down on it, or after isClickMove() has
		// been called.
		mouseOn = isMoved || (back.isSelected() && XInput.OnTouchDown);
		boolean IsMouseIn = false;
		if(back.visible){
			Bitmap bmp = image[mouseOn ? 1 : 0];
			// The image and move sound change only when the look actually flips, not on every
			// frame.
			if(bmp != back.getBitmap()){
				 back.setBitmap(bmp); 
				 if(move != null) move.play();
			}
			IsMouseIn = mouseOn;
		}
		return IsMouseIn;
	}
}
