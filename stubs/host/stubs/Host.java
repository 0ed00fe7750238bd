package stubs;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device and Android's host (no GL thread runs under Robolectric): it starts the stand-in server and
 * MainActivity, plays a do-nothing GL10 and calls the renderer once a frame, delivers touches and the back key through
 * the activity's own handlers, mounts external storage, idles the main looper, launches the app's own activities that
 * the app starts, and prints scene changes, the game's popups as they open, toasts, dialogs and outside intents.
 * Commands on standard input: tap X Y, drag X1 Y1 X2 Y2, back, wait N, type TEXT, click LABEL, pick FILE, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
	public final StringBuilder out = new StringBuilder();
	public Activity main;
	private final List<Activity> activities = new ArrayList<Activity>();
	private GLSurfaceView.Renderer renderer;
	private GL10 gl;
	private int textures, toasts;
	private boolean finished;
	private Object scene;
	private Dialog dialog;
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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		activities.add(main);
		Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		renderer = (GLSurfaceView.Renderer) f.get(main.findViewById(android.R.id.content) instanceof ViewGroup
				? ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) : null);
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glGenTextures")) for (int i = 0; i < (Integer) a[0]; i++) ((int[]) a[1])[(Integer) a[2] + i] = ++textures;
			Class<?> r = m.getReturnType();
			return r == int.class ? 0 : r == boolean.class ? false : r == String.class ? "" : null;
		});
		renderer.onSurfaceCreated(gl, null);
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
				if (dialog != null) dialog.onBackPressed();
				else {
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
				frames(5);
				break;
			case "wait":
				frames(i(w[1]));
				break;
			case "type": {
				List<View> edits = views(root(), null, true);
				View target = edits.isEmpty() ? null : edits.get(0);
				for (View v : edits) if (v.isFocused()) target = v;
				if (target == null) print("no input");
				else ((EditText) target).setText(rest);
				frames(1);
				break;
			}
			case "click": {
				List<View> found = views(root(), rest, false);
				if (found.isEmpty()) print("no view " + rest);
				else found.get(0).performClick();
				frames(5);
				break;
			}
			case "pick":
				if (pending == null) print("nothing asks for a picture");
				else shadowOf(main).receiveResult(pending, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(rest))));
				pending = null;
				frames(5);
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
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d != dialog) {
			StringBuilder s = new StringBuilder("dialog");
			for (View v : views(d.getWindow().getDecorView(), null, false)) s.append(" [").append(((TextView) v).getText()).append("]");
			print(s.toString());
		}
		dialog = d != null && d.isShowing() ? d : null;
		for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (it.getComponent() != null && it.getComponent().getPackageName().equals(main.getPackageName())) {
				print("activity " + it.getComponent().getShortClassName());
				activities.add(launch(it));
			} else {
				print("intent " + it.getAction() + " " + it.getData() + (it.getExtras() == null ? "" : " " + it.getExtras()));
				if (Intent.ACTION_PICK.equals(it.getAction())) pending = it;
			}
		}
		while (activities.size() > 1 && top().isFinishing()) {
			print("finished " + top().getClass().getSimpleName());
			activities.remove(activities.size() - 1);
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
	private Activity launch(Intent it) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
			return ActivityController.of(c.getDeclaredConstructor().newInstance(), it).setup().get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Activity top() {
		return activities.get(activities.size() - 1);
	}

	private View root() {
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** The shown text views under v: those labelled label (all when null), or the edit texts. */
	private static List<View> views(View v, String label, boolean edits) {
		List<View> found = new ArrayList<View>();
		if (v.getVisibility() != View.VISIBLE) return found;
		if (v instanceof TextView && (edits == v instanceof EditText)
				&& (label == null ? edits || ((TextView) v).getText().length() > 0 : label.contentEquals(((TextView) v).getText())))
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
