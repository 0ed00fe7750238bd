/*
 * Shows a recharge panel whose init builds a backdrop, a text layer, a scrolling list with one row
 * and buy button per RV.goods entry, a VIP progress bar and close, order-refresh and VIP-info
 * buttons, and whose Update polls them each frame. A buy click hands the goods to RP.pay. The
 * refresh button queues a server query that sets RV.isPayOver on success, and the next Update
 * turns that into a redraw. Closing the panel or opening the VIP page first runs a 20-frame fade
 * or slide, counted down in wait or ewait, before dispose or MPayVip.init is called. While the
 * MPayVip page is not disposed, Update forwards to it and skips everything but the close button.
 */
package game.mini_top;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mingxing.sns.MainActivity;
import com.tendcloud.tenddata.TCAgent;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XFont;
import meltera.rt.XScrollbar;
import meltera.rt.XSprite;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DGoods;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RP;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MPay extends MBase {
	XSprite mask;//遮罩
	XSprite back;//背景
	XSprite draw;
	XButton close;
	XViewport viewport;
	XButton getOrder;
	XButton exchange;
	//商品条目
	List<XSprite> backList;
	//购买按钮
	List<XButton> buttons;
	//滑动条
	XScrollbar bar;
	//结束位置
	int endPos;
	/**
	 * Owned VIP-privilege page; its isDispose and isClose flags tell Update whether to forward
	 * frames to it and when to slide the goods list back.
	 */
	MPayVip mPayVip;
	//移除指令
	int wait = 0;
	/**
	 * wait counts the frames left of the closing fade and ewait the frames left of the list
	 * sliding out before the VIP page opens; each is set to 20, and only one is counted down per
	 * Update.
	 */
	int ewait =0;

	/**
	 * Progress bar of the cumulative diamond_c against the diamond threshold of RV.vipConfig at
	 * the user's current viplv.
	 */
	XScrollbar vipLV;

	/** 初始化 */
	public void init() {
		TCAgent.onEvent(RV.activity ,"充值界面展示" ,RV.dUser.name);
		back = new XSprite(RF.loadBitmap("pay/pay_back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		mask = new XSprite(RV.Mask);
		mask.setZ(999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);

		// Overlay for the VIP text; updateDraw repaints it, so it must exist before that first
		// call.
		draw = new XSprite(XBitmap.CBitmap(480, 600));
		draw.setZ(1020);
		draw.x = 0;
		draw.y = 0;
		//描绘
		updateDraw();
		draw.opacity = 0;
		draw.fadeTo(1, 10);

		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(400);
		close.setY(75);
		close.setOpacity(0);
		close.setFade(1, 20);
		//获取订单
		getOrder = new XButton(RF.loadBitmap("pay/update_1.png") ,
				RF.loadBitmap("pay/update_2.png") ,"" ,null ,false);
		getOrder.setZ(1001);
		getOrder.setX(40);
		getOrder.setY(73);
		getOrder.setOpacity(0);
		getOrder.setFade(1,20);

		wait = 0;
		// Rows and buy buttons are children of this viewport, and oy is its vertical shift that
		// ShiftingTo animates.
		viewport = new XViewport(28, 215, 450, 515);
		viewport.setZ(1002);
	
		//Button
		backList = new ArrayList<XSprite>();
		buttons = new ArrayList<XButton>();
		// Rows are made in list order, but makerButton positions each one by goods.id, not by i.
		for (int i = 0; i < RV.goods.size(); i++) {
			DGoods data = RV.goods.get(i);
			makerButton(data);
		}

		//vip-lv
		vipLV = new XScrollbar(RF.loadBitmap("pay/vip_bar2.png"),
				RF.loadBitmap("pay/vip_bar1.png"),
				RV.dUser.diamond_c,
				RV.vipConfig.get(RV.dUser.viplv).diamond);
		vipLV.setZ(1009);
		vipLV.setX(45);
		vipLV.setY(170);
		vipLV.setOpacity(0);
		vipLV.setFade(1, 20);
		// Scroll limit: rows are 90 pixels apart, so 8 goods, a 40-pixel button and a 515-pixel
		// viewport give 720 + 40 - 515 = 245. buttons.get(0) needs RV.goods to be non-empty.
		endPos = (buttons.size() * 90) + buttons.get(0).height() - viewport.height;
		// Starts the list shifted down by 515 and slides it to 0 over 20 frames.
		viewport.oy = 515;
		viewport.ShiftingTo(0, 0, 20);
		//VIP特性展示	
		exchange = new XButton(RF.loadBitmap("pay/vip_function_1.png"),
				RF.loadBitmap("pay/vip_function_2.png"), "", null, false);
		exchange.setZ(1015);
		exchange.setX(385);
		exchange.setY(166);

		// Created here but initialised only after the exchange button's ewait countdown ends.
		mPayVip = new MPayVip();
		isDispose = false;
	}

	/**
	 * Composes one row bitmap from the frame, the pay_<id> icon, overlays, name, message and
	 * price, plus a buy button tagged with the goods, and appends both to backList and buttons.
	 * Row y is goods.id * 90 and the button sits 30 lower, so consecutive ids from 0 give an
	 * unbroken list.
	 */
	public void makerButton(DGoods goods) {
		Bitmap draw = XBitmap.CBitmap(430, 84);
		Canvas g = new Canvas(draw);
		Bitmap back = RF.loadBitmap("pay/pay_item.png");
		Bitmap icon = RF.loadBitmap("pay/pay_" + goods.id + ".png");
		g.drawBitmap(back, 0, 0, null);
		g.drawBitmap(icon, 10, 8, null);
		//月卡判断
		if(goods.id == 0&&RV.dUser.month_card > 0){
			Bitmap nobuy = XBitmap.toGrayscale(RF.loadBitmap("pay/buy_1.png"),true);
			g.drawBitmap(nobuy, 335, 32, null);
			nobuy.recycle();
		}
		//贴图
		if(goods.id == 0){
			Bitmap special = RF.loadBitmap("pay/pay_special.png");
			g.drawBitmap(special, 0, 0, null);
			special.recycle();
		}else if(RV.dUser.diamond_c == 0){
			Bitmap special = RF.loadBitmap("pay/pay_dobble.png");
			g.drawBitmap(special, 0, 0, null);
			special.recycle();
		}

		XSprite item = new XSprite(draw, viewport);
		// Row z is the id and its button's z is id + 1, so each button stacks above its own row.
		item.setZ(goods.id);
		item.y = goods.id * 90;
		item.drawText("\\c[98,194,255]\\s[20]" + goods.name, 90, 10);
		item.drawText("\\c[255,255,255]\\s[15]" + goods.msg, 90, 34);
		// The frame and icon are already copied onto the row bitmap, so they can be recycled.
		back.recycle();
		icon.recycle();
		XButton button = new XButton(RF
				.loadBitmap("pay/buy_1.png"), RF
				.loadBitmap("pay/buy_1.png"), "", viewport, false);
		button.setX(335);
		button.setY(goods.id * 90 + 30);
		button.setZ(goods.id + 1);
		//月卡时间描绘
		if(goods.id == 0 && RV.dUser.month_card > 0){
			button.setVisible(false);
			item.drawText("\\c[255,246,0]\\s[15]剩余时间：" +RV.dUser.month_card + "天" ,90,53);
		}
		// Price is stored in tenths, so price 60 shows ￥6.0, centred over the button width from x
		// 330.
		item.drawText("\\c[255,246,0]\\s[16]￥"
			+ (goods.price * 1f / 10f),
		(button.width() - XFont.GetWidth("￥"
			+ (goods.price * 1f / 10f), item.paint)) / 2 + 330, 10);
		item.updateBitmap();
		backList.add(item);

		//BUTTON拦截
		button.tag = goods;
		buttons.add(button);

	}



	/** 描绘 */
	public void updateDraw() {
		// Repaints the VIP level, support QQ and the amount still needed for the next level;
		// nextMoney is in tenths, so 125 shows ￥12.5.
		draw.clearBitmap();
		draw.drawText("\\c[255,14,14]\\s[16]您目前的VIP等级为：VIP"+ RV.dUser.viplv, 45, 140);
		draw.drawText("\\c[255,255,255]\\s[16]客服QQ:" + RV.serverCof.qq,290,140);
		draw.drawText("\\c[255,246,0]\\s[13]再充值 ￥"+String.format("%.1f" ,(
				RF.nextMoney() * 1f / 10f)) + " 可升级到 VIP" +(RV.dUser.viplv+1),
				120,168);
		draw.updateBitmap();
	}

	@Override
	public void Update() {
		// Close is checked before the VIP page so it works while that page is open; it fades every
		// control over 20 frames and disposes the VIP page at once.
		close.update();
		if (close.isClick()) {
			wait = 20;
			close.setFade(0, wait);
			mask.fadeTo(0, wait);
			back.fadeTo(0, wait);
			draw.fadeTo(0, wait);
			viewport.ShiftingTo(0, 515, wait);
			vipLV.setFade(0, wait);
			exchange.setFade(0, wait);
			getOrder.setFade(0,wait);
			if (!mPayVip.isDispose) {
				mPayVip.dispose();
			}
			return;
		}
		//只有当VIP说明界面被释放的时候才能更新
		if (!mPayVip.isDispose) {
			mPayVip.Update();
			return;
		}
		// MPayVip sets isClose when its slide-out ends; clearing it and sliding the list back to 0
		// restores this panel.
		if (mPayVip.isClose) {
			mPayVip.isClose = false;
			viewport.ShiftingTo(0, 0, 20);
		}
		//计次移除
		if(wait >0){
			wait--;
			if(wait == 0){
				dispose();
			}
			return;
		}else if(ewait > 0){
			ewait --;
			if(ewait == 0){
				mPayVip.init();
			}
			return;
		}
		// If either scrolling helper reports true, the frame ends here and no button is polled.
		if (RF.move_bar(viewport, endPos) || 
			RF.auto_bar(viewport, endPos)) {
			return;
		}
		//返回游戏商城处理
		if(RV.isPayFristPayOrMothchPay){
			RV.isPayFristPayOrMothchPay = false;
			dispose();
			return;
		}
		//充值完成后的事件
		if(RV.isPayOver){
			RV.isPayOver = false;
			updateDraw();
			vipLV.setValue(RV.dUser.diamond_c, RV
					.vipConfig.get(RV.dUser.viplv).diamond);
			vipLV.update();
			vipLV.updateValue();
		}
		//更新
		for (int i = 0; i < buttons.size(); i++) {
			DGoods goods = (DGoods) buttons.get(i).tag;
			buttons.get(i).update();
			if (buttons.get(i).isClick()) {
				TCAgent.onEvent(RV.activity ,"充值" ,goods.name);
				RP rp = new RP();
				// Returns after starting a payment so no other control reacts in the same frame.
				rp.pay(goods);
				return;
			}
		}
		//兑换
		exchange.update();
		if(exchange.isClick()){
			ewait = 20;
			viewport.ShiftingTo(0 ,515 ,ewait);
			return;
		}
		//订单
		getOrder.update();
		if(getOrder.isClick()){
			// Queues the order query below as the main event of RV.rTask.
			RV.rTask.SetMainEvent(event);
		}

	}
	
	//事件
	RT.Event event = new RT.Event(){
		// Reset to -1 at each start, so a null or unparsable reply is reported by EEvent as -1.
		int status = -1;	
	@Override
	public boolean SEvent() {
		status = -1;
		// Queries m_pay.php with the encoded save oneID, the uid and the server id.
		String s = XWeb.getUrl(RV.baseUrl + "m_pay.php?one="+URLEncoder.encode(RV.save.oneID)+"&uid=" + RV.dUser.uid + "&sid=" + RV.selectServer.id);
	    if(s == null){
	      return false;
	    }
	    try{
	      // The JSON is on the second line of the reply; a one-line reply throws here and is
	      // caught, leaving status at -1.
	      String re = s.split("\\\n")[1];
	      JSONObject jo = new JSONObject(re);
	      status = jo.getInt("status");
	      // Only status 1 updates diamonds, cumulative diamonds, VIP level and activity data and
	      // raises RV.isPayOver for Update.
	      if(status == 1){
	    	  //更新
	    	  RV.dUser.diamond = jo.getInt("diamond");
	    	  RV.dUser.diamond_c = jo.getInt("diamond_c");
	    	  RV.dUser.viplv = jo.getInt("vip_lv");
	    	  RV.dUser.updateActive(jo.getJSONObject("active"));
	    	  RV.isPayOver = true;
	      }
		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean EEvent() {
		// -1 and -12 ask for a retry, -10 means no pending order, -11 an unopened month card and 1
		// success; any other code shows no toast.
		if(status == -1 || status == -12){
			MainActivity.ShowToast("QAQ获取商品失败，请点击右上角刷新按钮重新拉取订单");
		}else if(status == -10){
			MainActivity.ShowToast("不存在未处理的订单");
		}else if(status == -11){
			MainActivity.ShowToast("月卡未开启请联系客服QQ") ;
		}else if(status == 1){
			MainActivity.ShowToast("钻石获取成功，如果是月卡用户请重开游戏");
		}



		return false;
	}	
	};
	/** 释放 */
	public void dispose() {
		back.dispose();
		mask.disposeMin();
		close.dispose();
		draw.dispose();
		for (int i = 0; i < backList.size(); i++) {
			XSprite sp = backList.get(i);
			sp.dispose();
		}
		// Clearing both lists after disposal leaves nothing for a later loop to poll or release
		// again.
		backList.clear();

		for (int i = 0; i < buttons.size(); i++) {
			XButton but = buttons.get(i);
			but.dispose();
		}
		buttons.clear();
		vipLV.dispose();
		getOrder.dispose();
		exchange.dispose();
		viewport.dispose();
		isDispose = true;
	}

}
