/*
 * Shows the event panel, with one tab per entry of RV.actives along the bottom. For the selected
 * event it builds either a milestone view (types 0 to 2) or a plain text block. MakerUI rebuilds
 * the per-event sprites after disposeUI frees the previous set, and updateUI redraws the reward
 * icon and claim button when a milestone point is chosen. Claiming runs acEvent on RV.rTask:
 * SEvent posts the event id and m_index and refreshes diamonds, event progress and wardrobe from
 * the reply, then EEvent redraws and shows a message. Closing and the recharge button both call
 * dispose, and isPay tells the caller which one was used.
 */
package game.mini_top;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XCheck;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XSprite;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DActive;
import game.data.DDress;
import game.data.DUser;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MActive extends MBase {
	XSprite back,mask;
	XButton close;
	/**
	 * True only when the panel was closed through the goPay button.
	 */
	public boolean isPay;//玩家跳转支付
	XSprite kk;//内容框(不变)
	XSprite getKk;//已领取（隐藏）
	XSprite bar1,bar2;
	XViewport viewport;
	XSprite item;
	XButton getItem;
	/**
	 * Each tab gets the whole list through setOtherCheck.
	 */
	List<XCheck> buttons;
	XSprite payNum;
	XButton goPay;
	XSprite draw;//文字框
	List<XCheck> point;
	public void init() {
		back=new XSprite(RF.loadBitmap("activity/activity_back.png"));
		back.setZ(1000);
		back.opacity=0;
		back.fadeTo(1f, 20);
		mask=new XSprite(RV.Mask);
		mask.setZ(999);
		mask.opacity=0;
		mask.fadeTo(1f, 10);
		close=new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"),"",null,false);
		close.setZ(1001);
		close.setX(410);
		close.setY(73);
		close.setOpacity(0f);
		close.setFade(1f, 20);
		//活动种类
		buttons=new ArrayList<XCheck>();
		Bitmap b1=RF.loadBitmap("activity/activity1_1.png");
		Bitmap b2=RF.loadBitmap("activity/activity1_2.png");
		// Tabs are placed 124 px apart from x=25, the first one checked, and each keeps its
		// DActive in tag.
		for(int i=0;i<RV.actives.size();i++){
			DActive data=RV.actives.get(i);
			XCheck c=new XCheck(b1, b2, data.name, null, i==0);
			c.setX(25+i*124);
			c.setY(653);
			c.setZ(1010+i);
			c.tag=data;
			buttons.add(c);
			c.setOtherCheck(buttons);
		}
		//文字框
		draw=new XSprite(XBitmap.CBitmap(450, 650));
		draw.x=20;
		draw.y=65;
		draw.setZ(1200);
		
		
		isPay=false;
		isDispose=false;
		// lastIndex -1 tells MakerUI there is nothing to dispose on the first build; building the
		// first tab requires RV.actives to have at least one entry.
		lastIndex=-1;
		MakerUI((DActive)buttons.get(0).tag);
	}
	@Override
	public void Update() {
		close.update();
		if(close.isClick()){
			dispose();
			return ;
		}else{
			//X活动
			if(active.type<=2){
				for(int i=0;i<point.size();i++){
					XCheck check=point.get(i);
					check.update();
					// A point with mouseOn becomes the selected milestone; the early return skips
					// the tabs for that frame.
					if(check.mouseOn){
						select_m=(DActive.mf)check.tag;
						m_index=i;
						updateUI(select_m);
						return;
					}
				}
				getItem.update();
				if(getItem.isClick()){
					// The tag is "true" only when the milestone is reached and not yet claimed.
					if(getItem.tag.equals("true")){
						RV.rTask.SetMainEvent(acEvent);
					}
				}
				goPay.update();
				if(goPay.isClick()){
					isPay=true;
					dispose();
					return;
				}
			}
			for(XCheck button:buttons){
				button.update();
				// A tab with mouseOn rebuilds the UI for its event.
				if(button.mouseOn){
					MakerUI((DActive)button.tag);
				}
			}
		}
	}
	/**
	 * UI创造
	 * */
	public int lastIndex=-1;
	DActive active;
	DUser.active userActive;
	/**
	 * Index into active.data, sent as m in the claim request.
	 */
	int m_index;//当前选中的点
	DActive.mf select_m;
	XSprite actor;
	public void MakerUI(DActive data){
		active=data;
		m_index=0;
		// userActive is null when the user has no record for this event; progress then counts as 0
		// and nothing is claimable.
		userActive=RV.dUser.findActive(data.id);
		int sw=0;
		if(userActive!=null){
			// sw is the claimed flag of the first milestone, which is the one shown when the view
			// opens.
			sw=userActive.getMF(0);
		}
		if(lastIndex!=-1){
			disposeUI();
		}
		if(data.type==0||data.type==1||data.type==2){
			lastIndex=0;
			draw.clearBitmap();
			draw.drawText(data.msg,29, 327);
			draw.updateBitmap();
			//支付进行中
			Bitmap pay=RF.loadBitmap("activity/activity_pay.png");
			// payNum copies the pay background and writes the user's progress count on it.
			payNum=new XSprite(XBitmap.CBitmap(pay.getWidth(), pay.getHeight()));
			payNum.drawBitmap(pay, 0, 0, true);
			payNum.x=252;
			payNum.y=124;
			payNum.drawText(""+(userActive!=null?userActive.num:0),63, 4, 2,XColor.Black());
			payNum.setZ(1200);
			//充值按钮
			goPay=new XButton(RF.loadBitmap("activity/activity_buy1.png"),
					RF.loadBitmap("activity/activity_buy1.png"),"",null,false);
			goPay.setZ(1201);
			goPay.setX(356);
			goPay.setY(124);
			//背景框
			kk=new XSprite(RF.loadBitmap("activity/activity_content.png"));
			kk.x=39;
			kk.y=377;
			kk.setZ(1060);
			//已领取
			getKk=new XSprite(RF.loadBitmap("activity/activity_recieve.png"));
			getKk.x=39;
			getKk.y=546;
			getKk.setZ(1050);
			//点进度
			bar1=new XSprite(RF.loadBitmap("activity/activity_bar2.png"));
			bar1.x=367;
			bar1.y=165;
			bar1.setZ(1070);
			// The viewport clips bar2 over bar1; its height starts at 0 and grows in the point
			// loop to show progress.
			viewport=new XViewport(367, 165,bar1.width,bar1.height);
			viewport.setZ(1071);
			viewport.height=0;
			bar2=new XSprite(RF.loadBitmap("activity/activity_bar1.png"),viewport);
			//物品栏
			item=new XSprite(XBitmap.CBitmap(63, 63));
			if(data.type==0){
				item.drawBitmap(RF.loadBitmap("sign/frame_back_1.png"), 0, 0, true);
				item.drawBitmap(RF.loadBitmap("sign/icon_3.png"), 0, 0, true);
			}else if(data.type==1||data.type==2){
				// frameBacks is indexed by dress.lv; only levels 3 to 5 have a frame image.
				String frameBacks[]={"","","","sign/frame_back_5.png","sign/frame_back_4.png","sign/frame_back_3.png"};
				if(data.type==1){
					DDress dress=RF.FindDress(data.data[0].id);
					item.drawBitmap(RF.loadBitmap(frameBacks[dress.lv]), 0, 0, true);
					item.drawBitmap(RF.loadBitmap("sign/dress/"+
							RF.getDressPath(data.data[0].id)), 0, 0, true);
				}else if(data.type==2){
					DDress dress=RF.FindBackground(data.data[0].id);
					item.drawBitmap(RF.loadBitmap(frameBacks[dress.lv]), 0, 0, true);
					item.drawBitmap(RF.loadBitmap("sign/back/bg"+
							data.data[0].id+".png"), 0, 0, true);
				}
			}
			Paint pa=new Paint();
			pa.setTextSize(16);
			// The "×count" text is centred in the 63 px slot; text 20 px wide starts at x=21.
			int w=XFont.GetWidth("×"+data.data[0].num, pa);
			item.drawText("\\s[16]×"+data.data[0].num, (63-w)/2, 40,2,XColor.Black());
			item.updateBitmap();
			item.setZ(1101);
			item.x=50;
			item.y=563;
			//领取
			if(sw>0){
				getItem=new XButton(RF.loadBitmap("server/seven_receive2.png"),
						RF.loadBitmap("server/seven_receive2.png"),"",null,false);
				getItem.tag="false";
			}else if(userActive!=null && userActive.num>=data.data[0].m){
				getItem=new XButton(RF.loadBitmap("activity/receive1.png"),
						RF.loadBitmap("activity/receive2.png"),"",null,false);
				getItem.tag="true";
			}else{
				Bitmap b=XBitmap.toGrayscale(RF.loadBitmap("activity/receive1.png"),true);
				getItem=new XButton(b,b,"",null,false);
				getItem.tag="false";
			}
			getItem.setX(350);
			getItem.setY(563);
			getItem.setZ(1100);
			//点按钮
			point=new ArrayList<XCheck>();
			for(int i=0;i<data.data.length;i++){
				XCheck p;
				if(userActive!=null && userActive.num>=data.data[i].m){
					p=new XCheck(RF.loadBitmap("activity/point2.png"),
							RF.loadBitmap("activity/point1.png")," ",null,i==0);
					// Each reached milestone sets the bar to its share, so the last reached index
					// decides the height; with 4 milestones and the second reached, the height is
					// bar1.height*2/4.
					viewport.height=(bar1.height*(i+1))/data.data.length;
				}else{
					p=new XCheck(RF.loadBitmap("activity/point4.png"),
							RF.loadBitmap("activity/point3.png")," ",null,i==0);
				}
				p.drawTitle("\\s[14]"+data.data[i].m, 16, 9);
				p.tag=data.data[i];
				p.setX(383);
				// Points are spread over 350 px below y=149; with 4 milestones they sit at y=236,
				// 324, 411 and 499.
				int y=(i+1)*350/data.data.length+(149);
				p.setY(y);
				p.setZ(1080);
				point.add(p);
				p.setOtherCheck(point);
			}
			if(data.type==1){
				// Type 1 also shows the artwork of the last milestone's id at 0.66 scale.
				actor = new XSprite(RF.loadBitmap("kris_draw/"+data.data[data.data.length-1].id+"_480.png"));
				actor.x=39;
				actor.y=10;
				actor.zoomX=0.66f;
				actor.zoomY=0.66f;
				actor.setZ(1055);
			}
			return;
		}
		//其他活动
		lastIndex=0;
		getKk=new XSprite(RF.loadBitmap("activity/activity_block.png"));
		getKk.setZ(1055);
		draw.clearBitmap();
		draw.drawText(data.msg,29, 80);
		draw.updateBitmap();
	}
	/**
	 * 点击选择点时更新UI
	 * */
	public void updateUI(DActive.mf m){
		// Redraws the reward icon the same way MakerUI does, but for milestone m.
		item.clearBitmap();
		if(active.type==0){
			item.drawBitmap(RF.loadBitmap("sign/frame_back_1.png"), 0, 0, true);
			item.drawBitmap(RF.loadBitmap("sign/icon_3.png"), 0, 0, true);
		}else if(active.type==1||active.type==2){
			String frameBacks[]={"","","","sign/frame_back_5.png","sign/frame_back_4.png","sign/frame_back_3.png"};
			if(active.type==1){
				DDress dress=RF.FindDress(m.id);
				item.drawBitmap(RF.loadBitmap(frameBacks[dress.lv]), 0, 0, true);
				item.drawBitmap(RF.loadBitmap("sign/dress/"+
						RF.getDressPath(m.id)), 0, 0, true);
			}else if(active.type==2){
				DDress dress=RF.FindBackground(m.id);
				item.drawBitmap(RF.loadBitmap(frameBacks[dress.lv]), 0, 0, true);
				item.drawBitmap(RF.loadBitmap("sign/back/bg"+
						m.id+".png"), 0, 0, true);
			}
		}
		Paint p=new Paint();
		p.setTextSize(16);
		int w=XFont.GetWidth("×"+m.num, p);
		item.drawText("\\s[16]×"+m.num, (63-w)/2, 40,2,XColor.Black());
		item.updateBitmap();
		//领取按钮设置
		if(userActive!=null && userActive.getMF(m_index)>0){
			getItem.setBitmap(RF.loadBitmap("server/seven_receive2.png"), RF.loadBitmap("server/seven_receive2.png"));
			getItem.tag="false";
		}else if(userActive!=null && userActive.num>=m.m){
			getItem.setBitmap(RF.loadBitmap("activity/receive1.png"), RF.loadBitmap("activity/receive2.png"));
			getItem.tag="true";
		}else{
			Bitmap b=XBitmap.toGrayscale(RF.loadBitmap("activity/receive1.png"),true);
			getItem.setBitmap(b, b);
			getItem.tag="false";
		}
	}
	public void disposeUI(){
		// A non-null kk marks the milestone layout; otherwise only getKk exists.
		if(kk!=null){
			kk.dispose();kk=null;
			getKk.dispose();getKk=null;
			bar1.dispose();bar1=null;
			bar2.dispose();bar2=null;
			viewport.dispose();viewport=null;
			item.dispose();item=null;
			getItem.dispose();getItem=null;
			payNum.dispose();payNum=null;
			goPay.dispose();goPay=null;
			if(actor!=null)
			actor.dispose();actor=null;
			for(int i=0;i<point.size();i++){
				point.get(i).dispose();
			}
			point.clear();
			point=null;
		}else{
			getKk.dispose();getKk=null;
		}
	}
	public void dispose(){
		back.dispose();
		mask.disposeMin();
		close.dispose();
		// The loop relies on buttons having one entry per element of RV.actives.
		for(int i=0;i<RV.actives.size();i++){
			buttons.get(i).dispose();
		}
		draw.dispose();
		buttons=null;
		disposeUI();
		isDispose=true;
	}
	RT.Event acEvent=new RT.Event(){
		int st=-1;
		@Override
		public boolean SEvent() {
			// st is reset and stays -1 when the request fails or the reply cannot be parsed, which
			// EEvent reports as a lost connection.
			st=-1;
			String s=XWeb.getUrl(RV.baseUrl+"m_active.php?uid="+
					RV.dUser.uid+"&one="+
					URLEncoder.encode(RV.save.oneID)+
					"&id="+active.id+"&m="+m_index);
			if(s!=null){
				try {
					// The JSON payload is taken from the second line of the response.
					String rs=s.split("\\\n")[1];
					JSONObject js=new JSONObject(rs);
					st=js.getInt("status");
					if(st>0){
						RV.dUser.diamond=js.getInt("diamond");
						RV.dUser.updateActive(js.getJSONObject("active"));
						// userActive is fetched again so updateUI sees the new claimed flag, and
						// select_m is set so EEvent redraws the claimed milestone.
						userActive=RV.dUser.findActive(active.id);
						select_m=active.data[m_index];
						RF.ReadWard(js.getJSONObject("wardrobe"), 0);
						RF.ReadWard(js.getJSONObject("background"), 1);
					}
				} catch (Exception e) {}
			}
			return false;
		}
		@Override
		public boolean EEvent() {
			if(st>0){
				updateUI(select_m);
				MainActivity.ShowToast("领取成功！");
			}else if(st==-1){
				MainActivity.ShowToast("已与服务器断开连接");
			}else if(st==-2){
				MainActivity.ShowToast("数据库异常");
			}else if(st==-11){
				MainActivity.ShowToast("已领取奖励");
			}else if(st==-10){
				MainActivity.ShowToast("充值不足");
			}
			return false;
		}
	};
}
