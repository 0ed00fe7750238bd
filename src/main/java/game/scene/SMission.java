/*
 * Runs one chat mission as a frame-driven scene: it plays the mission's events in order, showing
 * incoming messages after a timed delay and offering reply choices that add to a score shown as a
 * filling heart and a percentage. Each call to update gives the frame to the first active layer
 * only: the tutorial, then the level-up popup, then the end dialog, then the message box, and
 * finally the chat state machine. The state machine is held in shared counters (wait, waitScore,
 * waitEnd) and in the reply panel's type. makeTalk builds every bubble bitmap, both incoming and
 * player-side. When a high enough score finishes, the endMission event reports the result to the
 * server and opens the end dialog.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mingxing.sns.MainActivity;

import meltera.rt.XAudio;
import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import weldavan.game.scene.SBase;

import game.data.DEvent;
import game.data.DIf;
import game.data.DMapInfo;
import game.mini_bottom.MSmsEnd;
import game.mini_other.MLevelUp;
import game.mini_other.MMessageBox;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SMission extends SBase {

	DMapInfo data;
	XSprite back;
	XViewport viewport;
	/**
	 * draw holds the header text, drawScore the percentage label, and score the temporary
	 * "+points" image that animates after each choice.
	 */
	XSprite draw,drawScore,score;
	Bitmap[] skipBitmap;
	XSprite skip;
	Select select;
	MSmsEnd mEnd;
	MLevelUp levelUp;
	MMessageBox messageBox;
	List<XSprite> talks;
	Bitmap[] talkBmp1,talkBmp2;
	Bitmap[] talkBar;
	XSprite talkBars;
	heart heartView;
	
	/**
	 * Maximum characters per bubble line; makeTalk splits text by character count, not by pixel
	 * width.
	 */
	int wrap = 16;
	/**
	 * Index of the last event taken from data.list; starting at -1 makes the first nextPos call
	 * return index 0.
	 */
	int pos = -1;
	/**
	 * wait counts frames down until the pending incoming message is shown, waitIndex is the wait
	 * value at which the "typing" header appears, and waitEnd counts frames before the mission
	 * ends.
	 */
	int wait = 0,waitEnd = 0,waitIndex = 0;
	int selectScore = -1;
	/**
	 * Y position inside the chat viewport for the next bubble; each bubble advances it by its
	 * height plus 30.
	 */
	int nextTalkY = 10;
	int waitScore = 0; // 等待积分动画
	/**
	 * 300 points fill the heart, and each full 100 counts as one xin sent to the server.
	 */
	int scoreNum = 0;  // 聊天积分
	String talkmsg;
	boolean speed = false; // 加速
	
	public SMission(Object obj) {
		super(obj);
	}

	@Override
	public void Build(Object obj) {
		super.Build(obj);
		data = (DMapInfo) obj;
	}
	
	@Override
	public void Init() {		
		XAudio.StartBGM("music/message.mp3",80);
		
		// 背景
		back = new XSprite(RF.loadBitmap("mission/mission.jpg"));
		back.setZ(5010);
		
		// 对方名字
		draw = new XSprite(XBitmap.CBitmap(480,800));
		draw.setZ(5020);
		// Centres the name on the 480-pixel-wide screen.
		int x = (480 - XFont.GetWidth(data.who, draw.paint)) / 2;
		draw.drawText("\\c[255,255,255]\\s[20]"+data.who,x,30);
		draw.updateBitmap();
		
		// 积分百分比
		drawScore = new XSprite(XBitmap.CBitmap(200,100));
		drawScore.setZ(5080);
		drawScore.x = 418;
		drawScore.y = 27;
		drawScore.drawText("\\s[16]0%");
		
		talks = new ArrayList<XSprite>();
		// 对话框,love条,skip按钮
		talkBmp1 = new Bitmap[9];
		talkBmp2 = new Bitmap[9];
		for(int i=0;i<9;i++)
		{
			talkBmp1[i] = RF.loadBitmap("mission/talk/talk1_"+(i+1)+".png");
			talkBmp2[i] = RF.loadBitmap("mission/talk/talk2_"+(i+1)+".png");
		}
		talkBar = new Bitmap[2];
		talkBar[0] = RF.loadBitmap("mission/talking_bar1.png");
		talkBar[1] = RF.loadBitmap("mission/talking_bar2.png");
		skipBitmap = new Bitmap[2];
		skipBitmap[0] = RF.loadBitmap("mission/skip1.png");
		skipBitmap[1] = RF.loadBitmap("mission/skip2.png");
		skip = new XSprite(skipBitmap[1]);
		skip.setZ(5050);
		skip.x = 10;
		skip.y = 20;
		talkBars = new XSprite(talkBar[1]);
		// Pins the bottom bar to the bottom edge of the 800-pixel-high screen.
		talkBars.y = 800 - talkBars.height;
		talkBars.setZ(5030);
		heartView = new heart(390,3,5060);
		heartView.setValue(0);
		
		// 创建视口
		viewport = new XViewport(0, 87, 480, 640);
		viewport.setZ(5025);
		// 加分动画
		score = new XSprite(RF.loadBitmap("mission/score_0.png")); 
		score.x = 190;
		score.y = 356;
		score.setZ(5990);
		// Stays hidden until a reply is chosen, when update animates it in.
		score.opacity = 0;
		score.visible = false;
		// 选择对话
		select = new Select();
		// 信件发送完成
		mEnd = new MSmsEnd();
		// 升级
		levelUp = new MLevelUp();
		// 系统提示
		messageBox = new MMessageBox();
		
		selectScore = -1;
	}
	
	/**
	 * Builds one bubble bitmap from 32-pixel tiles, with an optional face and pointer. bmp ==
	 * talkBmp1 gives an incoming bubble with the face on the left; any other set gives the
	 * player's bubble with the face on the right. Reply buttons pass haveFace false, so no face
	 * column is reserved.
	 */
	private Bitmap makeTalk(String txt,Bitmap[] bmp,boolean haveFace)
	{
		String who = data.who;
		// A leading "\face[Name]" switches the face to Name; the first ']' ends the name, and the
		// prefix is stripped from the text.
		if(txt.indexOf("\\face[") == 0)
		{
			who = txt.substring(6, txt.indexOf("]"));
			txt = txt.substring(txt.indexOf("]")+1, txt.length());
		}
		txt = txt.replace("\\name", RV.dUser.name);
		
		// Line count rounds up, e.g. 40 characters with wrap 16 give 2.5, so 3 lines.
		float temp = txt.length()*1.0f/(wrap*1.0f);
		final int line = (int) Math.ceil(temp);
		Paint paint = new Paint();
		paint.setTextSize(16f);
		paint.setAntiAlias(true);
		
		int xsize = 0,ysize = 0;
		// Multi-line bubbles are always 7 middle tiles wide, with ceil(lines*25/32) rows, e.g. 3
		// lines give ceil(2.34) = 3 rows. A single line is sized by pixel width / 32, never fewer
		// than 2 tiles.
		if(line > 1)
		{
			xsize = 7;
			ysize = (int) Math.ceil(line*25.0f/32);
		}else{
			xsize = XFont.GetWidth(txt, paint) / 32;
			if(xsize <= 1) xsize = 2;
			ysize = 1;
		}
		int xhScore = 90,xh = 0;
		// A single row adds 10 pixels, so its height is 42; a face forces at least 72 so the face
		// image fits.
		int yh = (ysize*32)+((line==1)?10:0);
		
		if(yh < 72 && haveFace) yh = 72;
		if(!haveFace) xhScore = 0; // 如果无用到脸
		
		// Width is two end columns plus the middle tiles, plus 90 for the face when present, e.g.
		// 90 + (7+2)*32 = 378 for a multi-line incoming bubble.
		Bitmap talk = XBitmap.CBitmap(xhScore + ((xsize+2)*32), yh);
		Canvas g = new Canvas(talk);
		Bitmap face = null;
		
		Bitmap pos = null;
		if(bmp == talkBmp1)
		{
			pos = RF.loadBitmap("mission/talk/talk_pos1.png");
			if(haveFace)
			{
				face = RF.loadBitmap("face/"+RV.faceName.get(who));
				if(face==null) face = RF.loadBitmap("face/404.png");
				
				xh = 90;
				if(haveFace) g.drawBitmap(face,0,0,paint);
			}
		}else{
			if(haveFace)
			{
				if(RV.dUser.face < 100)
					face = RF.loadBitmap("face/"+RF.getPlayerFace(RV.dUser.face));
				else
					face = XBitmap.SDBitmap(RF.getPlayerFace(RV.dUser.face));
				
				// The player face is right-aligned, 72 pixels in from the bubble's right edge.
				g.drawBitmap(face,(xsize+2)*32+xhScore-72,0,paint);
			}
			pos = RF.loadBitmap("mission/talk/talk_pos2.png");
		}
		
		// The face is already copied onto the canvas, so its bitmap can be freed here.
		if(face != null) face.recycle();
		
		// 预设背景
		for(int i=0;i<ysize;i++)
		{
			for(int j=0;j<xsize;j++)
			{
				// With only one row, the bottom pieces are drawn at y 10 over the top pieces,
				// giving the 42-pixel single-line bubble.
				if(i==0 && j==0 && ysize==1)
				{
					g.drawBitmap(bmp[0],xh+0,0,paint);
					g.drawBitmap(bmp[1],xh+32+j*32,0,paint);
					g.drawBitmap(bmp[5],xh+0,10,paint);
					g.drawBitmap(bmp[6],xh+32+j*32,10,paint);
				}else
				if(i==0 && j==xsize-1 && ysize==1)
				{
					g.drawBitmap(bmp[2],xh+64+j*32,0,paint);
					g.drawBitmap(bmp[1],xh+32+j*32,0,paint);
					g.drawBitmap(bmp[7],xh+64+j*32,i*32+10,paint);
					g.drawBitmap(bmp[6],xh+32+j*32,i*32+10,paint);
				}else
				if(i==0 && ysize==1)
				{
					g.drawBitmap(bmp[1],xh+32+j*32,0,paint);
					g.drawBitmap(bmp[6],xh+32+j*32,i*32+10,paint);
				}else
				if(i==0 && j==0)
				{
					g.drawBitmap(bmp[0],xh+0,0,paint);
					g.drawBitmap(bmp[1],xh+32+j*32,0,paint);
				}else
				if(i==0 && j==xsize-1)
				{
					g.drawBitmap(bmp[2],xh+64+j*32,0,paint);
					g.drawBitmap(bmp[1],xh+32+j*32,0,paint);
				}else
				if(i==0)
				{
					g.drawBitmap(bmp[1],xh+32+j*32,0,paint);
				}else
				if(i==ysize-1 && j==0)
				{
					g.drawBitmap(bmp[5],xh+0,i*32,paint);
					g.drawBitmap(bmp[6],xh+32+j*32,i*32,paint);
				}else
				if(i==ysize-1 && j==xsize-1)
				{
					g.drawBitmap(bmp[7],xh+64+j*32,i*32,paint);
					g.drawBitmap(bmp[6],xh+32+j*32,i*32,paint);
				}else
				if(i==ysize-1)
				{
					g.drawBitmap(bmp[6],xh+32+j*32,i*32,paint);
				}else
				if(j==0)
				{
					g.drawBitmap(bmp[3],xh+0,i*32,paint);
					g.drawBitmap(bmp[8],xh+32+j*32,i*32,paint);
				}else
				if(j==xsize-1)
				{
					g.drawBitmap(bmp[4],xh+64+j*32,i*32,paint);
					g.drawBitmap(bmp[8],xh+32+j*32,i*32,paint);
				}else
				{
					g.drawBitmap(bmp[8],xh+32+j*32,i*32,paint);
				}
			}
		}
		paint.setARGB(255, 27, 27, 27);
		
		if(haveFace)
		{
			if(bmp == talkBmp1)
			{
				// The pointer sits just right of the 90-pixel face column on incoming bubbles, and
				// 91 pixels in from the right edge on the player's.
				g.drawBitmap(pos,78,10,paint);
			}else{
				g.drawBitmap(pos,xhScore+((xsize+2)*32)-91,10,paint);
			}			
		}
		pos.recycle();
		
		// 绘制文字
		for(int i=0;i<line;i++)
		{
			if(i == line-1)
				g.drawText(txt.substring(wrap*i, txt.length()),xh+16,i*20+25,paint);
			else
				g.drawText(txt.substring(wrap*i, wrap+(wrap*i)),xh+16,i*20+25,paint);
		}
			
		return talk;
	}

	@Override
	public void update() {
		// While the tutorial is active, only its steps 9 and 10 drive the scene here; other steps
		// fall through to nothing this frame.
		if(RV.lTeach.update())
		{
			if(RV.lTeach.index == 9)
			{
				talkBars.setZ(100001);
				// Step 9 raises the bar above the tutorial layer and waits for a tap below y 720
				// (scaled) to open the reply panel.
				if(XInput.OnTouchClick() && XInput.TouchY > 720*XVal.SZoom)
				{
					select.ShowDif();
					select.type = 2;
					talkBars.setZ(5030);
					XInput.OnTouchUp = true;
					RV.lTeach.next();
				}
			}
			if(RV.lTeach.index == 10)
			{
				select.viewport.setZ(100001);
				for(int i=0;i<select.list.size();i++)
				{
					select.list.get(i).update();
					if(select.list.get(i).isClick())
					{
						select.viewport.setZ(5100);
						talkBars.setBitmap(talkBar[1]);
						DIf d = (DIf) select.list.get(i).tag;
						Bitmap bmp = makeTalk(d.msg,talkBmp2,true);
						XSprite sp = new XSprite(bmp,viewport);
						sp.x = 470 - bmp.getWidth();
						sp.setZ(5050);
						sp.y = nextTalkY;
						nextTalkY += bmp.getHeight()+30;
						// Scrolls so the new bubble's bottom is visible, e.g. nextTalkY 700 in a
						// 640-high viewport shifts oy to -60.
						if(nextTalkY >= viewport.height)
							viewport.ShiftingTo(0, (nextTalkY - viewport.height)*-1, 10);
						
						scoreNum += d.add;
						score.disposeBitmap();
						score.setBitmap(RF.loadBitmap("mission/score_"+d.level+".png"));
						score.zoomX = 0.1f;
						score.zoomY = 0.1f;
						score.x = 235;
						score.y = 395;
						score.fadeTo(1,20);
						score.scaleTo(1f,1f,20);
						score.slideTo(190,365,20);
						score.visible = true;
						waitScore = 80;
						
						talks.add(sp);
						select.ClickDIf();
						select.type = 0;
						XInput.OnTouchUp = true;
						RV.lTeach.next();
						break;
					}
				}
				// At step 10 the rest of update is skipped until a reply is picked.
				return;
			}
		}else{
			// Each popup takes the frame exclusively until it reports isDispose, so chat timing
			// pauses underneath it.
			if(!levelUp.isDispose)
			{
				levelUp.Update();
			}else{
				if(!mEnd.isDispose)
				{
					mEnd.Update();
				}else{
					if(mEnd.isRestart)
					{
						this.restart();
						mEnd.isRestart = false;
					}else
					if(mEnd.isClose)
					{
						this.dispose();
						XVal.scene = new SMain(data);
					}else{
						if(!messageBox.isDispose)
						{
							messageBox.Update();
						}else{
							// Confirmation of the back-button prompt (mark 1) opens the end dialog
							// once; status is reset so it does not repeat.
							if(messageBox.status == 1 && messageBox.mark == 1)
							{
								messageBox.status = 0;
								mEnd.init();
							}
							// Speed can be turned off freely, but turning it on needs a cleared
							// mission (xin > 0) or VIP level 1 or higher; otherwise a notice with
							// mark 2 is shown.
							if(skip.isSelected() && XInput.OnTouchUp)
							{
								// 未通关且VIP小于1时不能加速
								XInput.OnTouchUp = false;
								if(speed)
								{
									skip.setBitmap(skipBitmap[1]);
									speed = false;
								}else{
									if(data.xin <= 0 && RV.dUser.viplv<1)
									{
										messageBox.mark = 2;
										messageBox.init("提示","拥有VIP1级以上，或者通关关卡即可\\n使用加速功能。","确定","");
									}else{
										skip.setBitmap(skipBitmap[0]);
										speed = true;
									}
								}
							}
							if(XInput.BackButton)
							{
								messageBox.mark = 1;
								messageBox.init("警告","是否结束当前关卡?","确定","取消");
							}
							
							// Only one of these timed phases runs per frame: ending, then score
							// animation, then chat.
							if(waitEnd > 0)
							{
								waitEnd--;
								if(waitEnd == 0)
								{
									// Under 100 points the end dialog opens without contacting the
									// server; otherwise the endMission event is queued.
									if(scoreNum < 100)
									{
										mEnd.init();
									}else{
										RV.rTask.SetMainEvent(endMission);
									}
								}
							}else
							if(waitScore > 0)
							{
								// waitScore is set to 80 on each choice: the image grows in during
								// the first 20 frames, starts flying to the top right at 20 frames
								// left, and the heart updates when it reaches 0.
								waitScore--;
								if(waitScore == 20)
								{
									score.scaleTo(0.1f,0.1f,20);
									score.slideTo(450,10,20);
									score.fadeTo(0,30);
								}
								if(waitScore == 0)
								{
									// The heart fills at 300 points, e.g. 150 points give 0.5 and
									// "50%". The label is capped at 100 and moved left to fit
									// three digits.
									float v = scoreNum*1.0f/300.0f;
									heartView.setValue(v);
									v = v*100;
									if(v>=100)
									{
										v = 100;
										drawScore.x = 408;
									}
									drawScore.clearBitmap();
									drawScore.drawText("\\s[16]"+(int)v+"%", 0, 0, 2, XColor.Black());
									drawScore.updateBitmap();
								}
							}else
							if(selectScore > 0)
							{
								
							}else{
								if(wait > 0)
								{
									// While either bar helper returns true, the countdown pauses
									// for this frame.
									if(RF.move_bar(viewport,nextTalkY - viewport.height))
										return;
									if(RF.auto_bar(viewport,nextTalkY - viewport.height))
										return;
									
									wait--;
									if(speed) wait = 0;
									
									// With waitIndex = wait-30, the "typing" header appears 30
									// frames after the delay starts.
									if(wait==waitIndex)
									{
										draw.clearBitmap();
										int x = (480 - XFont.GetWidth("对方正在输入中",draw.paint)) / 2;
										draw.drawText("\\c[255,255,255]\\s[20]对方正在输入中",x,30);
										draw.updateBitmap();
									}
									
									// When the delay ends, the incoming bubble is added on the
									// left and the header goes back to the contact's name.
									if(wait==0)
									{
										Bitmap bmp = makeTalk(talkmsg,talkBmp1,true);
										XSprite sp = new XSprite(bmp,viewport);
										sp.x = 10;
										sp.setZ(5050);
										sp.y = nextTalkY;
										nextTalkY += bmp.getHeight()+30;
										if(nextTalkY >= viewport.height)
										{
											viewport.ShiftingTo(0, (nextTalkY - viewport.height)*-1, 10);
										}
										talks.add(sp);
										
										draw.clearBitmap();
										int x = (480 - XFont.GetWidth(data.who,draw.paint)) / 2;
										draw.drawText("\\c[255,255,255]\\s[20]"+data.who,x,30);
										draw.updateBitmap();
									}
								}else{
									// Type 1 means choices are waiting behind the bar; a tap on
									// the bar area opens the panel.
									if(select.type == 1)
									{
										if(RF.move_bar(viewport,nextTalkY - viewport.height))
											return;
										if(RF.auto_bar(viewport,nextTalkY - viewport.height))
											return;
										if(XInput.OnTouchClick() && XInput.TouchY > 720*XVal.SZoom)
										{
											select.ShowDif();
											select.type = 2;
										}
									}else
									if(select.type == 2)
									{
										// Type 2 means the panel is open: input is ignored while
										// it slides, and a release above its top edge (endY)
										// closes it.
										if(select.isMove()) return;
										if(XInput.OnTouchUp && XInput.TouchY < select.endY*XVal.SZoom)
										{
											select.HideDIf();
											select.type = 1;
											XInput.OnTouchUp = false;
											return;
										}
										for(int i=0;i<select.list.size();i++)
										{
											select.list.get(i).update();
											if(select.list.get(i).isClick())
											{
												talkBars.setBitmap(talkBar[1]);
												DIf d = (DIf) select.list.get(i).tag;
												Bitmap bmp = makeTalk(d.msg,talkBmp2,true);
												XSprite sp = new XSprite(bmp,viewport);
												sp.x = 470 - bmp.getWidth();
												sp.setZ(5050);
												sp.y = nextTalkY;
												nextTalkY += bmp.getHeight()+30;
												if(nextTalkY >= viewport.height)
													viewport.ShiftingTo(0, (nextTalkY - viewport.height)*-1, 10);
												
												scoreNum += d.add;
												score.disposeBitmap();
												score.setBitmap(RF.loadBitmap("mission/score_"+d.level+".png"));
												score.zoomX = 0.1f;
												score.zoomY = 0.1f;
												score.x = 235;
												score.y = 395;
												score.fadeTo(1,20);
												score.scaleTo(1f,1f,20);
												score.slideTo(190,365,20);
												score.visible = true;
												waitScore = 80;
												
												talks.add(sp);
												select.ClickDIf();
												select.type = 0;
												break;
											}
										}
									}else{
										// Reached only when nothing is pending, so each event
										// starts after the previous one is fully shown or
										// answered.
										DEvent e = nextPos();
										if(e == null)
										{
											// After the last event, the mission waits two seconds
											// of frames before ending.
											waitEnd = XVal.FPS*2;
										}else
										if(e.type == 0)
										{
											// Delay is the event's seconds times FPS, e.g. 3 s at
											// 60 FPS gives 180 frames. It is at least 1, so the
											// wait branch always runs and shows the message.
											wait += speed?0:e.wait*XVal.FPS;
											if(wait==0) wait = 1;
											waitIndex = wait-30;
											talkmsg = e.msg;
										}else
										if(e.type == 1)
										{
											// A choice event highlights the bar and fills the
											// panel; the player must open it to answer.
											talkBars.setBitmap(talkBar[0]);
											select.setText(e.dif);
											select.type = 1;
											if(RV.lTeach.index == 6)
											{
												XInput.OnTouchUp = true;
												RV.lTeach.next();
											}
											XAudio.PlayerSE("music/sms_se.mp3",80);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clears the chat, score and event position so the events replay from the start, and scrolls
	 * the chat back to the top.
	 */
	public void restart()
	{
		pos = -1;
		waitEnd = 0;
		scoreNum = 0;
		nextTalkY = 10;
		drawScore.x = 418;
		heartView.setValue(0);
		drawScore.clearBitmap();
		drawScore.drawText("\\s[16]0%", 0, 0, 2, XColor.Black());
		drawScore.updateBitmap();
		for(int i=0;i<talks.size();i++)
			talks.get(i).dispose();
		talks.clear();
		
		viewport.oy = 0;
	}
	
	/**
	 * Returns null once past the end; pos keeps growing on further calls.
	 */
	private DEvent nextPos()
	{
		pos++;
		if(pos > data.list.size()-1)
		{
			return null;
		}else{
			return data.list.get(pos);
		}
	}
	
	/**
	 * select.dispose also frees most other scene sprites and shared bitmaps, so it must run here
	 * and after the talks are disposed.
	 */
	@Override
	public void dispose() {
		back.dispose();
		draw.dispose();
		for(int i=0;i<talks.size();i++)
			talks.get(i).dispose();
		talks.clear();
		viewport.dispose();
		select.dispose();
	}
	
	/**
	 * Reply panel that slides up from below the screen. type is 0 when hidden with no choices, 1
	 * when choices wait behind the bar, and 2 when the panel is open.
	 */
	private class Select
	{
		List<XButton> list;
		XViewport viewport;
		public int type;
		public int endY;
		int height;
		XSprite back;
		// 0.隐藏.1.显示,对话状态.2.选择状态
		
		public Select()
		{
			// The viewport starts 10 pixels left of the screen and 20 wider than it; oy 800 keeps
			// its content below the visible area.
			list = new ArrayList<XButton>();
			viewport = new XViewport(-10,0,500,800);
			viewport.setZ(5100);
			
			Bitmap bmp = XBitmap.CBitmap(500, 800);
			Canvas g = new Canvas(bmp);
			g.drawColor(Color.argb(255, 24, 20, 35));
			back = new XSprite(bmp,viewport);
			back.setZ(60);
			
			type = 0;
			viewport.oy = 800;
		}
		
		/**
		 * Rebuilds the buttons as faceless player bubbles, right-aligned and stacked with 10-pixel
		 * gaps. For example, heights 42 and 96 give height 168 and endY 632, the panel's top when
		 * shown.
		 */
		public void setText(List<DIf> data)
		{
			for(int i=0;i<list.size();i++)
				list.get(i).dispose();
			list.clear();
			int height = 10;
			for(int i=0;i<data.size();i++)
			{
				Bitmap bmp = makeTalk(data.get(i).msg,talkBmp2,false);
				XButton button = new XButton(bmp,bmp,"",viewport,false);
				button.setX(460 - bmp.getWidth());
				button.setY(height);
				height += bmp.getHeight()+10;
				button.setZ(70);
				
				button.tag = data.get(i);
				list.add(button);
			}
			this.height = height;
			this.endY = 800 - height;
			viewport.oy = 800;
		}
		
		/**
		 * If the chat is already scrolled, it moves up by a further 808-endY (the panel height
		 * plus 8) so recent bubbles stay above the panel.
		 */
		public void ShowDif()
		{
			if(SMission.this.viewport.oy < 0)
				SMission.this.viewport.ShiftingTo(0, SMission.this.viewport.oy - (808-this.endY), 20);
			talkBars.slideTo(0, 800 - talkBars.height - this.height, 20);
			viewport.ShiftingTo(0, this.endY, 20);
		}
		
		public void HideDIf()
		{
			if(SMission.this.viewport.oy < 0)
				SMission.this.viewport.ShiftingTo(0, SMission.this.viewport.oy + (808-this.endY), 20);
			talkBars.slideTo(0, 800 - talkBars.height, 20);
			viewport.ShiftingTo(0, 800, 20);
		}
		
		/**
		 * Unlike HideDIf, this leaves the chat scroll to the caller, which has just set it for the
		 * new bubble.
		 */
		public void ClickDIf()
		{
			talkBars.slideTo(0, 800 - talkBars.height, 20);
			viewport.ShiftingTo(0, 800, 20);
		}
		
		public boolean isMove()
		{
			return viewport.isShifting();
		}
		
		public void dispose()
		{
			back.dispose();
			for(int i=0;i<list.size();i++)
				list.get(i).dispose();
			list.clear();
			viewport.dispose();
			
			mEnd.Dispose();
			score.dispose();
			drawScore.dispose();
			for(int i=0;i<talkBmp1.length;i++)
			{
				talkBmp1[i].recycle();
				talkBmp1[i] = null;
			}
			talkBmp1 = null;
			for(int i=0;i<talkBmp2.length;i++)
			{
				talkBmp2[i].recycle();
				talkBmp2[i] = null;
			}
			talkBmp2 = null;
			talkBar[0].recycle();
			talkBar[1].recycle();
			talkBars.dispose();
			talkBar = null;
			skipBitmap[0].recycle();
			skipBitmap[1].recycle();
			skip.dispose();
			skipBitmap = null;
			heartView.dispose();
		}
	}
	
	/**
	 * Heart meter: a background sprite with two overlay sprites clipped by a viewport whose top
	 * moves to show the filled part.
	 */
	public class heart {
		XViewport viewport;
		/**
		 * Field initialisers run before the constructor body, so back.width and back.height are
		 * already known there.
		 */
		XSprite back = new XSprite(RF.loadBitmap("mission/heart_bar0.png"));
		XSprite top1,top2;

		int baseY;

		public heart(int x, int y, int z) {
			viewport = new XViewport(x, y, back.width + 20, back.height + 20);
			top1 = new XSprite(RF.loadBitmap("mission/heart_bar1.png"), viewport);
			top2 = new XSprite(RF.loadBitmap("mission/heart_bar2.png"), viewport);

			back.x = x;
			back.y = baseY = y;
			back.setZ(z);
			viewport.setZ(z + 1);
			top1.setZ(1);
			top2.setZ(2);
		}

		/** 设置进度 0.0 到 1.0,更新心形精灵 */
		public void setValue(float v) {
			// Lowers the viewport's top edge so only the bottom fraction v shows, and offsets the
			// overlays to stay aligned with back. For example, height 40, baseY 3 and v 0.25 give
			// viewport y 33 and overlay y -30.
			viewport.y = (int) (baseY + back.height - (back.height * v)); 
			top1.y = baseY - viewport.y;
			top2.y = baseY - viewport.y;
			top2.opacity = v;
		}

		public void dispose() {
			back.dispose();
			top1.dispose();
			top2.dispose();
		}
	}
	
	// 完成聊天之后回调
	RT.Event endMission = new RT.Event() {
		
		// Here back is an int array that shadows the scene's background sprite. st stays -1 unless
		// a response is parsed.
		int st = -1,addExp,items[],back[];
		boolean isup = false;
		
		@Override
		public boolean SEvent() {
			isup = false;
			st = -1;
			// xin uses integer division, e.g. 250 points send 2.
			String rs = XWeb.getUrl(RV.baseUrl+"m_mission.php?uid="+RV.dUser.uid+"&one="+URLEncoder.encode(RV.save.oneID)+"&mid="+data.id+"&xin="+(scoreNum/100));
			
			if(rs != null)
			{
				try {
					// The JSON is taken from the second line of the response.
					rs = rs.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					int status = jo.getInt("status");
					if(status==1)
					{
						// 成功
						data.xin = scoreNum/100;
						data.times = jo.getInt("times");
						RV.dUser.tl = jo.getInt("physical");
						// Computed before exp is overwritten, so it is the gain from this mission.
						addExp = jo.getInt("exp") - RV.dUser.exp;
						RV.dUser.exp = jo.getInt("exp");
						RV.dUser.goodwill = jo.getInt("goodwill");
						RF.ReadMission(jo.getJSONObject("mission"));
						
						items = new int[jo.getJSONArray("item").length()];
						for(int i=0;i<items.length;i++)
							items[i] = jo.getJSONArray("item").getInt(i);
						
						back = new int[jo.getJSONArray("back").length()];
						for(int i=0;i<back.length;i++)
							back[i] = jo.getJSONArray("back").getInt(i);
					}
					st = status;
					
					// 开始更新等级
					if(st==1)
					{
						if(RF.upLevel())
							isup = true;
					}
					// Returns false, with st left at -1, when there is no response or parsing
					// throws.
					return true;
				} catch (Exception e) {}
			}
			return false;
		}
		
		@Override
		public boolean EEvent() {
			// Any positive status opens the end dialog. Otherwise a toast shows "disconnected"
			// (-1) or "server error", and the scene exits to SStart.
			if(st > 0)
			{
				mEnd.Init(data.xin,addExp, items,back, data);
				if(isup) levelUp.Init();
				return true;
			}else
			if(st == -1)
			{
				MainActivity.ShowToast("已与服务器断开连接");
			}else{
				MainActivity.ShowToast("服务器异常");
			}
			SMission.this.dispose();
			XVal.scene = new SStart();
			return false;
		}
	};
}
