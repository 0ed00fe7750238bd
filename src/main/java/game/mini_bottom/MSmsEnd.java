/*
 * Shows the end-of-mission result panel in one of two forms. init builds the loss screen with only
 * a background, mask and OK button. Init builds the win screen with the earned hearts, experience,
 * reward icons and a restart button, and also marks each reward as owned and raises its count.
 * Update reveals the hearts one by one and handles restart and OK, which dispose the panel and set
 * isRestart or isClose; items being non-null marks the win screen for both Update and Dispose.
 */
package game.mini_bottom;

import android.graphics.Bitmap;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XSprite;

import game.data.DDress;
import game.data.DMapInfo;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

public class MSmsEnd extends MBase {
		
	XSprite back;
	XSprite mask;
	XSprite draw;
	
	XButton close;
	XButton restart;
	List<XSprite> items;
	public boolean isLoser;
	XSprite[] stars;
	XSprite[] starsE;
	XSprite[] starBacks;
	public boolean isClose;
	public boolean isRestart;
	int index;
	int wait;
	/**
	 * Map just played; restart checks its stamina cost and remaining tries.
	 */
	DMapInfo data;
	
	public void init(){
		isLoser = true;
		back = new XSprite(RF.loadBitmap("mission/back_loser.png"));
		back.setZ(6000);
		back.opacity = 0;
		back.fadeTo(1, 20);	
		
		mask = new XSprite(RV.Mask);
		mask.setZ(5999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);
		
		{
			Bitmap bmpa = RF.loadBitmap("mission/mission_ok_a.png");
			Bitmap bmpb = RF.loadBitmap("mission/mission_ok_b.png");
			close = new XButton(bmpa, bmpb, "", null, false);
			close.setZ(6001);
			close.setX(190);
			close.setY(420);
			close.setOpacity(0);
			close.setFade(1, 20);
		}
		
		isDispose = false;
		isRestart = false;
	}
	
	/**
	 * star_num filled hearts are drawn over three empty slots placed 50 px apart from x 170; for
	 * example 2 fills the slots at 170 and 220.
	 */
	public void Init(int star_num, int exp, int[] items_id, int[] back_id, DMapInfo mapdata){
		data = mapdata;
		
		back = new XSprite(RF.loadBitmap("mission/back_end.png"));
		back.setZ(6000);
		back.opacity = 0;
		back.fadeTo(1, 20);	
		
		draw = new XSprite(XBitmap.CBitmap(480, 800));
		draw.setZ(6002);
		draw.opacity = 0;
		
		draw.drawText("\\s[16]经验 + " + exp, 170, 345);
		draw.updateBitmap();
		
		draw.fadeTo(1, 20);
		
		mask = new XSprite(RV.Mask);
		mask.setZ(5999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);
		
		starBacks = new XSprite[3];
		stars = new XSprite[star_num];
		starsE = new XSprite[star_num];
		{
			Bitmap bmpback = RF.loadBitmap("mission/heart_middle2.png");
			Bitmap bmpTop  = RF.loadBitmap("mission/heart_middle1.png");
			for(int i = 0; i < starBacks.length; i++){
				starBacks[i] = new XSprite(bmpback);
				starBacks[i].setZ(6010);
				starBacks[i].y = 285;
				starBacks[i].x = i * 50 + 170;
			}
			for(int i = 0; i < stars.length; i++){
				stars[i] = new XSprite(bmpTop);
				stars[i].setZ(6011);
				stars[i].y = 285;
				stars[i].x = i * 50 + 170;
				
				// A second copy of each filled heart sits above it, invisible until Update plays
				// its burst.
				starsE[i] = new XSprite(bmpTop);
				starsE[i].setZ(6012);
				starsE[i].y = 285;
				starsE[i].x = i * 50 + 170;	
				starsE[i].opacity = 0;
			}
		}
		
		// reward icons: dresses first, then backgrounds
		items = new ArrayList<XSprite>();
		// x keeps the position of the last dress icon so the backgrounds start after it.
		int x = 0;
		for(int i = 0; i < items_id.length; i++){
			DDress dres = RF.FindDress(items_id[i]);
			// Ownership of the reward is recorded in the shared dress data as soon as the panel is
			// built.
			dres.num++;
			if(dres.open == false){
				dres.open = true;
			}
			Bitmap bmp = RF.getDressBitmap(dres, "mini", true);
			
			XSprite sp = new XSprite(bmp);
			sp.setZ(6010);
			sp.x = i * 65 + 80;
			x = sp.x;
			sp.y = 400;
							
			items.add(sp);
		}
		// Backgrounds begin 87 px past the last dress: with two dresses the last is at 145, so the
		// first background is at 232; with no dresses x stays 0 and the first is at 87.
		x += 7;
		for(int i = 0; i < back_id.length; i++){
			DDress dres = RF.FindBackground(back_id[i]);
			dres.num++;
			if(dres.open == false){
				dres.open = true;
			}
			Bitmap bmp = RF.getBackBitmap(dres, "mini", true);
			
			XSprite sp = new XSprite(bmp);
			sp.setZ(6010);
			sp.x = x + 80 + i * 65;
			sp.y = 400;
							
			items.add(sp);
		}
		
		{
			Bitmap bmpa = RF.loadBitmap("mission/mission_ok_a.png");
			Bitmap bmpb = RF.loadBitmap("mission/mission_ok_b.png");
			close = new XButton(bmpa, bmpb, "", null, false);
			close.setZ(6001);
			close.setX(270);
			close.setY(550);
			close.setOpacity(0);
			close.setFade(1, 20);
		}
		
		{
			Bitmap bmpa = RF.loadBitmap("mission/restart_1.png");
			Bitmap bmpb = RF.loadBitmap("mission/restart_2.png");
			restart = new XButton(bmpa, bmpb, "", null, false);
			restart.setZ(6001);
			restart.setX(120);
			restart.setY(550);
			restart.setOpacity(0);
			restart.setFade(1, 20);
		}
		
		isClose = false;
		isRestart = false;
		isDispose = false;
		// index is the next heart to reveal; wait keeps its current value, which is 0 on a fresh
		// object, so the first heart appears at once.
		index = 0;
	}
	
	@Override
	public void Update() {		
		// Only the win screen has items, hearts and the restart button.
		if(items != null){
			if(wait == 0){
				// Every 60 frames one more heart is revealed, while its copy grows to double size,
				// slides up-left by (13, 15) and fades out over those 60 frames.
				if(index < starsE.length){
					stars[index].opacity = 1;
					starsE[index].opacity = 1;
					starsE[index].fadeTo(0, 60);
					starsE[index].scaleTo(2, 2, 60);
					starsE[index].slideTo(starsE[index].x - 13, starsE[index].y - 15, 60);
					
					index++;
					wait = 60;
				}
			}
			else wait--;
			
			restart.update();
			if(restart.isClick()){
				// Restart needs at least the map's stamina cost and some tries left; a refused
				// restart only shows a toast and leaves the panel open.
				if(RV.dUser.tl < data.tl){
					MainActivity.ShowToast("体力不足");
				}
				else if(data.times == 0){
					MainActivity.ShowToast("挑战次数不足");
				}
				else{
					Dispose();
				
					this.isRestart = true;
				}
				// Returning skips the OK button for this frame once restart was clicked.
				return;
			}
		}
		
		close.update();
		if(close.isClick()){
			isClose = true;
			Dispose();
		}		
	}
	
	public void Dispose() {
		// back is null before either init has run, so Dispose does nothing then; on the loss
		// screen draw and items are null, so only back, mask and close are disposed.
		if(back != null){

			back.dispose();	
			mask.disposeMin();
			close.dispose();
			
			if(draw != null){
				draw.dispose();
			}
			
			if(items != null){	
				for(XSprite sp : items){
					sp.dispose();
				}
				items.clear();
				
				for(int i = 0; i < starBacks.length; i++){
					starBacks[i].dispose();
				}
				
				for(int i = 0; i < stars.length; i++){
					stars[i].dispose();
					starsE[i].dispose();
				}
				
				restart.dispose();
			}
			isDispose = true;
		}
	}

}
