/*
 * The GLSurfaceView renderer that runs the game loop on the GL thread. Other threads hand in work
 * through post. Each frame runs all posted work, updates the scene, deletes the textures of freed
 * bitmaps, updates viewports, sorts and draws each listed sprite (clipped to its viewport when it
 * has one) and finally clears input pulses. The screen shows a 480x800 design space scaled
 * uniformly by SZoom.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class XRender implements GLSurfaceView.Renderer {
	/**
	 * A concurrent queue, because the UI thread adds to it while the GL thread drains it.
	 */
	private static final Queue<Runnable> posted = new ConcurrentLinkedQueue<Runnable>();
	// Draw order: a sprite in a viewport goes by its viewport's z, then by its own
	private static final Comparator<XSprite> ORDER = new Comparator<XSprite>() {
		public int compare(XSprite a, XSprite b) {
			int c = Integer.compare(a.viewport != null ? a.viewport.z : a.z, b.viewport != null ? b.viewport.z : b.z);
			// Ties are broken by the sprite's own z. Example: a sprite in a viewport with z 5
			// sorts after a sprite with no viewport and z 3, whatever its own z.
			return c != 0 ? c : Integer.compare(a.z, b.z);
		}
	};

	public static void post(Runnable r) {
		posted.add(r);
	}
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glClearColor(0, 0, 0, 1);
		gl.glEnable(GL10.GL_BLEND);
		// This blend function expects colours with premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		XVal.GWidth = width;
		XVal.GHeight = height;
		// Example 1080x1920: min(2.25, 2.4) = 2.25.
		XVal.SZoom = Math.min(width / 480f, height / 800f);
		XVal.SZoomF = 1 / XVal.SZoom;
		XVal.XRATIO = 2f / 480;
		XVal.YRATIO = 2f / 800;
		// the design space keeps its shape, at the top left: a design point p is at screen pixel p * SZoom
		gl.glViewport(0, height - Math.round(800 * XVal.SZoom), Math.round(480 * XVal.SZoom), Math.round(800 * XVal.SZoom));
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	public void onDrawFrame(GL10 gl) {
		Runnable r;
		while ((r = posted.poll()) != null) r.run();
		if (XVal.scene != null) XVal.scene.update();
		// Locks the list while it is read and cleared, so a bitmap added from another thread is
		// not lost between the loop and clear.
		synchronized (XSprite.freed) {
			for (Bitmap b : XSprite.freed) {
				Integer id = XVal.TMap.remove(b);
				if (id != null) gl.glDeleteTextures(1, new int[]{id}, 0);
			}
			XSprite.freed.clear();
		}
		// Both loops iterate over array copies, so updates may add or remove viewports and sprites
		// without breaking the iteration.
		for (XViewport v : XViewport.list.toArray(new XViewport[0])) v.update();
		Collections.sort(XSprite.list, ORDER);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		for (XSprite s : XSprite.list.toArray(new XSprite[0])) {
			s.update(gl);
			XViewport v = s.viewport;
			if (v != null) {
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				// GL scissor coordinates start at the bottom-left, so y is flipped: a viewport at
				// y 100, height 200, SZoom 2 and GHeight 1920 gives 1920 - 600 = 1320.
				gl.glScissor(Math.round(v.x * XVal.SZoom), Math.round(XVal.GHeight - (v.y + v.height) * XVal.SZoom),
						Math.round(v.width * XVal.SZoom), Math.round(v.height * XVal.SZoom));
			}
			s.draw(gl);
			// Disabled after every sprite, so the next sprite without a viewport draws unclipped.
			gl.glDisable(GL10.GL_SCISSOR_TEST);
		}
		// Runs last, after all game code for this frame has seen the pulses.
		XInput.clearPulses();
	}
}
