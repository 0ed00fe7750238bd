/*
 * Builds pack files in memory with bytes and checks how DMission and DFileList parse them.
 * Robolectric supplies the Android context, assets and external storage.
 */
package game.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import meltera.rt.XRWFile;
import meltera.rt.XVal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackReadTest {
	/** A pack file in XRWFile's format: each String as a string, each Integer as an int32 */
	public static byte[] bytes(Object... fields) throws IOException {
		// DataOutputStream writes ints big-endian, so bytes("a", 5) gives a 4-byte length of 1,
		// the byte of "a", then 4 bytes for 5: nine bytes in all.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object f : fields) {
			if (f instanceof Integer) out.writeInt((Integer) f);
			else {
				// Anything that is not an Integer is cast to String, so any other type throws
				// ClassCastException.
				byte[] b = ((String) f).getBytes(StandardCharsets.UTF_8);
				out.writeInt(b.length);
				out.write(b);
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void chaptersAreOrderedAndTakeTheirMapsInOrder() throws Exception {
		// maps: name, id, parent (0 = chapter), order, who, events (type, line, wait, options: line, score, picture)
		DMission m = new DMission(new XRWFile(bytes("包", 5,
				"排练", 12, 2, 2, "Kris", 0,
				"第二章", 2, 0, 2, "", 0,
				"见面", 11, 2, 1, "小美", 1, 1, "", 3, 1, "好", 150, 3,
				"第一章", 1, 0, 1, "", 0,
				"出道", 13, 1, 1, "Kris", 0)));
		// Chapters come out in the order of their order field, not of the file: chapter 1 first
		// with map 13, then chapter 2 with maps 11 and 12, sorted by their own order values 1 and
		// 2.
		assertEquals("包", m.pName);
		assertEquals(2, m.bmission.size());
		assertEquals(13, m.bmission.get(0).list.get(0).id);
		assertEquals(1, m.bmission.get(0).list.size());
		assertEquals(11, m.bmission.get(1).list.get(0).id);
		assertEquals(12, m.bmission.get(1).list.get(1).id);
		// The single option of map 11's single event: its score of 150 becomes add and its picture
		// of 3 becomes level.
		DIf option = m.bmission.get(1).list.get(0).list.get(0).dif.get(0);
		assertEquals(150, option.add);
		assertEquals(3, option.level);
	}

	@Test
	public void fileListReadsEachNameFromItsContainerElseThePack() throws Exception {
		XVal.context = RuntimeEnvironment.getApplication();
		// Update container 3 holds "..UPD..", whose bytes 2 to 4 spell UPD.
		XRWFile.writeFile(Environment.getExternalStorageDirectory() + "/idolgame_ff_sns/update/update_3.r", "..UPD..".getBytes(StandardCharsets.UTF_8));
		// Entry a points at container 3, from offset 2 for 3 bytes; b at container 0, the pack,
		// for 8 bytes from offset 0; c at container 9, which has no file.
		DFileList list = new DFileList(new XRWFile(bytes("CDLIST", 4, 3, 3, 2, 3, "a", 0, 0, 8, "b", 9, 0, 8, "c")));
		assertEquals("UPD", new String(list.get("a"), StandardCharsets.UTF_8));
		byte[] pack = new byte[8];
		// The first 8 bytes of the pack asset, compared with b and with c, which falls back to the
		// pack.
		XVal.context.getAssets().open("pack/resdata.r").read(pack);
		assertArrayEquals(pack, list.get("b"));
		assertArrayEquals(pack, list.get("c"));
		// A name that is not in the list gives null.
		assertNull(list.get("d"));
	}
}
