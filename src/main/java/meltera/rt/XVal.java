/*
 * Process-wide mutable statics: the Android context, the current scene, frame rate, debug flag,
 * font defaults, a bitmap-to-integer map, and a 480 by 800 game size whose ratios start as 2/480
 * and 2/800.
 */
package meltera.rt;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import weldavan.game.scene.SBase;

public class XVal {
	public static Context context;
	public static SBase scene;
	public static int FPS = 60;
	public static boolean DEBUG = false;
	public static Map<Bitmap, Integer> TMap = new HashMap<Bitmap, Integer>();
	public static XColor FONT_COLOR = XColor.White();
	public static int FONT_SIZE = 18;
	public static float ZoomBitmap = 1;
	public static int GWidth = 480, GHeight = 800;
	public static float SceneDX = 0, SceneDY = 0;
	public static float XRATIO = 2f / 480, YRATIO = 2f / 800;
	public static float SZoom = 1, SZoomF = 1;
}
