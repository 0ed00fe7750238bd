/*
 * Reads byte ranges out of one packed file, taken from the app's assets or from a filesystem path.
 * Each getFile call opens the file again, skips to the offset, reads exactly length bytes and
 * closes the stream in every case.
 */
package meltera.rt;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class XRes {
	public int id = 0;
	private String path;
	private boolean isAsset;
	public XRes(String path, boolean isAsset) {
		this.path = path;
		this.isAsset = isAsset;
	}
	// length bytes at offset point of the container
	public byte[] getFile(int point, int length) throws IOException {
		DataInputStream in = new DataInputStream(isAsset ? XVal.context.getAssets().open(path) : new FileInputStream(path));
		try {
			byte[] data = new byte[length];
			in.skipBytes(point);
			// Throws EOFException when fewer than length bytes remain after the offset.
			in.readFully(data);
			return data;
		} finally {
			in.close();
		}
	}
}
