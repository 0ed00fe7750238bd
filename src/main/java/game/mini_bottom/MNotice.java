/*
 * Shows a notice board: a background, a mask and a close button fade in, and a viewport slides up
 * listing one button per RV.notice entry. Each button carries that entry's list in its tag, and
 * clicking it opens the MNoticeDo detail view with that list. Update hands every frame to mDo
 * while it is open, otherwise counts down the closing animation, and otherwise lets the scroll
 * helpers run before it handles clicks.
 */
package game.mini_bottom;

import android.graphics.Bitmap;

import meltera.rt.XButton;
import meltera.rt.XSprite;
import meltera.rt.XViewport;

import game.data.DNoticeClass;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

public class MNotice extends MBase {
	XSprite back;
	XSprite mask;
	
	public XButton close;
	public XViewport viewport;
	public List<XButton> buttons;
	
	public MNoticeDo mDo;
	/**
	 * Frames left in the closing animation; dispose runs when it reaches zero.
	 */
	int wait;
	int endPos;
	
	public void init(){
		back = new XSprite(RF.loadBitmap("notice/back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);

		mask = new XSprite(RV.Mask);
		mask.setZ(999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);

		close = new XButton(RF.loadBitmap("break_a.png"),RF.loadBitmap("break_b.png"),"",null,false);
		close.setZ(1001);
		close.setX(400);
		close.setY(75);
		close.setOpacity(0);
		close.setFade(1,20);
		
		viewport = new XViewport(28,130,430,600);
		viewport.setZ(1002);
		
		buttons = new ArrayList<XButton>();
		int index = 0;
		for (DNoticeClass n : RV.notice){
			Bitmap bmp = RF.loadBitmap("notice/m" + n.id + ".png");
			XButton button = new XButton(bmp,bmp,"",viewport,false);
			button.setY(index * 100);
			button.tag = n.list;
			buttons.add(button);
			index ++;
		}
		
		// The viewport starts 500 px down and slides to 0 over 20 steps.
		viewport.oy = 500;
		viewport.ShiftingTo(0, 0, 20);
		
		mDo = new MNoticeDo();
		// The scroll limit counts 130 per button even though buttons are 100 apart; for example 6
		// notices give 780 minus the viewport height.
		endPos = buttons.size()*130-viewport.height;
		isDispose = false;
	}
	
	@Override
	public void Update(){
		if (!mDo.isDispose){
			mDo.Update();
		} else if (wait > 0){
			wait--;
			if (wait == 0){
				dispose();	
			}
		} else if (!RF.move_bar(viewport,endPos)
				&& !RF.auto_bar(viewport,endPos)){
			
			close.update();
			if (close.isClick()){
				back.fadeTo(0, 20);
				close.setFade(0, 20);
				mask.fadeTo(0, 20);
				viewport.ShiftingTo(0, 600, 20);
				// wait matches the 20-step fades and slide, so dispose runs once they finish.
				wait = 20;
			}
			
			for (int i = 0;i < buttons.size(); i++){
				buttons.get(i).update();
				if (buttons.get(i).isClick()){
					mDo.init((List)buttons.get(i).tag);
				}
			}
		}
	}
	
	public void dispose(){
		isDispose = true;
		back.dispose();
		mask.disposeMin();
		close.dispose();
		for (int i = 0 ;i < buttons.size(); i++)
			buttons.get(i).dispose();
		buttons.clear();
		viewport.dispose();
	}
}
