/*
 * Shows the skill-practice panel: a grid of skill tiles, a detail canvas for the selected skill,
 * and start, cancel and speed-up buttons whose visibility follows the selected skill's status (-1
 * idle, 1 practising). Hovering a tile makes it the current skill and redraws the canvas. Clicking
 * a button opens a confirmation box and stores in messageBox.mark which action it was for. On a
 * later frame Update acts on a confirmed mark by showing a toast or queueing one of three server
 * events through RV.rTask, whose SEvent stores the reply status in st and whose EEvent reports it.
 */
package game.mini_bottom;

import android.graphics.Bitmap;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XCheck;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import game.data.DSkill;
import game.mini_other.MBase;
import game.mini_other.MMessageBox;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MSkill extends MBase {

	XSprite back;
	XSprite mask;
	
	/**
	 * Canvas on which updateSkill redraws the selected skill's name, description and cost or
	 * remaining time.
	 */
	XSprite draw;
	
	public XButton close;
	public List<XCheck> checks;
	/**
	 * Index into checks of the selected tile; updateSkill sets it to the skill's id - 1.
	 */
	int select = 0;
	/**
	 * One marker per tile, shown while that skill's status is 1.
	 */
	XSprite[] studying;
	/**
	 * Level each tile's title was last drawn with; Update compares it with the current lv to know
	 * when to redraw the title.
	 */
	int[] old_lv;
	
	MMessageBox messageBox;
	
	public XButton start;
	XButton cancel;
	XButton speed;
	/**
	 * Skill whose details are on the canvas and that every server event acts on.
	 */
	DSkill now_skill;
	/**
	 * Frames left until the next countdown redraw while the current skill is practising.
	 */
	int updateWait = 0;
	
	public void init(){
		back = new XSprite(RF.loadBitmap("skill/back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		
		draw = new XSprite(XBitmap.CBitmap(450, 500));
		draw.setZ(1010);
		draw.x = 50;
		draw.y = 420;
		
		mask = new XSprite(RV.Mask);
		mask.setZ(999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);
		
		{
			Bitmap b_break_a = RF.loadBitmap("break_a.png");
			Bitmap b_break_b = RF.loadBitmap("break_b.png");
			close = new XButton(b_break_a, b_break_b, "", null, false);
			close.setZ(1001);
			close.setX(385);
			close.setY(130);
			close.setOpacity(0);
			close.setFade(1, 20);
		}
		
		checks = new ArrayList<XCheck>();
		old_lv = new int[RV.skills.size()];
		studying = new XSprite[RV.skills.size()];
		Bitmap studybmp = RF.loadBitmap("skill/skill_now.png");
		
		// Tiles are laid out four per row, 96 px apart across and 115 px down; for example i = 5
		// falls in column 1, row 1, at (151, 295). The check and its marker share that position,
		// the marker drawn above by its higher z.
		for(int i = 0; i < RV.skills.size(); i++){
			Bitmap bmp1 = RF.loadBitmap("skill/skill" + RV.skills.get(i).id + ".png");
			Bitmap bmp2 = RF.loadBitmap("skill/skill" + RV.skills.get(i).id + "_2.png");
			XCheck check = new XCheck(bmp1, bmp2, " 1", null, false);
			studying[i] = new XSprite(studybmp);
			studying[i].setZ(i + 1013);
			studying[i].x = (i % 4) * 96 + 55;
			studying[i].y = (i / 4) * 115 + 180;
			
			studying[i].visible = (RV.skills.get(i).status == 1);
			check.setZ(i + 1003);
			check.setX((i % 4) * 96 + 55);
			check.setY((i / 4) * 115 + 180);
			check.tag = RV.skills.get(i);
			// Recorded so Update can tell when this skill's level changes.
			old_lv[i] = RV.skills.get(i).lv;
			
			// bonus skill levels from the current dress and background
			int ds = 0;
			ds = RF.FindDress(RV.dUser.dress_index).findSkillLv(RV.skills.get(i).id);
			ds += RF.FindBackground(RV.dUser.back_index).findSkillLv(RV.skills.get(i).id);
			String add = "";
			// The yellow suffix appears only when the dress and background together give a
			// positive bonus; a level 3 skill with a bonus of 2 reads Lv.3 + 2.
			if(ds > 0) add += "\\c[255,255,0] + " + ds;

			check.drawTitle("\\s[14]Lv." + RV.skills.get(i).lv + add, 8, 82);
			checks.add(check);
		}
		for(XCheck check : checks){
			check.setOtherCheck(checks);
		}
		
		// Selects the first tile, since select starts at 0, so the panel opens with a skill shown.
		checks.get(select).clickBox();
		
		{
			Bitmap bb1a = RF.loadBitmap("skill/next_skill_a.png");
			Bitmap bb1b = RF.loadBitmap("skill/next_skill_b.png");
			// start and cancel share the spot (320, 630); updateSkill shows at most one of them,
			// chosen by status.
			start = new XButton(bb1a, bb1b, "", null, false);
			start.setX(320);
			start.setY(630);
			start.setZ(2004);
			start.setVisible(false);
		}
		
		{
			Bitmap bb2a = RF.loadBitmap("skill/close_skill_a.png");
			Bitmap bb2b = RF.loadBitmap("skill/close_skill_b.png");
			cancel = new XButton(bb2a, bb2b, "", null, false);
			cancel.setX(320);
			cancel.setY(630);
			cancel.setZ(2005);
			cancel.setVisible(false);
		}
		
		{
			Bitmap bb3a = RF.loadBitmap("skill/speed_skill_a.png");
			Bitmap bb3b = RF.loadBitmap("skill/speed_skill_b.png");
			speed = new XButton(bb3a, bb3b, "", null, false);
			speed.setX(210);
			speed.setY(630);
			speed.setZ(2006);
			speed.setVisible(false);
		}
		
		messageBox = new MMessageBox();
		
		// Fills the canvas and sets button visibility before the first Update, which reads
		// now_skill.
		updateSkill((DSkill)checks.get(select).tag);
		
		isDispose = false;
	}
	
	/**
	 * Redraws the canvas for data and makes it the current skill. Status -1 lists the cost with
	 * the dress's money and time discounts and shows only start; status 1 shows the time left
	 * against RV.date with cancel and speed; any other status leaves the buttons as they were.
	 */
	public void updateSkill(DSkill data){
		draw.clearBitmap();
		draw.drawText("\\s[25]" + data.name, 20, 20);
		draw.drawText("\\s[20]" + data.msg, 15, 55);
		if(data.status == -1){
			// discounts granted by the current dress
			String j_m = "";
			int moneyCut = 0;
			moneyCut = RF.FindDress(RV.dUser.dress_index).getSkillMoney();
				
			if(moneyCut > 0){
				j_m = "\\c[255,255,0] - " + moneyCut + "%\\c[255,255,255]";
			}
			
			String j_t = "";
			int timeCut = 0;
			timeCut = RF.FindDress(RV.dUser.dress_index).getSkillTime();
				
			if(timeCut > 0){
				j_t = "\\c[255,255,0] - " + timeCut + "%";
			}
			
			draw.drawText("\\s[16]需要体力：" + 1 + "\\n需要金币：" + data.getMoney() + j_m + "\\n需要时间：" + RF.makerTime(data.getEndTime()) + j_t, 15, 185);
			start.setVisible(true);
			speed.setVisible(false);
			cancel.setVisible(false);
		}
		else if(data.status == 1){
			draw.drawText("\\s[16]剩余时间：" + RF.makerTime(data.getTime(RV.date)), 15, 225);
			
			cancel.setVisible(true);
			speed.setVisible(true);
			start.setVisible(false);
		}
		
		now_skill = data;
		// Tile indices are taken as id - 1 here and in old_lv, so skill ids are expected to run
		// from 1 in the same order as RV.skills.
		select = data.id - 1;
		
		draw.updateBitmap();
	}
	
	/**
	 * Counts skills currently practising, for the VIP limit in Update.
	 */
	public int skillNum(){
		int count = 0;
		for(DSkill s : RV.skills){
			if(s.status == 1) count++;
		}
		return count;
	}
	
	/**
	 * Starts practising now_skill with request type 0.
	 */
	public RT.Event next_skill = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			// Reset so a failed request is never read as an earlier success.
			st = -1;
			String url = RV.baseUrl + "m_skill.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID + "&type=0" + "&id=" + now_skill.id;
			String result = XWeb.getUrl(url);
			if(result != null){
				try {
					// The reply's second line carries the JSON; a reply with fewer lines or bad
					// JSON throws, is caught, and leaves st at -1, which EEvent reports as a
					// server error.
					String temp[] = result.split("\\\n");
					
					JSONObject obj = new JSONObject(temp[1]);
					st = obj.getInt("status");
					// On success the server's stamina and money replace the local values before
					// the skill data is read again.
					if(st == 1){
						RV.dUser.tl   = obj.getInt("physical");
						RV.dUser.money= obj.getInt("money");		
						
						RF.ReadSkill(obj.getJSONObject("skill"));
						now_skill.status = 1;
					}
				}
				catch(Exception e){
					
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if(st == 1){
				updateSkill(now_skill);
				MainActivity.ShowToast("已开始练习" + now_skill.name);
			}
			else if(st == -12) MainActivity.ShowToast("练习并没有结束（客户端数据没有同步，建议重开游戏）");
			else if(st == -14) MainActivity.ShowToast("没有足够的体力（客户端数据没有同步，建议重开游戏）");
			else if(st == -20) MainActivity.ShowToast("您的VIP等级不足，提高VIP等级同时练习更多技能哦\n（客户端数据没有同步，建议重开游戏）");
			else if(st == -21) MainActivity.ShowToast("金钱不足（客户端数据没有同步，建议重开游戏）");
			else MainActivity.ShowToast("服务器异常");
			return false;
		}
		
	};
	
	/**
	 * Cancels practice of now_skill with type 3; on success the skill goes back to idle and the
	 * panel is redrawn, and any other status is shown as a network error.
	 */
	RT.Event cancel_skill = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			st = -1;
			String url = RV.baseUrl + "m_skill.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID + "&type=3" + "&id=" + now_skill.id;
			String result = XWeb.getUrl(url);
			if(result != null){
				try {
					String temp[] = result.split("\\\n");
					
					JSONObject obj = new JSONObject(temp[1]);
					st = obj.getInt("status");
					if(st == 1){					
						RF.ReadSkill(obj.getJSONObject("skill"));
						now_skill.status = -1;
					}
				}
				catch(Exception e){
					
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if(st == 1){
				updateSkill(now_skill);
				MainActivity.ShowToast("成功取消练习");
			}
			else MainActivity.ShowToast("网络异常");
			return false;
		}
		
	};
	
	/**
	 * Finishes practice at once for diamonds with type 2. It updates the local sword and diamond
	 * counts and sets the skill idle, but EEvent does not redraw the panel; it refreshes on a
	 * later hover or level change in Update.
	 */
	RT.Event speed_skill = new RT.Event(){
		int st = -1;
		@Override
		public boolean SEvent() {
			st = -1;
			String url = RV.baseUrl + "m_skill.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID + "&type=2" + "&id=" + now_skill.id;
			String result = XWeb.getUrl(url);
			if(result != null){
				try {
					String temp[] = result.split("\\\n");
					
					JSONObject obj = new JSONObject(temp[1]);
					st = obj.getInt("status");
					if(st == 1){
						RV.dUser.sword		= obj.getInt("sword");
						RV.dUser.diamond 	= obj.getInt("diamond");
						RF.ReadSkill(obj.getJSONObject("skill"));
						
						now_skill.status = -1;	
						RV.rTask.drawTask("\\s[14]\\c[255,255,255]技能" + now_skill.name + "练习完毕", 100, 10);
					}
				}
				catch(Exception e){
					
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if(st == 1){
				MainActivity.ShowToast("加速成功");
			}
			else if(st == -15){
				MainActivity.ShowToast("没有足够的钻石（客户端数据异常，建议重开游戏）");
			}
			else if(st == -12){
				MainActivity.ShowToast("没有开始练习");
			}
			else MainActivity.ShowToast("服务器异常");
			return false;
		}
		
	};
	
	@Override
	public void Update(){
		// While practising, the countdown is redrawn once every XVal.FPS frames instead of every
		// frame.
		if(now_skill.status == 1){
			if(updateWait == 0){
				updateSkill(now_skill);
				updateWait = XVal.FPS;
			}
			else updateWait--;
		}
		
		// While the confirmation box is open it takes all input, and nothing else on the panel
		// updates.
		if(messageBox.isDispose == false){
			messageBox.Update();
		}
		else if(messageBox.status == 1 && messageBox.mark == 1){
			
			// VIP level limits how many skills can be practised at once
			int vip = RV.dUser.viplv;
			int num = skillNum();
			
			int ds = 0;
			ds = RF.FindDress(RV.dUser.dress_index).getSkillMoney();
			// The dress's percentage discount is taken off with integer arithmetic: a cost of 1000
			// with a 15% cut needs 1000 - 150 = 850.
			int endmoney = now_skill.getMoney() - now_skill.getMoney() * ds / 100;
			
			if(RV.dUser.money < endmoney){
				MainActivity.ShowToast("金钱不足:<");
			}
			else if((vip < 2 && num >= 1) || (vip < 5 && num >= 2) || (vip < 8 && num >= 3) || (vip < 11 && num >= 4) || (vip >= 11 && num >= 5)){
				MainActivity.ShowToast("练习数已达最大，充值VIP，即可增加通告最大接纳数");
			}
			else if(now_skill.lv >= RV.dUser.level * 3){
				MainActivity.ShowToast("技能等级已达到当前等级最大，快去升级吧！");
			}
			else{
				RV.rTask.SetMainEvent(next_skill);
			}
			
			// Clearing the mark makes a confirmed choice act only once, whatever the outcome.
			messageBox.mark = 0;
		}
		else{
			if(messageBox.status == 1 && messageBox.mark == 2){
				RV.rTask.SetMainEvent(cancel_skill);
				messageBox.mark = 0;
			}
			
			if(messageBox.status == 1 && messageBox.mark == 3){
				// Checked locally first, so the request is queued only when the local diamond
				// count covers the price for RV.date.
				if(RV.dUser.diamond < now_skill.getDim(RV.date)){
					MainActivity.ShowToast("钻石不足");
				}
				else RV.rTask.SetMainEvent(speed_skill);
				messageBox.mark = 0;
			}
			
			close.update();
			// Once close has been clicked, the whole panel is disposed instead of tiles and
			// buttons being processed.
			if(close.isClick() == false){
				for(int i = 0; i < checks.size(); i++){
					XCheck check = checks.get(i);
					studying[i].visible = (RV.skills.get(i).status == 1);
					
					check.update();
					// Hovering a tile selects it; returning here skips the remaining tiles and the
					// buttons for this frame.
					if(check.mouseOn){
						updateSkill((DSkill)check.tag);
						return;
					}
					
					DSkill skill = (DSkill)check.tag;
					// A level change redraws the title with the current bonus and refreshes the
					// canvas, then records the new level so the redraw happens once.
					if(skill.lv != old_lv[skill.id - 1]){
						int ds = RF.FindDress(RV.dUser.dress_index).findSkillLv(skill.id) + RF.FindBackground(RV.dUser.back_index).findSkillLv(skill.id);
						check.drawTitle("\\s[14]Lv." + RV.skills.get(i).lv + (ds > 0 ? "\\c[255,255,0] + " + ds : ""), 8, 82);
						old_lv[skill.id - 1] = skill.lv;
						updateSkill((DSkill)check.tag);
					}
				}
				
				start.update();
				// Each button only opens a confirmation and sets mark 1, 2 or 3; the action itself
				// runs on a later frame, once the box is closed with status 1.
				if(start.isClick()){
					messageBox.init("提醒", "是否花费" + now_skill.getMoney() + "金币升级技能？");
					messageBox.mark = 1;
					return;
				}
				
				cancel.update();
				if(cancel.isClick()){
					messageBox.init("提醒", "是否取消技能升级？（金币不退回）");
					messageBox.mark = 2;
					return;
				}
				
				speed.update();
				if(speed.isClick()){
					messageBox.init("提醒", "是否使用" + now_skill.getDim(RV.date) + "颗钻石加速");
					messageBox.mark = 3;
					return;
				}
			}
			else dispose();
		}
	}
	
	public void dispose() {
		back.dispose();	
		mask.disposeMin();
		close.dispose();
		
		for(XCheck check : checks){
			check.dispose();
		}
		
		for(int i = 0; i < studying.length; i++){
			studying[i].dispose();
		}
		studying = null;
		
		start.dispose();
		cancel.dispose();
		speed.dispose();
		
		draw.dispose();
		isDispose = true;
	}

}
