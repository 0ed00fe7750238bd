/*
 * Shows a monthly sign-in calendar as a grid of reward tiles in a scrolling viewport, with overlay
 * stamps for each day and one action button chosen for the selected day. init builds the sprites,
 * renders the tiles through makerData, selects today and scrolls toward its row; it must run
 * before Update. Update routes input by priority: an open message box, then scroll gestures, the
 * close button, the sign and fill buttons, and finally taps on tiles. Signing and filling run as
 * RT.Event objects: SEvent calls the server and stores a status in st, and EEvent applies that
 * status to the stamps, RV.dUser.sign and a toast.
 */
package game.mini_top;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XViewport;
import meltera.rt.XWeb;

import game.data.DDress;
import game.data.DSign;
import game.mini_other.MBase;
import game.mini_other.MMessageBox;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONObject;

public class MSign extends MBase
{	int day;
	XSprite back;
	XButton close;
	XSprite[] datas;
	/**
	 * Per-tile stamps: sign1 marks a signed day, sign3 a past unsigned day of type 3 or above, and
	 * sign2 any other past unsigned day.
	 */
	XSprite[] sign1;
	XSprite[] sign2;
	XSprite[] sign3;
	XSprite select;
	DSign selectData;
	int selectIndex;
	XViewport viewport;
	XButton enter;
	XButton fill;
	XButton over;
	XButton noEnter;
	/**
	 * Largest scroll offset, passed to RF.move_bar and RF.auto_bar.
	 */
	int endPos;
	XSprite mask;
	
	MMessageBox messageBox;
	
	public void init()
	{	
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		back = new XSprite(RF.loadBitmap("sign/back.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);
		mask = new XSprite(RV.Mask);
		mask.setZ(999);
		mask.opacity = 0;
		mask.fadeTo(1, 10);
		close = new XButton(RF.loadBitmap("break_a.png"), 
				RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(382);
		close.setY(135);
		close.setOpacity(0);
		close.setFade(1, 20);
		
		//进入的卷轴
		viewport = new XViewport(54, 230, 372, 372);
		viewport.setZ(1010);
		datas = new XSprite[RV.signs.size()];
		sign1 = new XSprite[datas.length];
		sign2 = new XSprite[datas.length];
		sign3 = new XSprite[datas.length];
		
		//签到条件图
		Bitmap signbmp1 = RF.loadBitmap("sign/sign_1.png");
		Bitmap signbmp2 = RF.loadBitmap("sign/sign_2.png");
		Bitmap signbmp3 = RF.loadBitmap("sign/sign_3.png");
		
		//制造数据
		for(int i = 0; i < sign1.length; i++)
		{
			sign1[i] = new XSprite(signbmp1, viewport);
			sign2[i] = new XSprite(signbmp2, viewport);
			sign3[i] = new XSprite(signbmp3, viewport);
			// Five columns on a 71 px pitch. For i = 7, 7 % 5 * 71 + 18 = 160 and 7 / 5 * 71 + 18
			// = 89. Stamps sit 6 px inside their tile's 12 px origin, and their z of i + 1 keeps
			// them above tile i.
			sign1[i].x = i % 5 * 71 + 18; 
			sign1[i].y = i / 5 * 71 + 18;
			sign1[i].z = i + 1;
			sign2[i].x = i % 5 * 71 + 18; 
			sign2[i].y = i / 5 * 71 + 18;
			sign2[i].z = i + 1;
			sign3[i].x = i % 5 * 71 + 18; 
			sign3[i].y = i / 5 * 71 + 18;
			sign3[i].z = i + 1;
			sign1[i].visible = false;
			sign2[i].visible = false;
			sign3[i].visible = false;
		}
		
		//正在选中的方框
		select = new XSprite(RF.loadBitmap("sign/select.png"), viewport);
		select.setZ(100);
		
		//生成按钮数据
		makerData();
		
		//签到按钮
		enter = new XButton(RF.loadBitmap("sign/sign_button1.png"),
				RF.loadBitmap("sign/sign_button2.png"), "", null, false);
		enter.setZ(1030);
		enter.setX(193);
		enter.setY(610);
		
		//补签按钮
		fill = new XButton(RF.loadBitmap("sign/sign_button1.png"),
				RF.loadBitmap("sign/sign_button2.png"), "", null, false);
		fill.setZ(1030);
		fill.setX(193);
		fill.setY(610);
		
		//结束按钮
		over = new XButton(RF.loadBitmap("sign/over_button.png"),
				RF.loadBitmap("sign/over_button.png"), "", null, false);
		over.setZ(1030);
		over.setX(193);
		over.setY(610);
		
		//未达成签到按钮
		Bitmap noBitmap = XBitmap.toGrayscale(RF.loadBitmap("sign/sign_button1.png"), true);
		noEnter = new XButton(noBitmap, noBitmap, "", null, false);
		noEnter.setZ(1030);
		noEnter.setX(193);
		noEnter.setY(610);
		
		//最大滚动范围
		endPos = datas.length / 5 * 80 + datas[0].height - viewport.height;

	
		updateSign(day - 1);
		viewport.oy = 360;
		// The target is negated and clamped so the last three rows stay in view. With 31 entries
		// the last start row is 6 - 3 = 3. Day 20 is row 3, which is not past 3, so the target is
		// -(3*71+12) = -225. Day 28 is row 5, so it is clamped to the same -225.
		viewport.ShiftingTo(0, 
				(day - 1) / 5 > datas.length / 5 - 3 ? 
				((datas.length / 5 - 3) * 71 + 12) * -1 : 
				((day - 1) / 5 * 71 + 12) * -1, 20);
		messageBox = new MMessageBox();
		isDispose = false;
	}
	
	/**
	 * Makes exactly one of the four stacked buttons visible for tile i, then moves the frame and
	 * the selection to it. Order matters: signed gives over, a past day of type 3 or above gives
	 * fill, today gives enter, and anything else gives noEnter.
	 */
	public void updateSign(int i)
	{
		DSign data = RV.signs.get(i);
		if(RV.dUser.sign[i] >= 1)
		{
			enter.setVisible(false);
			fill.setVisible(false);
			over.setVisible(true);
			noEnter.setVisible(false);
		}
		else if(day > i + 1 && RV.signs.get(i).type >= 3)
		{
			enter.setVisible(false);
			fill.setVisible(true);
			over.setVisible(false);
			noEnter.setVisible(false);
		}
	    else if(day >= i + 1 && (day <= i + 1 || RV.signs.get(i).type >= 3))
		{
			enter.setVisible(true);
			fill.setVisible(false);
			over.setVisible(false);
			noEnter.setVisible(false);
		}
	    else
	    {
	    	noEnter.setVisible(true);
	    	enter.setVisible(false);
			fill.setVisible(false);
			over.setVisible(false);
	    }
		selectIndex = i;
		select.x = i % 5 * 71 + 12;
		select.y = i / 5 * 71 + 12;
		selectData = data;
	}
	
	/**
	 * Renders each tile into a fresh 63x63 bitmap. Types below 3 use a generic icon, type 3 a
	 * dress image and type 4 a background image, each over a frame. The frame follows the item's
	 * lv: lv 3 uses frame_back_5 and lv 5 uses frame_back_3.
	 */
	public void makerData()
	{
		for(int i = 0; i < RV.signs.size(); i++)
		{
			Bitmap bmp = XBitmap.CBitmap(63, 63);
			Canvas canvas = new Canvas(bmp);
			datas[i] = new XSprite(bmp, viewport);
			String[] frameBacks = {"", "", "",
					"sign/frame_back_5.png",
					"sign/frame_back_4.png", 
					"sign/frame_back_3.png",  
			};
			String backPath = RV.signs.get(i).type >= 3 ?
					"sign/frame_back_2.png" : "sign/frame_back_1.png";
			Bitmap back = null;
			Paint paint = new Paint();
			Bitmap top = null;
			if(RV.signs.get(i).type < 3)
			{
				back = RF.loadBitmap(backPath);
				top = RF.loadBitmap("sign/icon_" + (RV.signs.get(i).type + 1) + ".png");
				canvas.drawBitmap(back, 0, 0, null);
				canvas.drawBitmap(top, 0, 0, null);		
			}
			else if(RV.signs.get(i).type == 3)
			{
				DDress dDress = RF.FindDress(RV.signs.get(i).id);
				back = RF.loadBitmap(frameBacks[dDress.lv]);
				top = RF.loadBitmap("sign/dress/" 
						+ RF.getDressPath(RV.signs.get(i).id));
				canvas.drawBitmap(back, 0, 0, null);
				// When a dress image fails to load, a placeholder is drawn over the frame instead.
				if(top == null) top = RF.loadBitmap("sign/dress/nopic.png");
				canvas.drawBitmap(top, 0, 0, null);
			}
			else if(RV.signs.get(i).type == 4)
			{
				DDress dDress = RF.FindBackground(RV.signs.get(i).id);
				back = RF.loadBitmap(frameBacks[dDress.lv]);
				top = RF.loadBitmap("sign/back/bg" 
						+ RV.signs.get(i).id + ".png");
				canvas.drawBitmap(back, 0, 0, null);
				if(top == null) top = RF.loadBitmap("sign/back/nopic.png");
				canvas.drawBitmap(top, 0,0,  null);
			}
			// The source bitmaps are released once they are drawn into the tile.
			back.recycle();
			top.recycle();
			
			paint.setTextSize(16f);
			// Centers the count label. The text is measured at size 16 and placed at x = (63 -
			// width) / 2, so a width of 23 gives x = 20.
			int textWidth = XFont.GetWidth("×" + RV.signs.get(i).num, paint); 
			datas[i].drawText("\\s[16]×" + RV.signs.get(i).num, 
					(63 - textWidth) / 2, 45, 2, XColor.Black());
			datas[i].x = i % 5 * 71 + 12; 
			datas[i].y = i / 5 * 71 + 12;
			datas[i].z = i;
			// Uses the same signed, fillable and past rules as updateSign, so the stamps agree
			// with the buttons.
			if(RV.dUser.sign[i] >= 1) sign1[i].visible = true;
			else if(RV.signs.get(i).type >= 3 && i + 1 < day)
			{
				sign3[i].visible = true;
			}
			else if(i + 1 < day) 
			{
				sign2[i].visible = true;
			}
		}
	}
	
	@Override
	public void Update()
	{
		if(!messageBox.isDispose)
		{
			messageBox.Update();
			return;
		}
		// A frame spent dragging or auto-scrolling returns early, so a drag never also presses a
		// button.
		if(RF.move_bar(viewport, endPos)) return;
		if(RF.auto_bar(viewport, endPos)) return;
		close.update();
		if(close.isClick()) 
		{
			dispose();
			return;
		}
		enter.update();
		if(enter.isClick())
		{
			RV.rTask.SetMainEvent(signEvent);
			return;
		}
		fill.update();
		if(fill.isClick())
		{
			// Filling needs VIP level 3. Type 0 items get their own refusal message.
			if(RV.dUser.viplv >= 3)
			{
				RV.rTask.SetMainEvent(fillEvent);
			}
			else if(selectData.type == 0) messageBox.init("体力不可补签呦~");
			else messageBox.init("VIP3 即可补签");
			return;
		}
		
		for(int i = 0; i < datas.length; i++)
		{
			if(datas[i].isSelected() && XInput.OnTouchUp)
			{
				// Clearing the release flag lets one touch select at most one tile.
				XInput.OnTouchUp = false;
				updateSign(i);
			}
		}
	}
	
	/**
	 * Requests today's sign-in (type=0). st is reset to -1 and stays there if there is no response
	 * or parsing throws, which EEvent reports as a lost connection. A positive status updates
	 * money and diamonds and reads the item and back rewards.
	 */
	RT.Event signEvent = new RT.Event()
	{
		int st = -1;
		@Override
		public boolean SEvent()
		{	
			st = -1;
			String url = RV.baseUrl + "m_sign.php?" + "uid=" + RV.dUser.uid
					+ "&one=" + URLEncoder.encode(RV.save.oneID)
					+ "&type=0";
			String s = XWeb.getUrl(url);
			if(s != null)
			{
				try 
				{
					// The JSON is taken from the second line of the response text.
					String rs = s.split("\\\n")[1];
					JSONObject js = new JSONObject(rs);
					st = js.getInt("status");
					if(st > 0)
					{
						RV.dUser.money = js.getInt("money");
						RV.dUser.diamond = js.getInt("dim");
						RF.ReadWard(js.getJSONObject("item"), 0);
						RF.ReadWard(js.getJSONObject("back"), 1);
					}
				}catch(Exception e){}
			}
			return false;
		}

		@Override
		public boolean EEvent()
		{
			if(st > 0)
			{
				// Marks today as signed and refreshes the buttons, so over replaces enter.
				sign1[day - 1].visible = true;
				RV.dUser.sign[day-1] = 1;
				updateSign(day- 1);
				MainActivity.ShowToast("签到成功");
			}
			else if(st == -1) MainActivity.ShowToast("已与服务器断开连接");
			else if(st == -2) MainActivity.ShowToast("数据库异常");
			else if(st == -10) MainActivity.ShowToast("已签到");
			else if(st == -13) MainActivity.ShowToast("VIP不足");
			return false;
		}
		
	};

	/**
	 * Same as signEvent but with type=1 and the 1-based day of the selected tile. On success it
	 * swaps that tile's sign3 stamp for sign1.
	 */
	RT.Event fillEvent = new RT.Event()
	{
		int st = -1;
		@Override
		public boolean SEvent()
		{	
			st = -1;
			String url = RV.baseUrl + "m_sign.php?" + "uid=" + RV.dUser.uid
					+ "&one=" + URLEncoder.encode(RV.save.oneID)
					+ "&type=1&day=" + (selectIndex + 1);
			String s = XWeb.getUrl(url);
			if(s != null)
			{
				try 
				{
					String rs = s.split("\\\n")[1];
					JSONObject js = new JSONObject(rs);
					st = js.getInt("status");
					if(st > 0)
					{
						RV.dUser.money = js.getInt("money");
						RV.dUser.diamond = js.getInt("dim");
						RF.ReadWard(js.getJSONObject("item"), 0);
						RF.ReadWard(js.getJSONObject("back"), 1);
					}
				}catch(Exception e){}
			}
			return false;
		}

		@Override
		public boolean EEvent()
		{
			if(st > 0)
			{
				sign1[selectIndex].visible = true;
				sign3[selectIndex].visible = false;
				RV.dUser.sign[selectIndex] = 1;
				MainActivity.ShowToast("补签成功");
			}
			else if(st == -1) MainActivity.ShowToast("已与服务器断开连接");
			else if(st == -2) MainActivity.ShowToast("数据库异常");
			else if(st == -10) MainActivity.ShowToast("已签到");
			else if(st == -13) MainActivity.ShowToast("VIP不足");
			return false;
		}
		
	};
	
	/**
	 * Releases every sprite and button created in init. It sets isDispose so the panel reports
	 * itself closed.
	 */
	public void dispose()
	{
		back.dispose();
		mask.disposeMin();
		close.dispose();
		for(int i = 0; i < datas.length; i++)
		{
			datas[i].dispose();	
			sign1[i].dispose();
			sign2[i].dispose();
			sign3[i].dispose();
		}
		enter.dispose();
		fill.dispose();
		over.dispose();
		noEnter.dispose();
		datas = null;
		select.dispose();
		viewport.dispose();
		messageBox.dispose();
		isDispose = true;
	}
}
