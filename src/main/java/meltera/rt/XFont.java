/*
 * Measures and draws text that contains inline size, colour and newline codes, and holds a strip
 * bitmap of digits that XSprite.drawNum slices. GetWidth and GetHeight run Walk without a canvas
 * on a copy of the paint, so codes in the string leave the caller's paint unchanged. XSprite
 * passes its own paint and a canvas, so codes drawn there stay on that paint.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XFont {
	/**
	 * Alternatives are tried in order: size code, colour code, newline, then any run without a
	 * backslash, optionally led by one backslash. So "ab\s[20]cd" splits into "ab", size 20, "cd",
	 * while an unknown code such as "\x" is drawn as literal text.
	 */
	static final Pattern CODE = Pattern.compile("\\\\s\\[(\\d+)\\]|\\\\c\\[(\\d+),(\\d+),(\\d+)\\]|\\\\n|\\\\?[^\\\\]+");
	Bitmap digits;
	public XFont(Bitmap digits) {
		this.digits = digits;
	}
	public void dispose() {
		digits.recycle();
	}
	public static int GetWidth(String str, Paint paint) {
		return (int) Walk(str, new Paint(paint), null, 0, 0, null)[0];
	}
	public static int GetHeight(String str, Paint paint) {
		return (int) Walk(str, new Paint(paint), null, 0, 0, null)[1];
	}
	// Lays out text with its escape codes (\s[size], \c[r,g,b], \n); draws it when canvas is not null; returns {width, height}
	static float[] Walk(String str, Paint paint, Canvas canvas, float x, float y, XColor outline) {
		float dx = 0, dy = 0, w = 0;
		Matcher m = CODE.matcher(str);
		while (m.find()) {
			String s = m.group();
			if (m.group(1) != null) {
				paint.setTextSize(Integer.parseInt(m.group(1)));
			} else if (m.group(2) != null) {
				// Colour codes always set alpha to 255.
				paint.setARGB(255, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
			} else if (s.equals("\\n")) {
				dx = 0;
				// The newline advances by the current size's spacing, so a size code placed before
				// the newline changes the gap.
				dy += paint.getFontSpacing();
			} else {
				if (canvas != null) {
					// y is the top of the line; ascent is negative, so subtracting it moves down
					// to the baseline.
					float bx = x + dx, by = y + dy - paint.ascent();
					if (outline != null) {
						int color = paint.getColor();
						paint.setARGB(outline.alpha, outline.red, outline.green, outline.blue);
						// The outline is the text drawn four times, one pixel left, right, up and
						// down, in the outline colour; the original colour is then restored for
						// the main draw.
						canvas.drawText(s, bx - 1, by, paint);
						canvas.drawText(s, bx + 1, by, paint);
						canvas.drawText(s, bx, by - 1, paint);
						canvas.drawText(s, bx, by + 1, paint);
						paint.setColor(color);
					}
					canvas.drawText(s, bx, by, paint);
				}
				dx += paint.measureText(s);
				// w keeps the widest line seen so far.
				w = Math.max(w, dx);
			}
		}
		// Adds one line spacing at the final size for the last line: two lines with spacing 20
		// give 20 + 20 = 40, and an empty string gives {0, one spacing}.
		return new float[]{w, dy + paint.getFontSpacing()};
	}
}
