/*
 * Draws a bar sprite over a background sprite and moves, layers, fades and disposes the two
 * together. setValue only stores the numbers, so the bar's width changes on the next update or
 * updateValue call.
 */
package meltera.rt;

import android.graphics.Bitmap;

public class XScrollbar {
	private XSprite back, bar;
	private int value, max;
	public XScrollbar(Bitmap back, Bitmap bar, int value, int max) {
		this.back = new XSprite(back);
		this.bar = new XSprite(bar);
		setValue(value, max);
		updateValue();
	}
	public void setX(int x) {
		back.x = x;
		bar.x = x;
	}
	public void setY(int y) {
		back.y = y;
		bar.y = y;
	}
	public void setZ(int z) {
		back.setZ(z);
		// The bar sits one layer above the background so it is drawn on top of it.
		bar.setZ(z + 1);
	}
	public void SetVisible(boolean visible) {
		back.visible = visible;
		bar.visible = visible;
	}
	public void setValue(int value, int max) {
		this.value = value;
		this.max = max;
	}
	public void update() {
		updateValue();
	}
	// the bar shows value/max of its width
	public void updateValue() {
		// The ratio is clamped to 0..1 and is 0 when max is not positive: value 3 and max 4 give
		// 0.75, while value 6 and max 4 give 1.
		bar.zoomX = max > 0 ? Math.max(0, Math.min(1, value / (float) max)) : 0;
	}
	public int width() {
		return back.width;
	}
	public void setOpacity(int opacity) {
		back.opacity = opacity;
		bar.opacity = opacity;
	}
	public void setFade(int opacity, int frames) {
		back.fadeTo(opacity, frames);
		bar.fadeTo(opacity, frames);
	}
	public void dispose() {
		back.dispose();
		bar.dispose();
	}
}
