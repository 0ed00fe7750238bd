/*
 * A drawable sprite backed by a Bitmap and built on XPlane. Each new sprite adds itself to the
 * static list that XRender sorts and draws every frame, and it stays there until disposeMin
 * removes it. The drawing methods paint into the bitmap through a Canvas, and updateBitmap hands
 * the bitmap to the base class's loadBitmap. Disposed bitmaps are queued in freed so the GL thread
 * can delete their textures. The touch tests map the XInput position into the bitmap's pixels.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meltera.root.shape.XPlane;

public class XSprite extends XPlane {
	/**
	 * Shared with XRender, which sorts it and copies it to an array every frame.
	 */
	static final List<XSprite> list = Collections.synchronizedList(new ArrayList<XSprite>());
	/**
	 * Bitmaps whose textures XRender deletes on its next frame, after which it clears this list.
	 */
	static final List<Bitmap> freed = Collections.synchronizedList(new ArrayList<Bitmap>());
	public int width, height;
	public Object tag;
	/**
	 * Starts at XVal.FONT_SIZE; size and colour codes in drawn text change it for later draws.
	 */
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XSprite(Bitmap bitmap) {
		this(bitmap, null);
	}
	public XSprite(Bitmap bitmap, XViewport viewport) {
		super(bitmap);
		this.viewport = viewport;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		paint.setTextSize(XVal.FONT_SIZE);
		// Registered on construction, so the sprite is drawn from the next frame until disposeMin.
		list.add(this);
	}
	public XSprite(int width, int height, XViewport viewport) {
		this(XBitmap.CBitmap(width, height), viewport);
	}
	public void setZ(int z) {
		this.z = z;
	}
	public void setBitmap(Bitmap bitmap) {
		// Width and height follow the new bitmap; the old bitmap is not queued in freed here.
		initTexture(bitmap);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public void clearBitmap() {
		mBitmap.eraseColor(Color.TRANSPARENT);
	}
	public void updateBitmap() {
		loadBitmap(mBitmap);
	}
	/**
	 * Order: the bitmap is queued and recycled, the sprite is unlisted, then the reference is
	 * dropped, so getBitmap returns null afterwards.
	 */
	public void dispose() {
		disposeBitmap();
		disposeMin();
		mBitmap = null;
	}
	public void disposeMin() {
		list.remove(this);
	}
	public void disposeBitmap() {
		if (mBitmap == null) return;
		// Queued before recycling; XRender uses the bitmap only as a key to find its texture id.
		freed.add(mBitmap);
		mBitmap.recycle();
	}
	public void drawText(String str) {
		drawText(str, 0, 0);
	}
	public void drawText(String str, int x, int y) {
		drawLines(str, x, y, XVal.FONT_COLOR, null);
	}
	public void drawText(String str, int x, int y, int type, XColor outline) {
		drawLines(str, x, y, XVal.FONT_COLOR, outline);
	}
	public void drawText(String str, int x, int y, XColor color, float size) {
		// The size stays on the sprite's paint for later drawText calls.
		paint.setTextSize(size);
		drawLines(str, x, y, color, null);
	}
	private void drawLines(String str, int x, int y, XColor color, XColor outline) {
		// Sets the colour on each call; colour codes in str override it for the rest of the
		// string, and the last one stays on the paint.
		paint.setARGB(color.alpha, color.red, color.green, color.blue);
		XFont.Walk(str, paint, new Canvas(mBitmap), x, y, outline);
	}
	public void drawRect(Rect rect, XColor color) {
		Paint p = new Paint();
		p.setARGB(color.alpha, color.red, color.green, color.blue);
		new Canvas(mBitmap).drawRect(rect, p);
	}
	public void drawBitmap(Bitmap bitmap, int x, int y, boolean dispose) {
		new Canvas(mBitmap).drawBitmap(bitmap, x, y, null);
		if (dispose) bitmap.recycle();
	}
	public void drawNum(XFont font, int value, int x, int y) {
		Canvas canvas = new Canvas(mBitmap);
		String s = String.valueOf(value);
		// The digit bitmap is read as ten equal cells for 0 to 9. With a cell width of 12, the
		// value 12 copies cell 1 (x 12 to 24) to x and cell 2 (x 24 to 36) to x + 12.
		int w = font.digits.getWidth() / 10, h = font.digits.getHeight();
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			canvas.drawBitmap(font.digits, new Rect(d * w, 0, d * w + w, h), new Rect(x + i * w, y, x + i * w + w, y + h), null);
		}
	}
	public boolean isSelected() {
		return touchPoint() != null;
	}
	public boolean isSelectedO() {
		int[] p = touchPoint();
		// Also requires the touched pixel to be not fully transparent.
		return p != null && Color.alpha(mBitmap.getPixel(p[0], p[1])) != 0;
	}
	// The touch in the bitmap's pixels, or null when it is outside the sprite (or its viewport)
	private int[] touchPoint() {
		// Converts the screen touch to design coordinates by dividing by SZoom.
		float tx = XInput.TouchX / XVal.SZoom, ty = XInput.TouchY / XVal.SZoom;
		float left = x, top = y;
		if (viewport != null) {
			// A touch outside the sprite's viewport never counts as a hit.
			if (!viewport.IsIn()) return null;
			left += viewport.x + viewport.ox;
			top += viewport.y + viewport.oy;
		}
		int px = (int) ((tx - left) / zoomX), py = (int) ((ty - top) / zoomY);
		// tx and ty are checked before the cast, because the int cast truncates toward zero and
		// would turn -0.5 into a valid 0. Example: a touch at (110, 60) on a 32x32 sprite at (100,
		// 50) with zoom 1 gives pixel (10, 10).
		if (tx < left || ty < top || px >= width || py >= height) return null;
		return new int[]{px, py};
	}
}
