/*
 * A rising-spark effect built from a fixed pool of sprites, each cycling through life frames. play
 * is meant to be called once per frame and advances every sprite's age. At the start of each cycle
 * a spark gets a random bitmap and a random position in rect, then it rises by speed each frame
 * while its opacity ramps up and back down. Start times are staggered so the sparks do not appear
 * together.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Random;

public class XParticle {
	private Bitmap[] bitmaps;
	private XSprite[] sprites;
	private int[] ages;
	private int life, speed;
	private Rect rect;
	private Random random = new Random();
	// count sparks, each living life frames at a random place in rect, rising speed pixels a frame
	public XParticle(Bitmap[] bitmaps, int count, int life, int speed, Rect rect, XViewport viewport) {
		this.bitmaps = bitmaps;
		this.life = life;
		this.speed = speed;
		this.rect = rect;
		sprites = new XSprite[count];
		ages = new int[count];
		for (int i = 0; i < count; i++) {
			sprites[i] = new XSprite(bitmaps[0], viewport);
			sprites[i].opacity = 0;
			// Negative ages delay each spark: with count 4 and life 60, the ages are 0, -15, -30,
			// -45, so one spark starts every 15 frames.
			ages[i] = -i * life / count;
		}
	}
	public void setZ(int z) {
		for (XSprite s : sprites) s.setZ(z);
	}
	public void play() {
		for (int i = 0; i < sprites.length; i++) {
			XSprite s = sprites[i];
			int age = ages[i]++;
			if (age < 0) continue;
			// age % life is 0 on the first frame of each cycle, which is when the spark respawns.
			if (age % life == 0) {
				Bitmap b = bitmaps[random.nextInt(bitmaps.length)];
				if (b != s.getBitmap()) s.setBitmap(b);
				// rect must have positive width and height, since nextInt throws otherwise.
				s.x = rect.left + random.nextInt(rect.width());
				s.y = rect.top + random.nextInt(rect.height());
			}
			s.y -= speed;
			// Triangle ramp: phase 0 gives 0, life/2 gives 1, and the end of the cycle nears 0;
			// with life 60, phase 15 gives 1 - |0.5 - 1| = 0.5.
			s.opacity = 1 - Math.abs(2f * (age % life) / life - 1);
		}
	}
	public void dispose() {
		// disposeMin only removes the sprites from the draw list; the bitmaps are recycled here
		// and are not queued through XSprite.freed.
		for (XSprite s : sprites) s.disposeMin();
		for (Bitmap b : bitmaps) b.recycle();
	}
}
