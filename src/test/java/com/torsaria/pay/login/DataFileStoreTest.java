/*
 * Checks DataFileStore under Robolectric. Its Base64 encoding must give back the original text. An
 * account saved under a key must list, read back field by field and delete, with nothing written
 * to external storage.
 */
package com.torsaria.pay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataFileStoreTest {
	/**
	 * The store is built over the Robolectric application, so its files live in that application's
	 * private directory.
	 */
	private final DataFileStore store = new DataFileStore(RuntimeEnvironment.getApplication());

	@Test
	public void base64RoundTripsAsTheStoreUsesIt() {
		// the first encodes with a '+', the second is long enough for the encoding to break lines
		for (String text : new String[] { "tester1,pass>?~,udid", "用户tester1234567890,password1234567890,ffffffff-ffff-ffff-ffff" }) {
			assertEquals(text, store.decode(store.encode(text)));
		}
	}

	@Test
	public void accountCacheSavesListsReadsBackAndDeletes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String sdFolder = Environment.getExternalStorageDirectory() + "/TorsaRiaLogin";
		// The saved text has three comma-separated fields, and the key tester1 is the name it is
		// listed under.
		store.saveFile("tester1,secret1,udid1", "tester1", "/TorsaRiaLogin", true);
		assertEquals(Arrays.asList("tester1"), store.listCacheKeys(store.getFilesDir()));
		// the account and its password stay in the app's own files, none on the shared external storage
		assertTrue(store.listCacheKeys(sdFolder).isEmpty());
		// The fields are the comma-separated parts of the saved text: "tester1,secret1,udid1"
		// gives tester1 as the first field and secret1 as the second.
		assertEquals("tester1", store.getFirstField("tester1"));
		assertEquals("secret1", store.getSecondField("tester1"));
		assertEquals("tester1,secret1,udid1", store.readExternalFile("tester1", "/TorsaRiaLogin"));

		store.deleteCacheFile("tester1");
		assertTrue(store.listCacheKeys(store.getFilesDir()).isEmpty());
		// After deletion, both readers give an empty string rather than null.
		assertEquals("", store.readExternalFile("tester1", "/TorsaRiaLogin"));
		assertEquals("", store.getFirstField("tester1"));
	}
}
