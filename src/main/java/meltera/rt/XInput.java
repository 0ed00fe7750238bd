/*
 * Touch and back-key state in static fields that game code reads during a frame. onTouch updates
 * the position and flags. Down, Up and BackButton are one-frame pulses that XRender clears after
 * each frame through clearPulses; Move stays set until the next down or up.
 */
package meltera.rt;

import android.view.MotionEvent;

public class XInput {
	public static boolean OnTouchDown, OnTouchMove, OnTouchUp, BackButton;
	public static float TouchX, TouchY, TouchDX, TouchDY;
	/**
	 * Where the current touch began; OnTouchClick measures from here.
	 */
	private static float downX, downY;

	public static void onTouch(int action, float x, float y) {
		TouchX = x;
		TouchY = y;
		if (action == MotionEvent.ACTION_DOWN) {
			OnTouchDown = true;
			OnTouchMove = false;
			// TouchDX and TouchDY also hold the down point, the same values as downX and downY.
			TouchDX = downX = x;
			TouchDY = downY = y;
		} else if (action == MotionEvent.ACTION_MOVE) {
			OnTouchMove = true;
		} else if (action == MotionEvent.ACTION_UP) {
			OnTouchUp = true;
			OnTouchMove = false;
		}
	}
	public static boolean OnTouchClick() {
		// A click is an up within 20 design pixels of the down point on both axes, scaled to
		// screen pixels by SZoom; at SZoom 1.5 the distance must be under 30 pixels.
		return OnTouchUp && Math.abs(TouchX - downX) < 20 * XVal.SZoom && Math.abs(TouchY - downY) < 20 * XVal.SZoom;
	}
	static void clearPulses() {
		OnTouchDown = false;
		OnTouchUp = false;
		BackButton = false;
	}
}
