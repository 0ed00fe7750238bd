/*
 * Runs a step-by-step tutorial overlay on the main menu. The constructor builds a fixed list of
 * steps, and next() moves the shared index on a touch release, saves it, and draws that step's
 * text and pointer. update() runs each frame: it pulses the pointer, handles the skip button, and
 * for each index lets only the highlighted control react before calling next(). An index of 1000
 * means the tutorial is finished or skipped. setLmini must be called before update() reaches index
 * 2, because those steps reach into the LMini screens.
 */
package game.logic;

import android.graphics.Bitmap;

import com.tendcloud.tenddata.TCAgent;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XInput;
import meltera.rt.XSprite;

import game.data.DBMission;
import game.data.DDress;
import game.data.DMapInfo;
import game.data.DNotice;
import game.data.DSkill;
import game.root.RF;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

// 玩家引导
public class LTeach {
	/**
	 * One tutorial step holds the message, the panel's y position, and the pointer's x and y; an
	 * empty message hides the overlay.
	 */
	public class DTeach {
		public String msg = "";
		public int y, p_x, p_y;

		public DTeach(String _msg, int _y, int _p_x, int _p_y) {
			msg = _msg;
			y = _y;
			p_x = _p_x;
			p_y = _p_y;
		}
	}

	// 信息显示框
	public XSprite back;
	// 图片
	public XSprite zz, point, pointE;

	// 内容绘制
	public XSprite draw;

	LMini lMini;
	/**
	 * This is -1 before the first step and 1000 once finished or skipped; otherwise it is an index
	 * into list.
	 */
	public int index = -1;

	public void setLmini(LMini _lMini) {
		lMini = _lMini;
	}

	public XButton skip;
	
	// 列表
	public List<DTeach> list;

	/**
	 * Builds the step list first, then creates every overlay sprite hidden, so nothing shows until
	 * next() runs.
	 */
	public LTeach() {
		MakerTeachList();
		
		// 弹出
		back = new XSprite(RF.loadBitmap("teach.png"));
		// Layer order is mask 99999, panel 100005, pointers 100010/100011 and text 100050.
		// Highlighted controls are lifted to 100000 or 100001 so they sit above the mask but below
		// the panel.
		back.setZ(100005);
		back.visible = false;
		back.x = 43;

		// 黑幕
		zz = new XSprite(RV.Mask);
		zz.setZ(99999);
		zz.opacity = 0.8f;
		zz.visible = false;

		Bitmap point_left = RF.loadBitmap("point_left.png");
		// 图片
		point = new XSprite(point_left);
		point.setZ(100010);
		point.visible = false;

		pointE = new XSprite(point_left);
		pointE.setZ(100011);
		pointE.visible = false;

		skip = new XButton(RF.loadBitmap("teach_skip.png"),
				RF.loadBitmap("teach_skip.png"), "", null, false);
		skip.setZ(100011);
		skip.setX(10);
		skip.setY(10);
		skip.setVisible(false);

		// Text canvas sharing the panel's x of 43; it is cleared and redrawn for each step.
		draw = new XSprite(XBitmap.CBitmap(394, 100));
		draw.setZ(100050);
		draw.x = 43;
		draw.visible = false;

	}

	public void next() {
		// Only a touch release advances, and the flag is consumed so one tap moves exactly one
		// step; update() sets the flag itself after a step's own control is clicked.
		if (XInput.OnTouchUp) {
			XInput.OnTouchUp = false;
			// 到下一步了~
			index++;
			TCAgent.onEvent(RV.activity, "游戏引导", "引导步骤:" + index);
			// Progress is saved on every step, including indexes past the end of the list.
			RV.save.teachIndex = index;
			RV.save.Save();
			if (index <= list.size() - 1) {
				final DTeach data = list.get(index);

				// Empty-message steps hide every overlay part so the player can act on the screen
				// directly.
				if (data.msg.length() <= 0) {
					draw.visible = false;
					back.visible = false;
					point.visible = false;
					pointE.visible = false;
					zz.visible = false;

					skip.setVisible(false);
					// The last entry is empty, so reaching it sets index to 1000 and saves it,
					// which ends the tutorial. For example, with 34 entries, a tap at step 32
					// moves to 33, which equals size()-1.
					if (index == list.size() - 1) {
						// 完结了~
						index = 1000;
						TCAgent.onEvent(RV.activity, "完成游戏引导");

						// 保存
						RV.save.teachIndex = index;
						RV.save.Save();
					}
				} else {

					draw.visible = true;
					back.visible = true;
					point.visible = true;
					pointE.visible = true;
					zz.visible = true;

					skip.setVisible(true);
					draw.clearBitmap();
					back.y = data.y;
					// The text sits 135 pixels below the panel's top, with the name line at y 4
					// and the message at y 35; \s[...] tags set the text size.
					draw.y = data.y + 135;
					draw.drawText("\\s[17]Kris", 25, 4);
					draw.drawText("\\s[16]" + data.msg, 25, 35);
					draw.updateBitmap();

					// Both pointers start at the same spot, and update() then pulses pointE
					// outward from point.
					point.x = pointE.x = data.p_x;
					point.y = pointE.y = data.p_y;

				}
			}

		}
	}

	public void mirror(boolean m) {
		point.mirror = m;
		pointE.mirror = m;
	}

	/**
	 * Returns true while the tutorial claims the frame. Returns false once finished, or at indexes
	 * with no branch below (the empty steps 6 and 14, and anything past 32), so the caller can run
	 * its own input.
	 */
	public boolean update() {

		if (point.visible) {
			// Each time the echo pointer's animation ends, it is reset onto the main pointer. It
			// then fades out, drifts 6 left and 5 up, and grows to 1.3x over 30 frames, which
			// gives a repeating pulse.
			if (!pointE.isAnim()) {
				pointE.x = point.x;
				pointE.y = point.y;
				pointE.opacity = 1.0f;
				pointE.zoomX = 1.0f;
				pointE.zoomY = 1.0f;
				pointE.fadeTo(0.0f, 30);
				pointE.slideTo(pointE.x - 6, pointE.y - 5, 30);
				pointE.scaleTo(1.3f, 1.3f, 30);
			}
		}

		// Skipping jumps straight to 1000, saves it and hides everything, the same as finishing.
		if (index < 1000) {
			skip.update();
			if (skip.isClick()) {
				index = 1000;
				// 保存
				RV.save.teachIndex = index;
				RV.save.Save();
				draw.visible = false;
				back.visible = false;
				point.visible = false;
				pointE.visible = false;
				zz.visible = false;
				skip.setVisible(false);
				return true;
			}
		}

		if (index < 1000) {
			// Forces a touch so the first message appears without waiting for a tap.
			if (index == -1) {
				XInput.OnTouchUp = true;
				this.next();
				return true;
			}

			// Text-only steps advance on any tap through next().
			if (index <= 1) {
				this.next();
				return true;
			}

			// Only the highlighted button is updated, so other controls stay inert. On click, its
			// z is restored to its normal value (20), and the opened page is lifted above the mask
			// for the next step.
			if (index == 2) {
				lMini.sMain.buttons_bottom[0].setZ(100000);
				lMini.sMain.buttons_bottom[0].update();
				if (lMini.sMain.buttons_bottom[0].isClick()) {
					// 打开短信页面
					lMini.sms.Init(null);
					lMini.sMain.buttons_bottom[0].setZ(20);
					lMini.sms.viewport.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 3) {
				lMini.sms.buttons[0].update();
				if (lMini.sms.buttons[0].isClick()) {
					// 显示
					lMini.sms.viewport.setZ(1002);
					// The button's tag holds the Integer key of the chapter's mission in
					// RV.mission.bmission.
					DBMission bm = RV.mission.bmission
							.get((Integer) lMini.sms.buttons[0].tag);
					lMini.sms.mini.init(bm.list);
					lMini.sms.viewport.ShiftingTo(0, 700, 20);
					lMini.sms.mini.viewport.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 4) {
				lMini.sms.mini.buttons.get(0).update();
				if (lMini.sms.mini.buttons.get(0).isClick()) {
					DMapInfo data = (DMapInfo) lMini.sms.mini.buttons.get(0).tag;
					// A tl of -1 starts the mission event directly; any other value opens the
					// selection dialog that step 5 waits on.
					if (data.tl == -1) {
						lMini.sms.mini.updateID = 0;
						RV.rTask.SetMainEvent(lMini.sms.mini.getMission);
					} else {
						lMini.sms.mini.mSelect.init(data);
					}

					lMini.sms.mini.viewport.setZ(2002);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 5) {
				// The start button may not exist yet, so the step keeps returning true until it
				// does.
				if (lMini.sms.mini.mSelect.inGame != null) {
					lMini.sms.mini.mSelect.inGame.setZ(100001);
					lMini.sms.mini.mSelect.inGame.update();
					if (lMini.sms.mini.mSelect.inGame.isClick()) {
						lMini.sms.mini.mSelect.selectMap = lMini.sms.mini.mSelect.data;
						lMini.sms.mini.mSelect.startMission = true;

						lMini.sms.mini.mSelect.dispose();
						XInput.OnTouchUp = true;
						this.next();
					}
				}
				return true;
			}

			else if (index == 7 || index == 8) {
				this.next();
				return true;
			}

			else if (index == 9 || index == 10) {
				// These steps hold the frame without calling next(), so update() alone never moves
				// past them.
				return true;
			}

			else if (index == 11 || index == 12 || index == 13) {
				this.next();
				return true;
			}

			else if (index == 15) {
				this.next();
				return true;
			}

			else if (index == 16) {
				lMini.sMain.buttons_bottom[1].setZ(100000);
				lMini.sMain.buttons_bottom[1].update();
				if (lMini.sMain.buttons_bottom[1].isClick()) {
					// 显示练习页面
					lMini.mSkill.init();
					lMini.sMain.buttons_bottom[1].setZ(21);
					lMini.mSkill.checks.get(2).setZ(100001);
					lMini.mSkill.start.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 17) {

				lMini.mSkill.checks.get(2).update();
				// Hovering the practice check shows its skill info and slides the pointer to the
				// start button at (390, 635). Start is accepted only once that check is selected.
				if (lMini.mSkill.checks.get(2).mouseOn) {
					lMini.mSkill
							.updateSkill((DSkill) lMini.mSkill.checks.get(2).tag);
					point.slideTo(390, 635, 10);
					return true;
				} else {
					lMini.mSkill.start.update();
					if (lMini.mSkill.start.isClick()) {
						if (lMini.mSkill.checks.get(2).selected) {
							RV.rTask
									.SetMainEvent(lMini.mSkill.next_skill);
							lMini.mSkill.close.setZ(100001);
							// Once the order is given, these controls drop back below the mask and
							// close is raised for step 18.
							lMini.mSkill.checks.get(2).setZ(1006);
							lMini.mSkill.start.setZ(2004);
							XInput.OnTouchUp = true;
							this.next();
						}
					}
				}

				return true;
			}

			else if (index == 18) {
				lMini.mSkill.close.update();
				if (lMini.mSkill.close.isClick()) {
					// 消失
					lMini.mSkill.dispose();
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 19) {
				this.next();
				return true;
			}

			else if (index == 20) {
				lMini.sMain.buttons_bottom[2].setZ(100001);
				lMini.sMain.buttons_bottom[2].update();
				if (lMini.sMain.buttons_bottom[2].isClick()) {
					// 显示通告页面
					lMini.mNotice.init();
					lMini.sMain.buttons_bottom[2].setZ(22);
					lMini.mNotice.viewport.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 21) {
				lMini.mNotice.buttons.get(0).update();
				if (lMini.mNotice.buttons.get(0).isClick()) {
					// 显示通告详情页面
					lMini.mNotice.mDo
							.init((List) lMini.mNotice.buttons.get(0).tag);
					lMini.mNotice.viewport.setZ(1002);

					lMini.mNotice.mDo.start.setZ(100001);
					lMini.mNotice.mDo.viewport.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 22) {
				lMini.mNotice.mDo.checks.get(0).update();
				// Same pattern as step 17: hovering shows the notice info and moves the pointer to
				// (415, 635), and start counts only if the first notice is selected.
				if (lMini.mNotice.mDo.checks.get(0).mouseOn) {
					lMini.mNotice.mDo
							.updateInfo((DNotice) lMini.mNotice.mDo.checks
									.get(0).tag);
					point.slideTo(415, 635, 10);
					return true;
				} else {
					lMini.mNotice.mDo.start.update();
					if (lMini.mNotice.mDo.start.isClick()) {
						if (lMini.mNotice.mDo.checks.get(0).selected) {
							RV.rTask
									.SetMainEvent(lMini.mNotice.mDo.nextNotice);
							lMini.mNotice.mDo.viewport.setZ(2006);
							lMini.mNotice.mDo.close.setZ(100001);
							lMini.mNotice.mDo.start.setZ(2004);
							XInput.OnTouchUp = true;
							this.next();
						}
					}
				}
				return true;
			}

			else if (index == 23) {
				lMini.mNotice.mDo.close.update();
				if (lMini.mNotice.mDo.close.isClick()) {
					// 消失
					lMini.mNotice.mDo.dispose();
					lMini.mNotice.close.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 24) {
				lMini.mNotice.close.update();
				if (lMini.mNotice.close.isClick()) {
					lMini.mNotice.dispose();
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 25) {
				this.next();
				return true;
			}

			else if (index == 26) {
				lMini.sMain.buttons_bottom[3].setZ(100001);
				lMini.sMain.buttons_bottom[3].update();
				if (lMini.sMain.buttons_bottom[3].isClick()) {
					// 显示衣柜
					lMini.mDress.init();
					lMini.sMain.buttons_bottom[3].setZ(23);
					lMini.mDress.viewport.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 27) {
				// The dress list may still be filling, so the second button is used only once more
				// than five exist; until then the step just waits.
				if (lMini.mDress.buttons != null
						&& lMini.mDress.buttons.size() > 5
						&& lMini.mDress.buttons.get(1) != null) {
					lMini.mDress.buttons.get(1).update();
					if (lMini.mDress.buttons.get(1).isClick()) {
						// 打开第二套服装详情
						lMini.mDress.mDressDo
								.init((DDress) lMini.mDress.buttons.get(1).tag,
										0);
						lMini.mDress.viewport.setZ(1007);
						lMini.mDress.mDressDo.equip.setZ(100001);
						XInput.OnTouchUp = true;
						this.next();
					}
				}
				return true;
			}

			else if (index == 28) {
				lMini.mDress.mDressDo.equip.update();
				if (lMini.mDress.mDressDo.equip.isClick()) {
					// 装备所选服装
					RV.rTask.SetMainEvent(lMini.mDress.mDressDo.equipThis);
					lMini.mDress.mDressDo.equip.setZ(2005);
					lMini.mDress.close.setZ(100001);
					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 29) {
				lMini.mDress.close.update();
				if (lMini.mDress.close.isClick()) {
					// 消失
					lMini.mDress.dispose();
					// After closing, the main screen's character image is reloaded from the
					// currently equipped dress so the change shows at once.
					RV.updateDress = false;
					// 换衣服
					lMini.sMain.draw.disposeBitmap();
					lMini.sMain.draw.setBitmap(RF
							.loadBitmap("kris_draw/"
									+ RF
											.getDressPath(RV.dUser.dress_index)));

					XInput.OnTouchUp = true;
					this.next();
				}
				return true;
			}

			else if (index == 30) {
				this.next();
				return true;
			}

			else if (index == 31 || index == 32) {
				this.next();
				return true;
			}
		}

		return false;
	}

	// 配置数据
	public void MakerTeachList(){
		list=new ArrayList<DTeach>();
		
		// Entries map one-to-one onto the index branches in update(). Inserting or removing a line
		// shifts every later step, and the final empty entry is what ends the tutorial.
		list.add(step("你好，我是Kris，\\n你就是我新来的私人助理吧？"));
		list.add(step("当我的助理可不是件简单的事，\\n要学很多东西的。"));
		// \c[r,g,b] tags switch the text colour, yellow for the control's name and back to white
		// after it; \n breaks the line.
		list.add(step("首先，当然是要学习怎么和我联系了，\\n按照提示，点击下方的\\c[255,255,0]短信\\c[255,255,255]按钮",200,80,740));
		list.add(step("然后你来点击第一个章节\\c[255,255,0]初见\\c[255,255,255]",450,450,160));
		list.add(step("再点击第一关\\c[255,255,0]我是你的小助理\\c[255,255,255]",450,450,160));
		list.add(step("点击\\c[255,255,0]开始\\c[255,255,255]就可以给我发短信了",450,320,524));
		// Empty entries (6, 14 and the last) hide the overlay and leave the screen to the game.
		list.add(step(""));
		list.add(step("我给你发短信了，不回我吗？"));
		list.add(step("我来告诉你怎么给我回复吧。"));
		list.add(step("点击下方的\\c[255,255,0]文字输入栏"));
		list.add(step("在出现的短信选择中，可以选择最让自\\n己满意的回答。"));
		list.add(step("你不同的回答，也会不同程度的影响我\\n对你的好感度。",570,480,0));
		list.add(step("好感度评定分为三个等级\\n大红心、蓝心、以及叉",570,480,0));
		list.add(step("好感度高才能一直跟我保持联系\\n努力让我对你的好感达到最大吧！",570,480,0));
		list.add(step(""));
		list.add(step("好了，下面我来告诉你作为助理要帮我做些什么吧。"));
		list.add(step("按照提示，点击下方的\\c[255,255,0]练习\\c[255,255,255]按钮",200,176,740));
		list.add(step("点击\\c[255,255,0]歌艺\\c[255,255,255]，再点击\\c[255,255,0]学习\\c[255,255,255]\\n送我去练习室练习歌艺技能",570,310,200));
		list.add(step("点击\\c[255,255,0]关闭\\c[255,255,255]，等一下练习结束我会通知你的。",570,415,140));
		list.add(step("艺人最重要的就是\\c[255,255,0]通告\\c[255,255,255]了\\n我的通告安排也就全交给你啦！"));
		list.add(step("按照提示，点击下方的\\c[255,255,0]通告\\c[255,255,255]按钮",200,272,740));
		list.add(step("然后点击\\c[255,255,0]SIM公司\\c[255,255,255]的通告",450,450,160));
		list.add(step("点击\\c[255,255,0]舒适达牙膏\\c[255,255,255]的通告，再点击\\c[255,255,0]接通告\\c[255,255,255]",570,140,150));
		list.add(step("点击\\c[255,255,0]关闭\\c[255,255,255]",450,430,85));
		list.add(step("点击\\c[255,255,0]关闭\\c[255,255,255]，通告结束我也会通知你的~",450,430,85));
		list.add(step("当然，我所有出通告、走机场的衣服\\n也要你来帮我搭配~"));
		list.add(step("点击下方的\\c[255,255,0]衣柜\\c[255,255,255]按钮，来为我换装",200,360,740));
		list.add(step("点击第二套服装",570,220,220));
		list.add(step("点击\\c[255,255,0]装备\\c[255,255,255]为我换上你挑的衣服",570,410,415));
		list.add(step("点击\\c[255,255,0]关闭\\c[255,255,255]",570,430,90));
		list.add(step("太棒了！这么快就熟悉了所有的工作\\n看来让你做我的助理完全没有问题！"));
		list.add(step("如果觉得助理工作太枯燥，就点击屏\\n幕上的我和我说说话吧~"));
		list.add(step("那么，期待接下来我们的相处，Fighting！"));
		
		list.add(step(""));
	}
	
	/**
	 * Default layout puts the panel at y 200 and the pointer at (480, 0).
	 */
	public DTeach step(String txt){
		return new DTeach(txt,200,480,0);
	}
	
	public DTeach step(String txt,int y,int px,int py){
		return new DTeach(txt,y,px,py);
	}
	
}
