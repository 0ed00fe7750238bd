/*
 * Startup scene that prepares shared game state, shows a logo and a random loading tip, then
 * leaves for the login scene after a countdown. Init first calls makerRes, which makes sure a
 * file-list copy exists on external storage and replaces it with the bundled asset when the
 * asset's version is higher. Init then builds the shared mask, tutorial and task objects. Each
 * update call lowers wait, and at zero it releases the sprites, fetches server data and creates
 * SLogin with that response.
 */
package game.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XRWFile;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import weldavan.game.scene.SBase;

import game.data.DFileList;
import game.logic.LTeach;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Random;

public class SStart extends SBase {
	XSprite	back;
	XSprite	draw;
	String	response;
	/**
	 * Number of update calls before the scene switches; 140 calls here, reset again at the end of
	 * Init.
	 */
	int		wait	= 140;
	boolean	isStart	= false;

	@Override
	public void Init() {
		// 游戏初始化
		makerRes();

		// 得到Context
		XVal.context = RV.activity;
		// 创建遮罩图形
		RV.Mask = XBitmap.CBitmap(480, 800);
		// 创建教程对象
		RV.lTeach = new LTeach();
		// 绘制遮罩图形
		Canvas canvas = new Canvas(RV.Mask);
		// 创建画刷
		Paint p = new Paint();
		// Alpha 200 of 255 makes the black overlay mostly opaque.
		p.setColor(Color.argb(200, 0, 0, 0));
		// 绘制黑色矩形
		canvas.drawRect(new Rect(0, 0, 480, 800), p);
		// 默认背景
		back = new XSprite(RF.loadBitmap("logo.jpg"));
		// 创建任务对象
		RV.rTask = new RT();

		RV.date = new Date();

		draw = new XSprite(XBitmap.CBitmap(480, 50));
		draw.setZ(10);
		Paint pp = new Paint();
		pp.setTextSize(20);
		String stx[] = {
				"惊喜太多，正在加载"
				, "每天五次免费的抽卡不要错过哦~"
				, "每日礼包需要每天签到才能领取齐全哦"
				, "正在努力的加载啊……"
				, "在主界面点击头像可以更换头像哒"
				, "中午12点和晚上6点都可以领取体力哦"
				, "Now Loading....."
		};
		Random r = new Random();
		int i = r.nextInt(stx.length);
		draw.drawText("\\s[20]\\c[255,255,255]" + stx[i], 0, 0, 2, XColor.Black());
		// Right-aligns the tip with a 10-pixel margin on the 480-wide bitmap; for example, a tip
		// measured at 200 pixels wide starts at x = 270.
		draw.x = 470 - XFont.GetWidth(stx[i], pp);
		draw.y = 750;
		wait = 140;

	}

	public void makerRes() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String path = Environment.getExternalStorageDirectory() + "/idolgame_ff_sns/";
			File dir = new File(path);
			dir.mkdirs();
			String updatePath = path + "update/";
			File updateDir = new File(updatePath);
			updateDir.mkdirs();
			// 检查文件表
			File map = new File(path + "fmap.b");
			// A missing map is copied from assets first so the FileInputStream below has a file to
			// open.
			if (!map.exists()) {
				// 不存在则释放
				copyFileList(path);
			}
			try {
				FileInputStream ip = new FileInputStream(map);
				InputStream ip_old = XVal.context.getAssets().open("pack/fmap.b");

				DFileList assetList = new DFileList(new XRWFile(ip_old));
				ip_old.close();
				RV.fileList = new DFileList(new XRWFile(ip));
				ip.close();
				// Only a strictly higher asset version replaces the stored list; an equal or lower
				// version keeps the local copy.
				if (assetList.ver > RV.fileList.ver) {
					// 版本更新
					// 释放新的文件表
					copyFileList(path);
					FileInputStream ip_new = new FileInputStream(map);
					RV.fileList = new DFileList(new XRWFile(ip_new));
					ip_new.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 设置SD状态为true
			RV.isSD = true;
		} else {
			RV.isSD = false;
			MainActivity.ShowToast("您没有安装SD卡，不能运行游戏_(:з」∠)_");
		}
	}

	public void copyFileList(String path) {
		File map = new File(path + "fmap.b");
		try {
			OutputStream op = new FileOutputStream(map);
			byte[] b = new byte[1024];
			int c;
			InputStream ip = XVal.context.getAssets().open("pack/fmap.b");
			// read returns -1 at the end of the stream, so the loop stops there; each pass writes
			// only the c bytes actually read.
			while ((c = ip.read(b)) > 0) {
				op.write(b, 0, c);
			}
			ip.close();
			op.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update() {
		if (wait > 0) {
			wait--;
			if (wait == 0) {
				wait = -1;
				dispose();
				// The sprites are already released when this request runs, and its response
				// becomes the argument to SLogin.
				response = XWeb.getUrl(RV.configUrl + "server.php", 5000);
				XVal.scene = new SLogin(response);
			}
		}

	}

	@Override
	public void dispose() {
		draw.dispose();
		back.dispose();
	}
}
