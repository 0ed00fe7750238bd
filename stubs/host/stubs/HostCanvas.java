// Stand-in for the screen's text: Robolectric's Canvas keeps no text it draws; this one also records it for Host's `look`.
package stubs;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.LinkedHashSet;
import java.util.Set;

@Implements(Canvas.class)
public class HostCanvas extends ShadowLegacyCanvas {
	/** The distinct texts drawn since the last look */
	static final Set<String> drawn = new LinkedHashSet<String>();

	@Implementation
	protected void drawText(String text, float x, float y, Paint paint) {
		super.drawText(text, x, y, paint);
		synchronized (drawn) {
			drawn.add(text);
		}
	}
}
