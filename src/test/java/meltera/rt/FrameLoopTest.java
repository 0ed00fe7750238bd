/*
 * Drives the runtime through its render callbacks with a fake GL and no screen. Each test builds
 * sprites, viewports or input, draws frames by calling onDrawFrame directly, and checks the result
 * through the GL calls the fake recorded or through the objects' state. Input is queued with
 * XRender.post and is handled in the next frame drawn.
 */
package meltera.rt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import meltera.root.shape.XPlane;
import weldavan.game.scene.SBase;

@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest {
	final XRender render = new XRender();
	final List<Integer> bound = new ArrayList<Integer>();
	final List<String> seen = new ArrayList<String>();
	int textures;
	Object[] colour;
	/**
	 * Fake GL10: glGenTextures hands out ids 1, 2, 3 in turn, and glBindTexture records each
	 * texture id only the first time it is bound, so the list gives draw order. glColor4f keeps
	 * its last arguments, and every other call does nothing.
	 */
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> {
		if (m.getName().equals("glGenTextures")) ((int[]) a[1])[0] = ++textures;
		if (m.getName().equals("glBindTexture") && !bound.contains(a[1])) bound.add((Integer) a[1]);
		if (m.getName().equals("glColor4f")) colour = a;
		return null;
	});

	/**
	 * Runs before each test: XSprite.list, XViewport.list and XVal.scene are static and outlive a
	 * test, so they are cleared before a fresh 480x800 surface is set up.
	 */
	@Before
	public void surface() {
		XSprite.list.clear();
		XViewport.list.clear();
		XVal.scene = null;
		render.onSurfaceCreated(gl, null);
		render.onSurfaceChanged(gl, 480, 800);
	}
	void frames(int n) {
		for (int i = 0; i < n; i++) render.onDrawFrame(gl);
	}
	/**
	 * The touch is posted rather than called, and one frame is drawn so that it gets handled.
	 */
	void touch(int action, float x, float y) {
		XRender.post(() -> XInput.onTouch(action, x, y));
		frames(1);
	}

	@Test
	public void spriteHitTestCountsViewportZoomAndOpaquePixels() throws Exception {
		XViewport viewport = new XViewport(100, 100, 200, 200);
		viewport.ox = 50;
		XSprite sprite = new XSprite(40, 20, viewport);
		sprite.zoomX = 2;
		touch(MotionEvent.ACTION_DOWN, 229, 119);
		assertTrue(sprite.isSelected());
		assertFalse(sprite.isSelectedO());
		touch(MotionEvent.ACTION_MOVE, 231, 119);
		assertFalse(sprite.isSelected());
		// At ox -50 the sprite reaches left of the viewport, but x 99 lies outside the viewport,
		// which starts at x 100. So the hit test is clipped to the viewport.
		viewport.ox = -50;
		touch(MotionEvent.ACTION_MOVE, 99, 110);
		assertFalse(sprite.isSelected());
		// A 4x4 TYPE_INT_RGB image has no alpha, so all its pixels are opaque. The point (105,
		// 103) is 5 screen px in, which is 2.5 image px at zoomX 2, and 3 px down, so it falls
		// inside the image.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		sprite.setBitmap(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()));
		viewport.ox = 0;
		touch(MotionEvent.ACTION_MOVE, 105, 103);
		assertTrue(sprite.isSelectedO());
	}

	@Test
	public void spritesDrawInZOrderWithTheirViewportsZ() {
		XSprite top = new XSprite(10, 10, null);
		top.setZ(5);
		XViewport viewport = new XViewport(0, 0, 480, 800);
		viewport.setZ(3);
		XSprite inViewport = new XSprite(10, 10, viewport);
		inViewport.setZ(100);
		XSprite low = new XSprite(10, 10, null);
		low.z = 1;
		frames(1);
		// Bind order is draw order. inViewport sorts by its viewport's z of 3, not its own 100, so
		// it comes between low (1) and top (5), even though low's z was set as a field and not
		// through setZ.
		assertEquals(Arrays.asList(XVal.TMap.get(low.getBitmap()), XVal.TMap.get(inViewport.getBitmap()), XVal.TMap.get(top.getBitmap())), bound);
		top.dispose();
		bound.clear();
		frames(1);
		// After dispose, only the other two textures are bound, and top's bitmap has no entry left
		// in TMap.
		assertEquals(2, bound.size());
		assertNull(XVal.TMap.get(top.getBitmap()));
	}

	@Test
	public void viewportShiftsItsOffsetOverFrames() {
		XViewport viewport = new XViewport(0, 100, 480, 400);
		XSprite sprite = new XSprite(10, 10, viewport);
		sprite.y = 150;
		// The shift takes 4 frames to move oy from 0 to -100, so it is at -50 after 2 frames.
		viewport.ShiftingTo(0, -100, 4);
		frames(2);
		assertTrue(viewport.isShifting());
		assertEquals(-50, viewport.oy);
		frames(2);
		assertFalse(viewport.isShifting());
		assertEquals(-100, viewport.oy);
		// The sprite's screen y is 100 + 150 - 100 = 150 and it is 10 px tall, so y 155 hits.
		touch(MotionEvent.ACTION_DOWN, 5, 155);
		assertTrue(sprite.isSelected());
	}

	@Test
	public void fadeAndSlideReachTheirEndsThroughTheFrameLoop() {
		XSprite sprite = new XSprite(10, 10, null);
		// Both changes run for 3 frames: isAnim is still true after 2 frames and false after the
		// third. Reaching opacity 0 also hides the sprite.
		sprite.fadeTo(0, 3);
		sprite.slideTo(30, 41, 3);
		frames(2);
		assertTrue(sprite.isAnim());
		frames(1);
		assertFalse(sprite.isAnim());
		assertEquals(0, sprite.opacity, 0);
		assertFalse(sprite.visible);
		assertEquals(30, sprite.x);
		assertEquals(41, sprite.y);
		// Fading a sprite that is already transparent and hidden leaves it at 0 and hidden.
		sprite.fadeTo(0, 3);
		frames(2);
		assertEquals(0, sprite.opacity, 0);
		assertFalse(sprite.visible);
	}

	@Test
	public void colourPlaneDrawsScaledAndFaded() {
		XPlane plane = new XPlane(10, 10, new XColor(255, 0, 0));
		plane.zoomX = 2;
		plane.opacity = 0.5f;
		plane.draw(gl);
		// Red 255 becomes 1.0 and is multiplied by the opacity of 0.5, and alpha is 0.5 as well,
		// giving (0.5, 0, 0, 0.5).
		assertArrayEquals(new Object[]{0.5f, 0f, 0f, 0.5f}, colour);
	}

	@Test
	public void animationStepsThroughItsBitmapsAtTheDefaultSpeed() {
		Bitmap[] bitmaps = {XBitmap.CBitmap(2, 2), XBitmap.CBitmap(2, 2)};
		XAnim anim = new XAnim(bitmaps, 1);
		anim.start();
		// After start, two updates move the animation on to its second bitmap.
		anim.update();
		anim.update();
		assertSame(bitmaps[1], anim.sanim.getBitmap());
	}

	@Test
	public void soundEffectPlaysAtItsVolumeAndIsReleasedWhenDone() {
		XVal.context = RuntimeEnvironment.getApplication();
		// Gives every source a 1000 ms duration so that the shadow player can be prepared and
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		XAudio.PlayerSE("music/sms_se.mp3", 80);
		MediaPlayer se = XAudio.SE.get(XAudio.SE.size() - 1);
		// A volume of 80 arrives as 0.8.
		assertEquals(0.8f, shadowOf(se).getLeftVolume(), 0);
		// Completion releases the player (state END) and drops it from XAudio.SE.
		shadowOf(se).invokeCompletionListener();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(se).getState());
		assertFalse(XAudio.SE.contains(se));
	}

	@Test
	public void tapPulsesLastOneFrameAndADragIsNoClick() {
		XVal.scene = new SBase() {
			public void Init() {}
			public void dispose() {}
			public void update() {
				// Each frame records OnTouchDown, OnTouchUp, OnTouchClick() and BackButton, in
				// that order.
				seen.add(XInput.OnTouchDown + " " + XInput.OnTouchUp + " " + XInput.OnTouchClick() + " " + XInput.BackButton);
			}
		};
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		XRender.post(() -> XInput.BackButton = true);
		frames(1);
		touch(MotionEvent.ACTION_UP, 12, 10);
		frames(1);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 10, 90);
		touch(MotionEvent.ACTION_UP, 10, 90);
		// Down and up each last a single frame. The back flag shows in the frame after it is
		// posted and is gone in the next. An up 2 px from its down counts as a click, but an up
		// after an 80 px drag does not.
		assertEquals(Arrays.asList("true false false false", "false false false true", "false true true false", "false false false false",
				"true false false false", "false false false false", "false true false false"), seen);
	}
}
