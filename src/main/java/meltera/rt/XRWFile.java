package meltera.rt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// int32: 4 bytes big-endian; string: int32 byte count, then that many UTF-8 bytes
public class XRWFile {
	private DataInputStream in;
	public XRWFile(InputStream in) {
		this.in = new DataInputStream(in);
	}
	public XRWFile(byte[] data) {
		this(new ByteArrayInputStream(data));
	}
	/**
	 * Read failures, including end of data, surface as IllegalStateException.
	 */
	public int readInt32() {
		try {
			return in.readInt();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
	public String readString() {
		// Example: bytes 00 00 00 02 41 42 read "AB". A negative count throws, and a count past
		// the end of the data throws IllegalStateException.
		byte[] data = new byte[readInt32()];
		try {
			in.readFully(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new String(data, StandardCharsets.UTF_8);
	}
	public String readMs() {
		return readString();
	}
	// true once the data is in the file, false when it could not be written
	public static boolean writeFile(String path, byte[] data) {
		File file = new File(path);
		// The path needs a parent directory; if mkdirs fails, the write below fails and returns
		// false.
		file.getParentFile().mkdirs();
		// An existing file at the path is overwritten.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
