/*
 * Shows a dating panel: a grid of date options built from RV.dates, a text panel for the selected
 * option, and start, cancel and speed-up buttons whose visibility follows that option's status.
 * init must run before Update, because Update reads now_date, messageBox and the buttons that init
 * creates. While the confirmation box is open, each Update passes input only to it. Once the box
 * closes with status 1, the mark it was opened with (1 start, 2 cancel, 3 speed-up) picks one of
 * three RT.Event objects for RV.rTask.SetMainEvent. Each event's SEvent sends m_date.php a type
 * (0, 3 or 2) and the option id, then parses the reply's second line as JSON into now_date and
 * user fields. Its EEvent then redraws the panel and shows a toast for the returned status.
 */
package game.mini_bottom;

import android.graphics.Bitmap;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XCheck;
import meltera.rt.XScrollbar;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import game.data.DDate;
import game.mini_other.MBase;
import game.mini_other.MMessageBox;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MDate extends MBase
{
	XSprite back, draw;
	/**
	 * One marker sprite per date option, with the same index as checks and RV.dates; it is visible
	 * only while that date's status is 1.
	 */
	XSprite[] dating;
	XSprite dateMask;
	XButton close;
	List<XCheck> checks;// 约会选项列表
	XButton start, cancel, speed;
	MMessageBox messageBox;
	XScrollbar bar;

	DDate now_date;
	/**
	 * Index of the highlighted option. updateDate sets it to data.id - 1, so it matches the checks
	 * index only when ids run 1, 2, 3… in RV.dates order.
	 */
	int select = 0;
	/**
	 * Frame countdown between automatic redraws of a running date. It is reset to XVal.FPS after
	 * each redraw, so with an FPS of 30 the panel is redrawn every 31st frame.
	 */
	int updateWait = 0;

	int[] old_lv;

	public void init()
	{
		back = new XSprite(RF.loadBitmap("date/date_back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);

		// 绘画对象
		draw = new XSprite(XBitmap.CBitmap(450, 500));
		draw.setZ(2070);
		draw.x = 50;
		draw.y = 420;

		// Sits at Z 999, just under the back at 1000, and fades in faster than the back.
		dateMask = new XSprite(RV.Mask);
		dateMask.setZ(999);
		dateMask.opacity = 0;
		dateMask.fadeTo(1, 10);

		// 关闭按钮
		close = new XButton(RF.loadBitmap("break_a.png"), RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(385);
		close.setY(130);
		close.setOpacity(0);
		close.setFade(1, 20);

		checks = new ArrayList<XCheck>();
		old_lv = new int[RV.skills.size()];

		dating = new XSprite[RV.dates.size()];
		Bitmap datingBitmap = RF.loadBitmap("date/date_now.png");
		for (int i = 0; i < RV.dates.size(); i++)
		{
			Bitmap bmp1 = RF.loadBitmap("date/date" + RV.dates.get(i).id + "_2.png");
			Bitmap bmp2 = RF.loadBitmap("date/date" + RV.dates.get(i).id + ".png");

			// 约会选项
			XCheck check = new XCheck(bmp1, bmp2, "", null, false);

			dating[i] = new XSprite(datingBitmap);
			dating[i].setZ(i + 1013);
			// Four options per row, 96 px apart across and 115 px down. For example, i = 5 gives
			// column 1, row 1, so x = 151 and y = 295.
			dating[i].x = i % 4 * 96 + 55;
			dating[i].y = i / 4 * 115 + 180;
			// The marker uses the check's position but a Z ten higher (i + 1013 against i + 1003).
			dating[i].visible = RV.dates.get(i).status == 1;

			check.setZ(i + 1003);
			check.setX(i % 4 * 96 + 55);
			check.setY(i / 4 * 115 + 180);

			// The tag carries the DDate so that hovering can hand it back to updateDate.
			check.tag = RV.dates.get(i);// 关联约会

			checks.add(check);
		}

		for (XCheck check : checks)
		{
			// This runs only after every check has been added, so each check receives the full
			// list of options.
			check.setOtherCheck(checks);
		}

		// Pre-selects the option at select, which is 0 on the first init.
		checks.get(select).clickBox();

		Bitmap bb1a = RF.loadBitmap("date/date_a.png");
		Bitmap bb1b = RF.loadBitmap("date/date_b.png");
		start = new XButton(bb1a, bb1b, "", null, false);
		start.setX(320);
		start.setY(590);
		start.setZ(2004);
		start.setVisible(false);

		Bitmap bb2a = RF.loadBitmap("date/close_date_a.png");
		Bitmap bb2b = RF.loadBitmap("date/close_date_b.png");
		cancel = new XButton(bb2a, bb2b, "", null, false);
		// Start and cancel share one position; updateDate makes only one of them visible at a
		// time.
		cancel.setX(320);
		cancel.setY(590);
		cancel.setZ(2005);
		cancel.setVisible(false);

		Bitmap bb3a = RF.loadBitmap("date/speed_date_a.png");
		Bitmap bb3b = RF.loadBitmap("date/speed_date_b.png");
		speed = new XButton(bb3a, bb3b, "", null, false);
		speed.setX(210);
		speed.setY(590);
		speed.setZ(2006);
		speed.setVisible(false);

		messageBox = new MMessageBox();

		// The bar shows gw_now out of 100. It is refreshed only after a successful speed-up.
		bar = new XScrollbar(RF.loadBitmap("date/date_bar1.png"), RF.loadBitmap("date/date_bar2.png"), RV.dUser.gw_now, 100);
		bar.setY(640);
		bar.setX(165);
		bar.setZ(2007);

		// Sets now_date, which Update dereferences on its first frame.
		updateDate((DDate) checks.get(select).tag);

		isDispose = false;
	}

	/** 刷新约会信息 */
	public void updateDate(DDate data)
	{
		// Redraws from scratch. Status -1 shows only start; status 1 shows cancel, speed-up and
		// the remaining time. Any other status leaves the buttons as they were.
		draw.clearBitmap();
		draw.drawText("\\s[25]" + data.name, 20, 20);

		if (data.status == -1)
		{
			start.setVisible(true);
			speed.setVisible(false);
			cancel.setVisible(false);
		} else if (data.status == 1)
		{
			// 绘画剩余时间
			draw.drawText("\\s[16]剩余时间：" + RF.makerTime(data.getTime(RV.date)), 190, 27);
			cancel.setVisible(true);
			speed.setVisible(true);
			start.setVisible(false);
		}

		String add = "";
		// The VIP bonus line appears only for viplv 4 or above, looked up in RV.vipConfig by that
		// level.
		if (RV.dUser.viplv >= 4)
		{
			add = "  \\c[255,255,0]+" + RV.vipConfig.get(RV.dUser.viplv).date_v + "%\\c[255,255,255]";
		}

		draw.drawText("\\s[16]增加好感值：" + data.add + add + "\\n" + //
				"需要钻石：" + data.diamond + "\\n" + //
				"需要时间：" + RF.makerTime(data.time), 15, 70);

		draw.drawText("\\s[14]亲密度 : \\c[210,10,10]" + RV.dUser.goodwill, 15, 222);
		draw.drawText("\\s[14]" + RV.dUser.gw_now + "/100", 200, 222);
		now_date = data;
		// now_date is the option that the confirmation handlers and all three events act on.
		select = data.id - 1;
		draw.updateBitmap();
	}

	@Override
	public void Update()
	{
		// 约会进行中时定时刷新
		if (now_date.status == 1)
		{
			// Runs only while the current date is in progress.
			if (updateWait == 0)
			{
				updateDate(now_date);
				updateWait = XVal.FPS;
			} else
			{
				updateWait--;
			}
		}

		// While the box is open it gets all input and nothing else updates this frame.
		if (!messageBox.isDispose)
		{
			messageBox.Update();
			return;
		} else if (messageBox.status == 1 && messageBox.mark == 1)
		{
			// Diamonds are checked on the client before the start request. Resetting mark to 0
			// makes the action fire once, not on every frame after the box closes.
			if (RV.dUser.diamond < now_date.diamond)
			{
				MainActivity.ShowToast("钻石不足");
			} else
			{
				// 发送约会消息
				RV.rTask.SetMainEvent(next_date);
			}

			messageBox.mark = 0;
			return;
		} else if (messageBox.status == 1 && messageBox.mark == 2)
		{
			// 取消约会
			RV.rTask.SetMainEvent(cancel_date);
			messageBox.mark = 0;
		}

		if (messageBox.status == 1 && messageBox.mark == 3)
		{
			// Speed-up compares against getDim(), not the start cost in diamond.
			if (RV.dUser.diamond < now_date.getDim())
			{
				MainActivity.ShowToast("钻石不足");
			} else
			{
				// 快速约会
				RV.rTask.SetMainEvent(speed_date);
			}

			messageBox.mark = 0;
		}

		close.update();
		if (close.isClick())
		{
			dispose();
			return;
		}

		for (int i = 0; i < checks.size(); i++)
		{
			XCheck check = checks.get(i);
			// Markers are refreshed every frame because the events change date statuses. Hovering
			// a check redraws the panel and ends the frame, so the action buttons are skipped that
			// frame.
			dating[i].visible = RV.dates.get(i).status == 1;
			check.update();
			if (check.mouseOn)
			{
				updateDate((DDate) check.tag);
				return;
			}
		}
		// 开始约会
		start.update();
		if (start.isClick())
		{
			// This only opens the confirmation box; the request is sent in a later frame, after
			// the box closes with status 1.
			messageBox.init("提醒", "是否花费" + now_date.diamond + "钻石开始约会呢？");
			messageBox.mark = 1;
			return;
		}
		// 取消约会
		cancel.update();
		if (cancel.isClick())
		{
			messageBox.init("提醒", "是否取消约会？（钻石不退回）");
			messageBox.mark = 2;
			return;
		}

		speed.update();
		if (speed.isClick())
		{
			messageBox.init("提醒", "是否使用" + now_date.getDim() + "颗钻石加速");
			messageBox.mark = 3;
			return;
		}

	}

	public void dispose()
	{
		back.dispose();
		dateMask.disposeMin();
		close.dispose();
		for (XCheck check : checks)
		{
			check.dispose();
		}
		for (int i = 0; i < dating.length; i++)
		{
			dating[i].dispose();
		}
		dating = null;
		start.dispose();
		cancel.dispose();
		speed.dispose();
		draw.dispose();
		bar.dispose();
		// Set last, so callers polling isDispose see it only after every sprite is released.
		isDispose = true;
	}

	RT.Event next_date = new RT.Event()
	{
		// Carries the status from SEvent to EEvent. It is reset to -1 first, so a null reply or a
		// failure before the status is read ends in the server-error toast.
		int st = -1;

		@Override
		public boolean SEvent()
		{
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl + "m_date.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID + "&type=" + 0 + "&id=" + now_date.id);
			if (s != null)
				try
				{
					JSONObject jo = new JSONObject(s.split("\\\n")[1]);
					st = jo.getInt("status");
					if (st == 1)
					{
						RV.dUser.diamond = jo.getInt("diamond");
						JSONObject date = jo.getJSONObject("date");
						// The start time comes from the server's date.time. Status 1 makes the
						// marker, remaining time, cancel and speed-up appear.
						now_date.Ctime = date.getInt("time");
						now_date.status = 1;
					}

				} catch (Exception e)
				{
				}
			return false;
		}

		@Override
		public boolean EEvent()
		{
			if (st == 1)
			{
				updateDate(now_date);
				MainActivity.ShowToast("约会【" + now_date.name + "】开始咯");
			} else if (st == -12)
			{
				MainActivity.ShowToast("约会还没结束呦（客户端异常，建议重开游戏）");
			} else if (st == -14)
			{
				MainActivity.ShowToast("没有足够的钻石（客户端异常，建议重开游戏）");
			} else
			{
				MainActivity.ShowToast("服务器异常");
			}

			return false;
		}
	};

	// 取消约会
	RT.Event cancel_date = new RT.Event()
	{
		int st = -1;

		@Override
		public boolean SEvent()
		{
			st = -1;
			// Type 3 cancels. On success the date goes back to not started (status -1, Ctime 0),
			// and the user's diamonds are left unchanged.
			String s = XWeb.getUrl(RV.baseUrl + "m_date.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID + "&type=" + 3 + "&id=" + now_date.id);
			if (s != null)
				try
				{
					JSONObject jo = new JSONObject(s.split("\\\n")[1]);
					st = jo.getInt("status");
					if (st == 1)
					{
						now_date.status = -1;

						now_date.Ctime = 0;
					}
				} catch (Exception e)
				{
				}
			return false;
		}

		@Override
		public boolean EEvent()
		{
			if (st == 1)
			{
				updateDate(now_date);
				MainActivity.ShowToast("成功取消约会");
			} else
			{
				MainActivity.ShowToast("网络异常");
			}

			return false;
		}
	};

	// 约会加速
	RT.Event speed_date = new RT.Event()
	{
		int st = -1;

		@Override
		public boolean SEvent()
		{
			st = -1;
			// Type 2 finishes the date at once. The reply's goodwill, gw_now and diamond replace
			// the user's values.
			String s = XWeb.getUrl(RV.baseUrl + "m_date.php?uid=" + RV.dUser.uid + "&one=" + RV.save.oneID + "&type=" + 2 + "&id=" + now_date.id);
			if (s != null)
				try
				{
					JSONObject jo = new JSONObject(s.split("\\\n")[1]);
					st = jo.getInt("status");
					if (st == 1)
					{
						now_date.status = -1;
						now_date.Ctime = 0;
						RV.dUser.goodwill = jo.getInt("goodwill");
						RV.dUser.gw_now = jo.getInt("gw_now");
						RV.dUser.diamond = jo.getInt("diamond");

						RV.rTask.drawTask("\\s[14]\\c[255,255,255]约会《" + now_date.name + "》完毕", 100, 10);

					}

				} catch (Exception e)
				{
				}
			return false;
		}

		@Override
		public boolean EEvent()
		{
			if (st == 1)
			{
				updateDate(now_date);
				// Moves the bar to the new gw_now so it matches the text panel.
				bar.setValue(RV.dUser.gw_now, 100);
				bar.updateValue();
				bar.update();
				MainActivity.ShowToast("加速成功");
			} else if (st == -15)
			{
				MainActivity.ShowToast("没有足够的钻石（客户端数据异常，建议重开游戏）");
			} else if (st == -12)
			{
				MainActivity.ShowToast("没有开始约会");
			} else
			{
				MainActivity.ShowToast("服务器异常");
			}

			return false;
		}
	};

}
