/*
 * Base for per-frame popups; isDispose stays true until opened.
 */
package game.mini_other;

public abstract class MBase {
	public boolean isDispose = true;
	
	public abstract void Update();
}
