/*
 * Runs the login screen with system properties that make the server offer a resource update or an
 * app update, then checks the downloaded files, the data loaded from them and the intent that is
 * launched.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import game.root.RF;
import game.root.RV;
import game.scene.SLogin;

import meltera.rt.XVal;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/** The login screen's resource update and app update, offered by the stand-in server. */
public class UpdateTest extends Game {
	@After
	public void noUpdates() {
		System.clearProperty("stubs.update");
		System.clearProperty("stubs.appupdate");
	}

	@Test
	public void resourceUpdateIsDownloadedThenItsFilesLoad() throws Exception {
		System.setProperty("stubs.update", "true");
		// look prints the text on screen, so the prompt can be matched line by line.
		String out = run("wait 200", "tap 244 645", "wait 30", "tap 240 660", "wait 30", "look");
		assertTrue(out, out.contains("[检测到资源需要自动更新，是否开始更] [新？（建议在WIFI环境下更新游戏）]"));
		// OK on the prompt starts the download.
		run("tap 150 515", "wait 100");
		Thread.sleep(2500); // the update thread shows the login button again 2 s after reloading the file list
		assertEquals(2, RV.fileList.ver);
		// The downloaded container lands under external storage, and its files load through RF.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "idolgame_ff_sns/update/update_2.r").isFile());
		assertEquals(20, RF.loadBitmap("update/new.png").getWidth());
		out = run("tap 240 660", "wait 150");
		assertTrue(out, out.contains("scene SMain"));
	}

	@Test
	public void appUpdateViewsTheGameUrl() throws Exception {
		System.setProperty("stubs.appupdate", "true");
		String out = run("wait 200", "tap 244 645", "wait 30", "tap 240 660", "wait 5");
		assertTrue(out, out.contains("intent android.intent.action.VIEW http://config.example/sns.apk"));
	}

	@Test
	public void failedUpdateGivesTheLoginButtonBack() throws Exception {
		System.setProperty("stubs.update", "true");
		String url = RV.configUrl;
		try {
			run("wait 200", "tap 244 645", "wait 30", "tap 240 660", "wait 30");
			// Pointing the config URL at port 1 makes the download fail.
			RV.configUrl = "http://config.example:1/api/";
			run("tap 150 515", "wait 10");
			// isupdate is private, so it is read by reflection from the current scene; the loop
			// waits up to 40 passes for it to turn false.
			Field updating = SLogin.class.getDeclaredField("isupdate");
			updating.setAccessible(true);
			for (int i = 0; i < 40 && updating.getBoolean(XVal.scene); i++) run("wait 10");
			String out = run("tap 240 660", "wait 30");
			// A message box appearing instead of a scene change shows that the login button
			// responds again.
			assertTrue(out, out.contains("popup MMessageBox"));
		} finally {
			RV.configUrl = url;
		}
	}
}
