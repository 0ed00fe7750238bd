/*
 * Shows a wardrobe screen with two tabs, one for RV.wardrobe and one for RV.background, each drawn
 * as a scrolling grid of composed thumbnail buttons inside a viewport. The loadImage event, handed
 * to RV.rTask, builds the buttons for the tab in readType and computes endPos, the scroll limit
 * passed to RF.move_bar and RF.auto_bar. Update gives an open MDressDo all input, and when
 * MDressDo closes with isDress set, the whole screen is disposed. Clicking a thumbnail opens
 * MDressDo with that item and the current tab. Switching tabs disposes the current buttons and
 * queues loadImage again.
 */
package game.mini_bottom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XCheck;
import meltera.rt.XFont;
import meltera.rt.XSprite;
import meltera.rt.XViewport;

import game.data.DDress;
import game.mini_other.MBase;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

/** 衣柜背包页面 */
public class MDress extends MBase
{
	XSprite back;
	XSprite dressMask;
	XSprite dressSelector;
	public XButton close;
	List<XCheck> checks;
	public List<XButton> buttons;
	public XViewport viewport;
	public MDressDo mDressDo;

	public void init()
	{
		back = new XSprite(RF.loadBitmap("dress/back_choose.png"));
		back.setZ(1000);
		back.opacity = 0;
		back.fadeTo(1, 20);

		dressMask = new XSprite(RV.Mask);
		dressMask.setZ(999);
		dressMask.opacity = 0;
		dressMask.fadeTo(1, 10);

		// 关闭按钮
		close = new XButton(RF.loadBitmap("break_a.png"), RF.loadBitmap("break_b.png"), "", null, false);
		close.setZ(1001);
		close.setX(400);
		close.setY(80);
		close.setOpacity(0);
		close.setFade(1, 20);

		checks = new ArrayList<XCheck>();
		
		XCheck check1 = new XCheck(RF.loadBitmap("dress/dress_choose_2.png"), RF.loadBitmap("dress/dress_choose_1.png"), "", null, true);
		check1.setZ(1005);
		check1.setX(27);
		check1.setY(127);
		
		XCheck check2 = new XCheck(RF.loadBitmap("dress/background_choose_2.png"), RF.loadBitmap("dress/background_choose_1.png"), "", null, false);
		check2.setZ(1006);
		check2.setX(111);
		check2.setY(127);
		
		checks.add(check1);
		checks.add(check2);
		
		// Both tab checks share the same list.
		check1.setOtherCheck(checks);
		check2.setOtherCheck(checks);
		
		// Clips and scrolls the thumbnails and the selector frame; their coordinates are relative
		// to it.
		viewport = new XViewport(28, 175, 430, 550);
		viewport.setZ(1007);

		dressSelector = new XSprite(RF.loadBitmap("dress/e.png"), viewport);
		dressSelector.setZ(1007);
		// Stays hidden until loadImage finds the item currently in use.
		dressSelector.opacity = 0;

		// The first load uses readType 0, the wardrobe list.
		RV.rTask.SetMainEvent(loadImage);

		mDressDo = new MDressDo();
		
		isDispose = false;

	}

	@Override
	public void Update()
	{
		if (!mDressDo.isDispose)
		{
			mDressDo.Update();
			return;
		} else if(mDressDo.isDress)//换衣服事件
		{
			// Cleared before disposing, so the change-clothes result is handled only once.
			mDressDo.isDress = false;
			dispose();
			return;
		}
		
		// A frame that scrolls skips the close button, the tabs and the thumbnails.
		if (RF.move_bar(viewport, this.endPos) || RF.auto_bar(viewport, this.endPos))
		{
			return;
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
			check.update();
			if (check.mouseOn)
			{
				for(XButton button:buttons)
				{
					button.dispose();
				}
				
				buttons.clear();
				// buttons stays null until loadImage builds the new list. readType takes the tab
				// index: 0 for the wardrobe, 1 for backgrounds.
				buttons = null;
				readType = i;
				RV.rTask.SetMainEvent(loadImage);
				return;
			}
		}
		for(XButton button:buttons)
		{
			button.update();
			if(button.isClick())
			{
				mDressDo.init((DDress) button.tag,readType);
				// Only the first clicked thumbnail opens, with the tab type telling MDressDo which
				// list the item came from.
				break;
			}
		}

	}
	/**
	 * Only 0 and 1 are handled by loadImage.
	 */
	int readType = 0;// 0为读取衣柜，1为读取背景
	public void dispose()
	{
		back.dispose();
		dressSelector.dispose();
		dressMask.disposeMin();
		close.dispose();
		for (XCheck check : checks)
		{
			check.dispose();
		}
		
		for(XButton button:buttons)
		{
			button.dispose();
		}
		
		viewport.dispose();
		buttons.clear();
		checks.clear();
		isDispose = true;
	}

	/**
	 * Largest scroll offset. For example, 10 items fill (10 + 3) / 4 = 3 rows, so 3 * 156 - 550 =
	 * -82, which is negative when all rows fit.
	 */
	int endPos = 0;
	RT.Event loadImage = new RT.Event()
	{
		@Override
		public boolean SEvent()
		{
			buttons = new ArrayList<XButton>();

			List<DDress> list = null;
			if (readType == 0)
			{
				list = RV.wardrobe;
			} else if (readType == 1)
			{
				list = RV.background;
			}

			for (int i = 0; i < list.size(); i++)
			{
				DDress data = list.get(i);
				// Each 107x156 thumbnail layers a frame back chosen by data.lv, the item image and
				// a top frame for data.lv; any layer that fails to load is skipped.
				Bitmap bmp = XBitmap.CBitmap(107, 156);
				Canvas g = new Canvas(bmp);
				Bitmap top = null, bitmap = null, backg = null;
				backg = RF.loadBitmap("dress/middle_back" + data.lv + ".png");
				if (readType == 0)
				{
					bitmap = RF.loadBitmap("dress/middle/" + RF.getDressPath(data.id));
				} else if (readType == 1)
				{
					bitmap = RF.loadBitmap("kris_back/middle/bg" + data.id + ".png");
				}
				top = RF.loadBitmap("dress/middle_top" + data.lv + ".png");
				if (backg != null)
					g.drawBitmap(backg, 0, 0, null);
				if (bitmap != null)
					g.drawBitmap(bitmap, 0, 0, null);
				if (top != null)
					g.drawBitmap(top, 0, 0, null);
				
				if(!data.open)
				{
					Bitmap lock = RF.loadBitmap("dress/lock.png");
					g.drawBitmap(lock, 0, 0, null);
					// The lock image is recycled as soon as it is drawn into the thumbnail.
					lock.recycle();
				}
				
				XButton button = new XButton(bmp, bmp, " ", viewport, false);
				button.setZ(i);
				// Four per row in 107x156 cells. For example, i = 6 lands at x = 214, y = 156.
				button.setX(i % 4 * 107);
				button.setY(i / 4 * 156);
				button.tag = data;

				Paint paint = new Paint();
				paint.setTextSize(14);

				// Measured at text size 14 to match the \s[14] title, so the name ends 11 px from
				// the right edge.
				int w = XFont.GetWidth(data.name, paint);
				String color = "\\c[255,255,255]";
				// lv 2 to 5 each get a colour; any other lv stays white.
				if (data.lv == 2)
				{
					color = "\\c[92,232,85]";
				} else if (data.lv == 3)
				{
					color = "\\c[84,108,254]";
				} else if (data.lv == 4)
				{
					color = "\\c[132,51,254]";
				} else if (data.lv == 5)
				{
					color = "\\c[255,177,0]";
				}

				button.drawTitle("\\s[14]" + color + data.name, button.width() - w - 11, 125);

				if (readType == 0)
				{
					// The selector frame is placed 5 px inside the cell of the item in use,
					// compared against dress_index on the wardrobe tab and back_index on the
					// background tab.
					if (RV.dUser.dress_index == data.id)
					{
						dressSelector.opacity = 1;
						dressSelector.x = i % 4 * 107 + 5;
						dressSelector.y = i / 4 * 156 + 5;
					}
				} else if (readType == 1)
				{
					if (RV.dUser.back_index == data.id)
					{
						dressSelector.opacity = 1;
						dressSelector.x = i % 4 * 107 + 5;
						dressSelector.y = i / 4 * 156 + 5;
					}
				}

				buttons.add(button);
				
				// The source layers are no longer needed once drawn, while bmp stays with the
				// button.
				if(backg!=null)
				{
					backg.recycle();
				}
				
				if(bitmap!=null)
				{
					bitmap.recycle();
				}
				
				if(top!=null)
				{
					top.recycle();
				}
			}

			endPos = (buttons.size() + 3) / 4 * 156 - viewport.height;

			return false;
		}

		@Override
		public boolean EEvent()
		{

			return false;
		}
	};
}
