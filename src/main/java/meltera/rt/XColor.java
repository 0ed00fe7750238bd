/*
 * RGBA colour with 0–255 channels. OColor scales each channel to 0–1 floats, for example 255 gives
 * 1.0 and 128 about 0.502.
 */
package meltera.rt;

public class XColor {
	public int red, green, blue, alpha;
	public XColor(int r, int g, int b) {
		// The three-argument form is fully opaque.
		this(r, g, b, 255);
	}
	public XColor(int r, int g, int b, int a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	/**
	 * Each call returns a new object, so a caller may change its fields without affecting other
	 * users.
	 */
	public static XColor Black() {
		return new XColor(0, 0, 0);
	}
	public static XColor White() {
		return new XColor(255, 255, 255);
	}
	public float[] OColor() {
		return new float[]{red / 255f, green / 255f, blue / 255f, alpha / 255f};
	}
}
