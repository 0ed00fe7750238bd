/*
 * main runs run as a single JUnit test under Robolectric. start wires the renderer found in the
 * content view's first child to a fake GL10, then each standard-input line goes through exec. Its
 * commands end in frame, which idles the main looper, draws once and lets report print what
 * changed.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mingxing.sns.MainActivity;

import game.mini_other.MBase;

import meltera.rt.XVal;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device and Android's host (no GL thread runs under Robolectric): it starts the stand-in server and
 * MainActivity, plays a do-nothing GL10 and calls the renderer once a frame, delivers touches to the game and the back key
 * to the top window, mounts external storage, idles the main looper, runs AsyncTasks' background work at once, launches
 * (and destroys when finished) the app's own activities that the app starts, and prints scene changes, the game's popups as they open, toasts, the top
 * dialog's or popup's texts when they change, and outside intents. Commands on standard input:
 * tap X Y, drag X1 Y1 X2 Y2, back, wait N, type [HINT] TEXT, click LABEL (a text, or an image's drawable name), pick FILE, look, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
	public final StringBuilder out = new StringBuilder();
	public Activity main;
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private GLSurfaceView.Renderer renderer;
	private GL10 gl;
	private int textures, toasts;
	private boolean finished;
	private Object scene;
	private String shown;
	private Intent pending;
	private Set<MBase> popups = new HashSet<MBase>();

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Host.class, "run"));
		for (Failure f : result.getFailures()) System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit") && !main.isFinishing(); )
			if (line.trim().length() > 0) exec(line.trim());
		print("quit");
	}

	/** Starts the stand-in server and the app, and runs its first frame. */
	public Host start() throws Exception {
		Server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// an hour long: Robolectric's looping player schedules two events at each loop's end, doubling them every loop
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// AsyncTask work runs synchronously on the calling thread here, whereas Android runs the
		// background part on a worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activities.add(Robolectric.buildActivity(MainActivity.class).setup());
		main = top();
		Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		renderer = (GLSurfaceView.Renderer) f.get(main.findViewById(android.R.id.content) instanceof ViewGroup
				? ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) : null);
		// Unlike a real GL10, every call does nothing and returns 0, false, an empty string or
		// null. glGenTextures only fills the requested slots from offset a[2], with ids counted up
		// from 1 across the whole run, so asking for 2 and then 1 gives 1 and 2, then 3.
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glGenTextures")) for (int i = 0; i < (Integer) a[0]; i++) ((int[]) a[1])[(Integer) a[2] + i] = ++textures;
			Class<?> r = m.getReturnType();
			return r == int.class ? 0 : r == boolean.class ? false : r == String.class ? "" : null;
		});
		renderer.onSurfaceCreated(gl, null);
		// The surface is always 480 by 800, the same as XVal's starting GWidth and GHeight,
		// whereas a device reports its own size.
		renderer.onSurfaceChanged(gl, 480, 800);
		frame();
		return this;
	}

	/** Runs one command; returns what it printed. */
	public String exec(String line) throws Exception {
		int from = out.length();
		print("> " + line);
		String[] w = line.split(" ");
		String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
		switch (w[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, i(w[1]), i(w[2]));
				touch(MotionEvent.ACTION_UP, i(w[1]), i(w[2]));
				frames(5);
				break;
			case "drag":
				touch(MotionEvent.ACTION_DOWN, i(w[1]), i(w[2]));
				for (int s = 1; s <= 10; s++)
					touch(MotionEvent.ACTION_MOVE, i(w[1]) + (i(w[3]) - i(w[1])) * s / 10, i(w[2]) + (i(w[4]) - i(w[2])) * s / 10);
				touch(MotionEvent.ACTION_UP, i(w[3]), i(w[4]));
				frames(5);
				break;
			case "back":
				root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				frames(5);
				break;
			case "wait":
				frames(i(w[1]));
				break;
			case "type": {
				List<View> edits = views(root(), null, true);
				View target = edits.isEmpty() ? null : edits.get(0);
				for (View v : edits) if (v.isFocused()) target = v;
				for (View v : edits)
					if (w.length > 1 && w[1].equals(String.valueOf(((EditText) v).getHint()))) {
						target = v;
						rest = rest.substring(w[1].length()).trim();
					}
				if (target == null) print("no input");
				else ((EditText) target).setText(rest);
				frames(1);
				break;
			}
			case "click": {
				List<View> found = views(root(), rest, false);
				if (found.isEmpty()) print("no view " + rest);
				else {
					View v = found.get(0);
					while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
					v.performClick();
				}
				frames(5);
				break;
			}
			case "pick":
				if (pending == null) print("nothing asks for a picture");
				else shadowOf(main).receiveResult(pending, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(rest))));
				pending = null;
				frames(5);
				break;
			case "look":
				synchronized (HostCanvas.drawn) {
					print("text [" + String.join("] [", HostCanvas.drawn) + "]");
					HostCanvas.drawn.clear();
				}
				break;
			default:
				print("unknown command");
		}
		return out.substring(from);
	}

	public void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) frame();
	}

	private void frame() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(8);
		SystemClock.sleep(1000 / Math.max(1, XVal.FPS));
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	private void report() throws IllegalAccessException {
		if (XVal.scene != scene && XVal.scene != null) print("scene " + XVal.scene.getClass().getSimpleName());
		scene = XVal.scene;
		Set<MBase> open = new HashSet<MBase>();
		if (scene != null) popups(scene, 3, open);
		for (MBase m : open) if (!popups.contains(m)) print("popup " + m.getClass().getSimpleName());
		popups = open;
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			print("toast " + ShadowToast.getTextOfLatestToast());
		}
		View w = window();
		StringBuilder s = new StringBuilder("dialog");
		for (View v : w == null ? new ArrayList<View>() : views(w, null, false)) s.append(" [").append(((TextView) v).getText()).append("]");
		if (w != null && !(w.hashCode() + s.toString()).equals(shown)) print(s.toString());
		shown = w == null ? null : w.hashCode() + s.toString();
		for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (it.getComponent() != null && it.getComponent().getPackageName().equals(main.getPackageName())) {
				StringBuilder extras = new StringBuilder();
				if (it.getExtras() != null) for (String k : it.getExtras().keySet()) {
					Object v = it.getExtras().get(k);
					extras.append(' ').append(k).append('=').append(v instanceof String[] ? Arrays.toString((String[]) v) : v);
				}
				print("activity " + it.getComponent().getShortClassName() + extras);
				activities.add(launch(it));
			} else {
				print("intent " + it.getAction() + " " + it.getData() + (it.getExtras() == null ? "" : " " + it.getExtras()));
				if (Intent.ACTION_PICK.equals(it.getAction())) pending = it;
			}
		}
		while (activities.size() > 1 && top().isFinishing()) {
			print("finished " + top().getClass().getSimpleName());
			activities.remove(activities.size() - 1).pause().stop().destroy();
		}
		if (main.isFinishing() && !finished) print("finished MainActivity");
		finished = main.isFinishing();
	}

	/** The game's popups (MBase) open under o, up to depth fields deep */
	private static void popups(Object o, int depth, Set<MBase> open) throws IllegalAccessException {
		for (Class<?> c = o.getClass(); c.getName().startsWith("game."); c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || !f.getType().getName().startsWith("game.")) continue;
				f.setAccessible(true);
				Object v = f.get(o);
				if (v instanceof MBase && !((MBase) v).isDispose) open.add((MBase) v);
				if (v != null && depth > 0) popups(v, depth - 1, open);
			}
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> launch(Intent it) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
			return ActivityController.of(c.getDeclaredConstructor().newInstance(), it).setup();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Activity top() {
		return activities.get(activities.size() - 1).get();
	}

	/** The latest shown popup or dialog window, else the top activity's. */
	private View root() {
		return window() != null ? window() : top().getWindow().getDecorView();
	}

	private static View window() {
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View v = WindowManagerGlobal.getInstance().getRootView(names[i]);
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) return v;
		}
		return null;
	}

	/** The shown text views under v: those labelled label (spaces aside; all when null), or the edit texts; or the images drawn from drawable label. */
	private static List<View> views(View v, String label, boolean edits) {
		List<View> found = new ArrayList<View>();
		if (v.getVisibility() != View.VISIBLE) return found;
		if (v instanceof TextView && (edits == v instanceof EditText)
				&& (label == null ? edits || ((TextView) v).getText().length() > 0 : label.equals(((TextView) v).getText().toString().replace(" ", ""))))
			found.add(v);
		if (v instanceof ImageView && label != null && v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() > 0
				&& label.equals(v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId())))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), label, edits));
		return found;
	}

	private void touch(int action, int x, int y) throws Exception {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		main.dispatchTouchEvent(e);
		e.recycle();
		frame();
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private void print(String s) {
		out.append(s).append('\n');
		System.out.println(s);
	}
}
