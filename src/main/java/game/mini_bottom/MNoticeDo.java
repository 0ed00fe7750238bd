/*
 * A notice panel: init builds a faded-in background and mask, a close button, a scrolling viewport
 * with one checkbox and one marker sprite per DNotice, and a text sprite that updateInfo redraws
 * for the selected notice. Update runs each frame. While the shared messageBox is open it gets all
 * input. Otherwise Update handles scrolling, row selection and the start, cancel and speed
 * buttons, each of which opens the box with its own mark. When the box closes with status 1,
 * Update checks limits and hands nextNotice, cancelEvent or speedEvent to RV.rTask. Each event's
 * SEvent does the work and its EEvent reports the result.
 */
package game.mini_bottom;

import android.graphics.Bitmap;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XCheck;
import meltera.rt.XFont;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DNotice;
import game.data.DNoticeClass;
import game.data.DSkill;
import game.mini_other.MBase;
import game.mini_other.MMessageBox;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MNoticeDo extends MBase {
	XSprite zz;
	XSprite back;
	public XViewport viewport;
	
	public XButton close;
	public XButton start;
	XButton cancel;
	XButton speed;

	/**
	 * Indexes match data: checks.get(i).tag holds data.get(i), and checksTask.get(i) is shown only
	 * while that notice's status is above 0.
	 */
	public List<XCheck> checks;
	List<XSprite> checksTask;
	List<DNotice> data;
	
	XSprite draw;
	
	/**
	 * Largest scroll offset, passed to RF.move_bar and RF.auto_bar.
	 */
	int endPos;
	/**
	 * Frames left before a running notice's remaining time is redrawn.
	 */
	int updateWait = 0;
	
	/**
	 * Its mark records which button opened it: 1 accept, 2 cancel, 3 speed.
	 */
	MMessageBox messageBox;
	

	/**
	 * data must not be empty, because the first row is clicked and shown at once.
	 */
	public void init(List<DNotice> data)
	{
		this.data = data;
		
		//背景
		back = new XSprite(RF.loadBitmap("notice/back_notice.png"));
		back.setZ(2000);
		back.opacity = 0;
		back.fadeTo(1.0f, 20);
		
	    //遮罩
	    zz = new XSprite(RV.Mask);
	    zz.setZ(1999);
	    zz.opacity = 0;
	    zz.fadeTo(1.0f, 10);
		
		//关闭按钮
		close = new XButton(RF.loadBitmap("break_a.png"),
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(2001);
		close.setX(400);
		close.setY(75);
		
		close.setOpacity(0);
		close.setFade(1, 20);
		
		viewport = new XViewport(28, 140, 150, 600);
		viewport.setZ(2002);
		
		checks = new ArrayList<XCheck>();
		checksTask = new ArrayList<XSprite>();
		Bitmap task = RF.loadBitmap("notice/notice_now.png");
		Bitmap b1 = RF.loadBitmap("notice/notice_item_2.png");
		Bitmap b2 = RF.loadBitmap("notice/notice_item_1.png");
		for(int i = 0; i < data.size(); i++)
		{
			DNotice d = data.get(i);
			
			XCheck check = new XCheck(b1, b2, " ", viewport, false);
			
			// The title size is set on back's paint only to measure the title and centre it in the
			// check image.
			back.paint.setTextSize(14);
			int w = XFont.GetWidth(d.title, back.paint);
			int h = XFont.GetHeight(d.title, back.paint);
			
			check.drawTitle("\\s[14]" + d.title, (check.getWidth() - w) / 2, (check.getHeight() - h) / 2);
			
			// Rows are 50 px apart, so row i sits at y = i*50 inside the viewport.
			check.setY(i * 50);
			check.setZ(i + 1);
			check.tag = d;
			checks.add(check);
			XSprite spt = new XSprite(task, viewport);
			spt.setZ(i + 10);
			spt.y = i * 50;
			spt.visible = false;
			
			checksTask.add(spt);
		}
		
		draw = new XSprite( XBitmap.CBitmap(300, 600));
		draw.setZ(2003);
		draw.x = 150;
		draw.y = 80;

		// Rows total minus viewport height: 20 notices give 1000 - 600 = 400; fewer than 12
		// notices give a negative value.
		endPos = checks.size() * 50 - viewport.height;
		
		for(int i = 0; i < data.size(); i++){
			// Every check gets the full list before the first click below.
			checks.get(i).setOtherCheck(checks);
		}
		checks.get(0).clickBox();
		
		Bitmap bb1a = RF.loadBitmap("notice/next_notice_a.png");
		Bitmap bb1b = RF.loadBitmap("notice/next_notice_b.png");
		start = new XButton(bb1a,bb1b, "", null, false);
		start.setX(340);
		start.setY(630);
		start.setZ(2004);
		// start and cancel share one spot (340, 630); updateInfo makes at most one of them
		// visible.
		start.setVisible(false);
		

		Bitmap bb2a = RF.loadBitmap("notice/close_notice_a.png");
		Bitmap bb2b = RF.loadBitmap("notice/close_notice_b.png");
		cancel = new XButton(bb2a,bb2b, "", null, false);
		cancel.setX(340);
		cancel.setY(630);
		cancel.setZ(2005);
		cancel.setVisible(false);
		
		Bitmap bb3a = RF.loadBitmap("notice/speed_notice_a.png");
		Bitmap bb3b = RF.loadBitmap("notice/speed_notice_a.png");
		speed = new XButton(bb3a,bb3b, "", null, false);
		speed.setX(210);
		speed.setY(630);
		speed.setZ(2006);
		speed.setVisible(false);
		
		updateInfo((DNotice)checks.get(0).tag);
		messageBox = new MMessageBox();
		isDispose = false;
	}
	
	DNotice now_notice;
	public void updateInfo(DNotice d)
	{
		// Rebuilds the whole text bitmap from d, then uploads it with updateBitmap.
		draw.clearBitmap();
		draw.drawText("\\s[25]" + d.title, 40, 80);
		draw.drawText( d.msg, 25, 120);
		
		String skillText = "";
		int index = 0;
		for(DNotice.skill ds : d.skills)
		{
			// A line break is added only before the third skill, so skills three and on share the
			// second line.
			if(index == 2) skillText += "\\n";
			
			DSkill skill = RF.FindSkill(ds.id);
			// Effective level is the skill's own lv plus the bonuses from the current dress and
			// background. Example: base 3, dress +1, background 0, required 5 gives 4 < 5, so the
			// name is drawn red.
			int lv = RF.FindDress(RV.dUser.dress_index).findSkillLv(ds.id);
			lv  += RF.FindBackground(RV.dUser.back_index).findSkillLv(ds.id);
			if(skill.lv+lv < ds.lv)
				skillText += "\\c[255,0,0]" + skill.name +"：" + ds.lv +"\\c[255,255,255]       " ;
			else
				skillText += skill.name +"：" + ds.lv +"       ";
			index++;
		}
		draw.drawText("\\s[20]技能要求：\\n" + skillText, 25, 350);
		
		// Status -1 shows cost, duration, money and the start button; status 1 shows the time left
		// with cancel and speed. Any other status leaves the buttons as they were.
		if(d.status == -1)
		{
			draw.drawText("\\s[18]消耗体力 " + d.tl + "\\n" , 25, 450);
			String j_t = "";
			int timeCut = RF.FindDress(RV.dUser.dress_index).getTaskTime();
			if(timeCut > 0) j_t = "\\c[255,255,0] - "+timeCut+"%";
			draw.drawText("\\s[18]所需时长 " + RF.makerTime(d.time) +j_t, 25, 475);
			String add_m = "";
			int moneyAdd = RF.FindDress(RV.dUser.dress_index).getTaskMoney();
			if(moneyAdd > 0) add_m = "\\c[255,255,0] + "+moneyAdd+"%";
			draw.drawText("\\s[18]获得金钱 " + RF.makerMoney(d.money) + add_m , 25, 500);
			start.setVisible(true);
			cancel.setVisible(false);
			speed.setVisible(false);
		}
		else if(d.status == 1)
		{
			draw.drawText("\\s[20]通告执行中.... 剩余" + RF.makerTime(d.endtime), 25, 450);
			start.setVisible(false);
			cancel.setVisible(true);
			speed.setVisible(true);
		}
		// now_notice is what Update, getDimNum, skillCanNext and the three events act on.
		now_notice = d;
		draw.updateBitmap();
	}
	
	public void Update()
	{
		if(now_notice.status == 1)
		{
			// The redraw repeats once every XVal.FPS + 1 frames.
			if(updateWait == 0)
			{
				updateInfo(now_notice);
				updateWait = XVal.FPS;
			}
			else {
				updateWait--;
			}
		}
		
		if(! messageBox.isDispose){ messageBox.Update();}
		else if(messageBox.mark == 1 && messageBox.status == 1)
		{
			int vip = RV.dUser.viplv;
			int num = taskNum();
			
			// Stamina must be strictly above the cost; equal stamina is rejected.
			if(RV.dUser.tl <= now_notice.tl )
			{
				MainActivity.ShowToast("体力不足咯~购买体力可以快速获得体力哦");
			}
			else if((vip < 3 && num >= 2) ||
					(vip < 6 && num >= 3) ||
					(vip < 9 && num >= 4) ||
					(vip < 12 && num >= 5) ||
					(vip >= 12 && num >= 6))
			{
				MainActivity.ShowToast("通告数已达最大，充值VIP，即可增加通告最大接纳数");
			}
			else if(!skillCanNext())
			{
				MainActivity.ShowToast("技能未达到要求");
			}
			else
			{
				RV.rTask.SetMainEvent(nextNotice);
			}
			// Clearing mark makes sure this result is handled only once.
			messageBox.mark = 0;
		}
		else
		{
			if(messageBox.mark == 2 && messageBox.status == 1)
			{
				RV.rTask.SetMainEvent(cancelEvent);
				messageBox.mark = 0;
			}
			
			if(messageBox.mark == 3 && messageBox.status == 1)
			{
				RV.rTask.SetMainEvent(speedEvent);
				messageBox.mark = 0;
			}
			
			// While a drag or an auto-scroll is active, no row or button gets input that frame.
			if(RF.move_bar(viewport, endPos)){}
			else if(RF.auto_bar(viewport, endPos)){}
			else
			{
				close.update();
				if(close.isClick()){
					dispose();
				}else{
					for(int i = 0; i < data.size(); i++)
					{
						checks.get(i).update();
						DNotice notice = (DNotice)checks.get(i).tag;
						if(notice.status > 0)
							checksTask.get(i).visible = true;
						else 
							checksTask.get(i).visible = false;
						if(checks.get(i).mouseOn)
							{
							// Returning here skips the buttons in the same frame as a row change.
							updateInfo(notice);
							return;
						}
					}

					start.update();
					if(start.isClick()){
						messageBox.init("是否消耗体力" + now_notice.tl +"\\n接受通告《"+now_notice.title+"》?");
						messageBox.mark = 1;
					}
					
					cancel.update();
					if(cancel.isClick()){
						messageBox.init("是否取消通告《" + now_notice.title+"》?\\n消费的体力将不予退回。");
						messageBox.mark = 2;
					}
					speed.update();
					if(speed.isClick()){
						messageBox.init("是否消耗" + getDimNum() + "点钻石，加速完成该通告？"); 
						messageBox.mark = 3;
					}
				}

			}
		}
	}
	
	/**
	 * Counts status-1 notices across all of RV.notice, not just this panel's data.
	 */
	public int taskNum()
	{
		int count = 0;
		for(DNoticeClass dnc : RV.notice)
		{
			for(DNotice d : dnc.list)
			{
				if(d.status == 1)
				{
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Uses the same level rule as the red highlighting in updateInfo, and stops at the first skill
	 * that falls short.
	 */
	public boolean skillCanNext()
	{
		for(DNotice.skill ds : now_notice.skills)
		{
			int lv = RF.FindDress(RV.dUser.dress_index).findSkillLv(ds.id);
			lv  += RF.FindBackground(RV.dUser.back_index).findSkillLv(ds.id);
			if(ds.lv > RF.FindSkill(ds.id).lv + lv)
			{
				return false;
			}
		}
		return true;
	}
	
	public int getDimNum()
	{
		// endtime / 480, at least 1. Example: endtime 1000 gives 2; endtime 300 gives 0, raised to
		// 1.
		int num = now_notice.endtime / (60*8);
		if(num <= 0) num = 1;
		return num;
	}
	
	public RT.Event nextNotice = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			// Resetting st means a failed request shows the generic server-error toast.
			st = -1;
			String result = XWeb.getUrl(RV.baseUrl+"m_task.php?uid="+RV.dUser.uid+"&one="+RV.save.oneID+"&type="+0+"&id="+now_notice.id);
			if(result != null)
			{
				try {
					// The JSON is read from the second line of the reply. A reply with fewer lines
					// throws, and st stays -1.
					String rs = result.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					st = jo.getInt("status");
					if(st == 1)
					{
						// Only a successful reply updates stamina (from "physical") and loads the
						// returned task.
						RV.dUser.tl = jo.getInt("physical");
						RF.ReadTask( jo.getJSONObject("task"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		public boolean EEvent() {
			// Codes without their own branch, -1 included, fall to the generic message.
			if(st==1)
			{
				updateInfo(now_notice);
				MainActivity.ShowToast("已成功接下通告《" +now_notice.title + "》");
			}
			else if(st == -12)
			{
				MainActivity.ShowToast("该通告还没有结算（客户端数据没有同步，建议重开游戏）");
			}
			else if(st == -14)
			{
				MainActivity.ShowToast("没有足够的体力（客户端数据没有同步，建议重开游戏）");
			}
			else if(st == -20)
			{
				MainActivity.ShowToast("您的VIP等级不足，提高VIP等级同时接纳更多的通告哦！\n（客户端数据没有同步，建议重开游戏）");
			}
			else
			{
				MainActivity.ShowToast("服务器异常");
			}
			
			return false;
		}
	};
	
	RT.Event speedEvent = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			// RV.rTask.speedTask sets the status code that EEvent reports.
			st = RV.rTask.speedTask(now_notice);
			return false;
		}
		public boolean EEvent() {
			if(st==1)
			{
				updateInfo(now_notice);
				MainActivity.ShowToast("成功加速完成通告");
			}
			else if(st == -15)
			{
				MainActivity.ShowToast("没有足够的钻石（客户端数据异常，建议重开游戏）");
			}
			else if(st == -12)
			{
				MainActivity.ShowToast("没有获得任务");
			}
			else
			{
				MainActivity.ShowToast("服务器异常");
			}
			return false;
		}
	};

	RT.Event cancelEvent = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			st = -1;
			// Same request as nextNotice but with type 3.
			String result = XWeb.getUrl(RV.baseUrl+"m_task.php?uid="+RV.dUser.uid+"&one="+RV.save.oneID+"&type="+3+"&id="+now_notice.id);
			if(result != null)
			{
				try {
					String rs = result.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					st = jo.getInt("status");
					if(st == 1)
					{
						try{
						
						RF.ReadTask( jo.getJSONObject("task"));
						}catch(Exception e){
							// If the task object is missing or unreadable, the notice is marked
							// untaken locally so updateInfo shows the start button again.
							now_notice.status = -1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if(st==1)
			{
				updateInfo(now_notice);
				MainActivity.ShowToast("成功取消任务");
			}
			else
			{
				MainActivity.ShowToast("网络异常");
			}
			return false;
		}
	};
	
	
	public void dispose()
	{
		back.dispose();
		zz.disposeMin();
		close.dispose();
		draw.dispose();
		// Loops over data.size(), so checks and checksTask must be the same length as data.
		for(int i = 0; i < data.size();i++)
		{
			checks.get(i).dispose();
			checks.set(i, null);
			
			checksTask.get(i).dispose();
			checksTask.set(i, null);
		}
		checksTask.clear();
		checks.clear();
		// With checks nulled, Update can no longer run on this panel; isDispose marks it done.
		checks = null;
		
		viewport.dispose();
		
		start.dispose();
		cancel.dispose();
		speed.dispose();
		
		isDispose = true;
	}
}
