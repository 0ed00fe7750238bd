/*
 * Each rectangle adds itself to a static list on construction and leaves it on dispose. slideTo
 * animates the position and ShiftingTo the offset over a number of frames, and each update call
 * advances both by one frame. IsIn tests the touch point, divided by XVal.SZoom, against the
 * current rectangle.
 */
package meltera.rt;

import java.util.ArrayList;
import java.util.List;

public class XViewport {
	static final List<XViewport> list = new ArrayList<XViewport>();
	public int x, y, ox, oy, width, height;
	int z;
	private float stepOX, stepOY, stepX, stepY;
	private int endOX, endOY, shiftFrames, endX, endY, slideFrames;

	public XViewport(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		list.add(this);
	}
	public void setZ(int z) {
		this.z = z;
	}
	public void dispose() {
		list.remove(this);
	}
	public void ShiftingTo(int ox, int oy, int frames) {
		endOX = ox;
		endOY = oy;
		shiftFrames = frames;
		stepOX = (ox - this.ox) / (float) frames;
		stepOY = (oy - this.oy) / (float) frames;
		// With zero or fewer frames the step comes out infinite or NaN, but update never uses it
		// because the counter is not positive, so the value jumps here at once.
		if (frames <= 0) {
			this.ox = ox;
			this.oy = oy;
		}
	}
	public boolean isShifting() {
		return shiftFrames > 0;
	}
	public void slideTo(int x, int y, int frames) {
		endX = x;
		endY = y;
		slideFrames = frames;
		stepX = (x - this.x) / (float) frames;
		stepY = (y - this.y) / (float) frames;
		if (frames <= 0) {
			this.x = x;
			this.y = y;
		}
	}
	public boolean IsIn() {
		float tx = XInput.TouchX / XVal.SZoom, ty = XInput.TouchY / XVal.SZoom;
		return tx >= x && ty >= y && tx < x + width && ty < y + height;
	}
	void update() {
		if (shiftFrames > 0) {
			shiftFrames--;
			// Counting back from the target rather than adding the step keeps rounding from
			// building up and lands exactly on the end; ox 0 to 10 over 4 frames (step 2.5) gives
			// 10-8=2, 10-5=5, 10-3=7, then 10.
			ox = endOX - Math.round(stepOX * shiftFrames);
			oy = endOY - Math.round(stepOY * shiftFrames);
		}
		if (slideFrames > 0) {
			slideFrames--;
			x = endX - Math.round(stepX * slideFrames);
			y = endY - Math.round(stepY * slideFrames);
		}
	}
}
