/*
 * Shows VIP privilege pages in a viewport that slides in from below, with its own exchange button
 * placed over MPay's, a text page and two arrow buttons. It opens at the user's current viplv, and
 * Update pages through RV.vipConfig with wraparound. The exchange button starts a 20-frame
 * slide-out, after which isClose is set and everything is disposed, so MPay can slide its list
 * back.
 */
package game.mini_top;

import com.tendcloud.tenddata.TCAgent;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XSprite;
import meltera.rt.XViewport;

import game.data.DVipCof;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RV;

public class MPayVip extends MBase {
	XSprite back;
	XViewport viewport;
	XSprite draw;
	XButton exchange;
	/**
	 * Read and cleared by MPay to slide its goods list back in.
	 */
	public boolean isClose;
	XButton lButton, rButton;
	//移除指令
	int wait = 0;
	/**
	 * Index into RV.vipConfig; entry i is shown as VIP i + 1, so opening at index viplv shows
	 * level viplv + 1.
	 */
	public int index = 0;

	/** 初始化 */
	public void init() {
		TCAgent.onEvent(RV.activity ,"查看VIP特权");
		exchange = new XButton(RF.loadBitmap("pay/pay_function_1.png"),
				RF.loadBitmap("pay/pay_function_2.png"), "", null, false);
		exchange.setZ(2015);
		exchange.setX(385);
		exchange.setY(166);

		viewport = new XViewport(28, 210, 430, 535);
		viewport.setZ(2001);
		viewport.oy = 535;
		viewport.ShiftingTo(0, 0, 20);

		back = new XSprite(RF.loadBitmap("pay/function_back.png"), viewport);
		// Text layer the size of the background, redrawn by drawText on each page change.
		draw = new XSprite(XBitmap.CBitmap(back.width ,back.height),viewport);

		index = RV.dUser.viplv;
		drawText((index + 1), RV.vipConfig.get(index));

		lButton = new XButton(RF.loadBitmap("pay/nextpage_left_1.png") ,RF.loadBitmap("pay/nextpage_left_2.png")
				,"" ,viewport ,false);
		lButton.setX(10);
		lButton.setY(200);

		rButton = new XButton(RF.loadBitmap("pay/nextpage_right_1.png") ,RF.loadBitmap("pay/nextpage_right_2.png")
				,"" ,viewport ,false);
		rButton.setX(380);
		rButton.setY(200);
		isDispose = false;
	}

	/**
	 * Clears and repaints the whole page for one level; the recharge amount is stored in tenths,
	 * so diamond 1000 shows ￥ 100.0.
	 */
	public void drawText(int LV ,DVipCof vipCof){
		draw.clearBitmap();
		draw.drawText("\\s[24]\\c[255,255,0]VIP"+LV+"等级特权\\c[255,255,255]" ,146 ,60);
		//充值
		draw.drawText("\\s[20]累计充值\\c[98,194,255] ￥ "+ String.format("%.1f" ,(vipCof.diamond*1f/10f)) +" \\c[255,255,255]即可享受该特权" ,60 ,100);
		//体力
		draw.drawText("\\s[20]每天可以兑换体力 \\c[98,194,255]"+vipCof.tl+" \\c[255,255,255]次" ,60 ,150);
		//金钱
		draw.drawText("\\s[20]每天可以兑换金钱 \\c[98,194,255]"+vipCof.money+" \\c[255,255,255]次" ,60 ,180);
		//任务数量
		draw.drawText("\\s[20]同时接纳通告最大数 \\c[98,194,255]"+vipCof.task+" \\c[255,255,255]个" ,60 ,210);
		//技能数量
		draw.drawText("\\s[20]同时练习技能最大数 \\c[98,194,255]"+vipCof.skill+" \\c[255,255,255]个" ,60 ,240);
		//约会加成
		draw.drawText("\\s[20]约会加成百分比 \\c[98,194,255]"+vipCof.date_v+" \\c[255,255,255]%" ,60 ,270);
		//关卡加速
		draw.drawText("\\s[20]是否开启关卡加速功能 \\c[98,194,255]"+((vipCof.speed) ? "是" : "否")+" \\c[255,255,255]" ,60 ,300);
		//快速通关
		draw.drawText("\\s[20]是否开启快速通关功能 \\c[98,194,255]"+((vipCof.s_speed) ? "是" : "否")+" \\c[255,255,255]" ,60 ,330);
		//自定义头像
		draw.drawText("\\s[20]是否开启自定义头像 \\c[98,194,255]"+((vipCof.face)? "是" : "否")+" \\c[255,255,255]" ,60 ,360);
		//体力恢复
		draw.drawText("\\s[20]每\\c[98,194,255]"+vipCof.tl_gettime+" \\c[255,255,255]分钟恢复一点体力" ,60 ,390);
		//更新
		draw.updateBitmap();
	}

	/** 更新 */
	@Override
	public void Update() {
		// Counts down the slide-out started by exchange; at 0 the owner is told through isClose.
		if(wait >0){
			wait--;
			if(wait == 0){
				isClose = true;
				dispose();
			}
		}
		//翻页
		lButton.update();
		if(lButton.isClick()){
			index--;
			// Paging wraps: left from 0 goes to the last entry and right from the last goes back
			// to 0, so with 10 entries 0 becomes 9 and shows VIP10.
			if(index<0){index = RV.vipConfig.size()-1;}
			drawText((index + 1), RV.vipConfig.get(index));
			return;
		}
		rButton.update();
		if(rButton.isClick()){
			index++;
			if(index >= RV.vipConfig.size()){index = 0;}
			drawText((index + 1), RV.vipConfig.get(index));
			return;
		}
		//更新
		exchange.update();
		if(exchange.isClick()){
			wait = 20;
			// Slides the page down by 535 over the same 20 frames the countdown waits.
			viewport.ShiftingTo(0 ,535 ,wait);
		}
	}

	public void dispose() {
		exchange.dispose();
		back.dispose();
		viewport.dispose();
		draw.dispose();
		lButton.dispose();
		rButton.dispose();
		isDispose = true;
	}

}
