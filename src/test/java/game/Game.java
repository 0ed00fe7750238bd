package game;

import static org.junit.Assert.assertTrue;

import game.root.RV;

import java.lang.reflect.Field;
import java.util.List;

import meltera.rt.XSprite;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.Server;

/** Starts the game through MainActivity and the host stand-in, with the stand-in server's data fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class Game {
	/** An endpoint's answer without the line of JSON that the game reads, as an error page's */
	protected static final Server.Handler NO_JSON_LINE = q -> new JSONObject() {
		// An empty body, so the game finds no JSON line in the reply.
		@Override
		public String toString() {
			return "";
		}
	};
	/** An endpoint that can't be reached: the server answers 500, and the game gets no reply */
	protected static final Server.Handler DOWN = q -> {
		// Throwing makes the server answer 500.
		throw new Exception("down");
	};
	protected Host host;

	@Before
	public void start() throws Exception {
		// Each test gets a freshly started host.
		host = new Host().start();
	}

	@After
	public void stop() {
		// Cleared so later tests don't start as a new device.
		System.clearProperty("stubs.newdevice");
		RV.isEXIT = false;
	}

	/** Runs host commands; returns what they printed. */
	protected String run(String... commands) throws Exception {
		StringBuilder out = new StringBuilder();
		// Commands run in order, and their printed output is joined in that order.
		for (String c : commands) out.append(host.exec(c));
		return out.toString();
	}

	/** From the loading screen: closes the notice board and logs in on the first server. */
	protected String login() throws Exception {
		// Waits for loading, closes the notice board, then taps login and waits for the main
		// scene.
		String out = run("wait 200", "tap 244 645", "wait 30", "tap 240 660", "wait 150");
		assertTrue(out, out.contains("scene SMain"));
		return out;
	}

	/** The sprites the engine draws each frame */
	@SuppressWarnings("unchecked")
	protected static List<XSprite> sprites() throws Exception {
		// Reads the private static list by reflection, so renaming that field breaks this.
		Field list = XSprite.class.getDeclaredField("list");
		list.setAccessible(true);
		return (List<XSprite>) list.get(null);
	}
}
