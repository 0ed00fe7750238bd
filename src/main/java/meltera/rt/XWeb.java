/*
 * Fetches HTTP resources synchronously, either as UTF-8 text or as a decoded Bitmap. Both go
 * through open, which sets the same limit for connecting and for reading, and both turn any
 * exception into null.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XWeb {
	public static String getUrl(String url) {
		// Defaults to 10000 ms for connecting and for each read.
		return getUrl(url, 10000);
	}
	// the body of a GET as UTF-8 text, null on failure
	public static String getUrl(String url, int timeout) {
		try (InputStream in = open(url, timeout)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies 4096 bytes at a time until the stream ends, so the whole body is held in
			// memory before it is decoded.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
	public static Bitmap getBitmapFromURL(String url) {
		try (InputStream in = open(url, 10000)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
	private static InputStream open(String url, int timeout) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection.getInputStream();
	}
}
