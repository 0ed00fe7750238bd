/*
 * Shows a VIP level badge loaded from vip/vip<level>.png at a given position and depth, until
 * dispose releases it.
 */
package game.logic;

import android.graphics.Bitmap;

import meltera.rt.XSprite;

import game.root.RF;

// vip显示
public class LVip {
	
	XSprite vip;
	
	public LVip(int vlv,int x,int y,int z){
		Bitmap bvip=RF.loadBitmap("vip/vip"+vlv+".png");
		vip=new XSprite(bvip);
		vip.x=x;
		vip.y=y;
		vip.setZ(z);
	}
	
	public void dispose(){
		vip.dispose();
	}
	
}
