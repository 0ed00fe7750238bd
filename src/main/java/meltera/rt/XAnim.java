/*
 * Plays a frame-by-frame animation on one sprite, using frames passed in or loaded by path.
 * update() must be called once per frame and moves to the next frame every `speed` calls. start()
 * shows the sprite, and stop() or the end of a non-looping run hides it and rewinds.
 */
package meltera.rt;

import android.graphics.Bitmap;

public class XAnim {
	private Bitmap[] bitmaps;
	public XSprite sanim;
	private int index;
	private boolean playing = false;
	public boolean isLoop = false;
	private int speed = 1;
	private int countdown = speed;
	public XSound se;
	public XAnim(Bitmap[] bmps,int z){
		this.sanim = new XSprite(bmps[0]);
		this.sanim.setZ(z);
		// -1 means no frame has been shown yet, so the first advance in update() shows frame 0.
		index = -1;
		this.bitmaps = bmps;
	}
	public XAnim(String[] bmps,boolean isAssets,int z){
		this.bitmaps = new Bitmap[bmps.length];
		index = -1;
		for (int i = 0; i < bitmaps.length; i++) {
			if(isAssets)
				this.bitmaps[i] = XBitmap.ABitmap(bmps[i]);
			else
				this.bitmaps[i] = XBitmap.SDBitmap(bmps[i]);
		}
		this.sanim = new XSprite(this.bitmaps[0]);
		this.sanim.setZ(z);
	}
	public void setXY(int x,int y){
		this.sanim.x = x;
		this.sanim.y = y;
	}
	public void setSpeed(int v){
		this.speed = v;
		this.countdown = this.speed;
	}
	public void start(){
		playing = true;
		this.sanim.visible = true;
		// The sound plays only when starting from the beginning, so restarting a run that is
		// already under way stays silent.
		if(index >= this.bitmaps.length)index = -1;
		if(index == -1 && se != null) se.play();
	}
	public void stop(){
		playing = false;
		this.sanim.visible = false;
		index = -1;
	}
	public void update(){
		// With speed 3 and four frames, frame 0 shows on the 3rd call and frame 3 on the 12th. On
		// the 15th call the index passes the end: a looping run rewinds to -1 and shows frame 0 on
		// the 18th. A speed of zero or less never advances.
		if(playing && countdown > 0){
			countdown--;
			if(countdown == 0){
				countdown = speed;
				index++;
				if(index < this.bitmaps.length){
					this.sanim.setBitmap(this.bitmaps[index]);
				}
				else{
					if(isLoop)index = -1;
					else{
						playing = false;
						index = -1;
						this.sanim.visible = false;
					}
				}
			}
		}
	}
	public void dispose(){
		this.sanim.disposeMin();
		for (int i = 0; i < bitmaps.length; i++) {
			if(bitmaps[i] != null){
				if(!bitmaps[i].isRecycled())bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
	}
}
