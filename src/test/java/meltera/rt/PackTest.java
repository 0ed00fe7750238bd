/*
 * Writes a big-endian record list in the form DataOutputStream produces, then checks two things:
 * that XRWFile reads the list back field by field, and that XRes reads a slice of the container
 * file by offset and length.
 */
package meltera.rt;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fileListPointsIntoTheContainer() throws Exception {
		// The container starts with the 8 bytes "..head..", so the 7 bytes "PNGDATA" lie at offset
		// 8, matching the point and length written below.
		String container = folder.getRoot() + "/update/update_1.r";
		XRWFile.writeFile(container, "..head..PNGDATA..".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(6);
		out.writeBytes("CDLIST");
		out.writeInt(3);
		out.writeInt(1);
		out.writeInt(1);
		out.writeInt(8);
		out.writeInt(7);
		// The name is written with its length prefix in bytes, not characters: each of the two CJK
		// characters takes 3 UTF-8 bytes.
		byte[] name = "界面/a.png".getBytes(StandardCharsets.UTF_8);
		out.writeInt(name.length);
		out.write(name);
		XRWFile list = new XRWFile(bytes.toByteArray());
		assertEquals("CDLIST", list.readMs());
		assertEquals(3, list.readInt32());
		assertEquals(1, list.readInt32());
		XRes res = new XRes(container, false);
		int from = list.readInt32(), point = list.readInt32(), length = list.readInt32();
		assertEquals("界面/a.png", list.readString());
		assertEquals(1, from);
		assertEquals("PNGDATA", new String(res.getFile(point, length), StandardCharsets.UTF_8));
		assertTrue(new File(container).isFile());
	}
}
