/*
 * Plays a sound effect from a stored path at a stored volume through XAudio.
 */
package meltera.rt;

public class XSound {
	private String path;
	private int volume;
	public XSound(String path, int volume) {
		this.path = path;
		this.volume = volume;
	}
	public void play() {
		XAudio.PlayerSE(path, volume);
	}
}
