/*
 * Hosts the game in one GLSurfaceView driven by XRender, and passes work between the Android UI
 * thread and the GL thread. onCreate stores this activity and its resources in static fields,
 * loads the save, installs the renderer and queues the first scene. Touch and back-key events
 * arrive on the UI thread and are replayed on the render thread through XRender.post, so XInput is
 * written there. Game code calls back in through three main-looper Handlers (quit confirmation,
 * nickname entry, redeem-code entry) and through static helpers that use the stored instance, so
 * each of these needs onCreate to have run first.
 */
package com.mingxing.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import meltera.rt.XColor;
import meltera.rt.XInput;
import meltera.rt.XRender;
import meltera.rt.XVal;

import game.data.DSave;
import game.root.RT;
import game.root.RV;
import game.scene.SNewGame;
import game.scene.SStart;

public class MainActivity extends Activity {
	/**
	 * Request code for the image picker; onActivityResult ignores results carrying any other code.
	 */
	private static final int SELECT_PIC = 1;
	/**
	 * Last created instance; ShowToast, UpdateGame, selectPic and share dereference it, so calling
	 * them before onCreate throws NullPointerException.
	 */
	private static MainActivity self;
	/**
	 * Bound to the main looper, so game code on the render thread can send a message and the
	 * dialog is shown on the UI thread.
	 */
	public static Handler EXIT, SHOWNAME, SHOWNUM;
	private GLSurfaceView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		RV.activity = this;
		RV.res = getResources();
		XVal.context = this;
		RV.save = new DSave();
		// Loaded before the renderer is installed, so the save is in place before any posted
		// runnable runs.
		RV.save.Load();
		view = new GLSurfaceView(this);
		view.setRenderer(new XRender());
		setContentView(view);
		// The first scene is built on the render thread, inside the first frame, not here on the
		// UI thread.
		XRender.post(new Runnable() {
			public void run() {
				XVal.scene = new SStart();
			}
		});
		EXIT = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The dialog is not cancelable, so one of its two buttons always closes it; cancel
				// clears RV.isEXIT and confirm finishes the activity.
				new AlertDialog.Builder(self).setTitle("提示").setMessage("确定要退出游戏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								RV.isEXIT = false;
							}
						}).setCancelable(false).show();
			}
		};
		SHOWNAME = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				input("请输入昵称", new Input() {
					public void done(final String text) {
						// The typed name is handed to the render thread, where the new-game name
						// and its title sprite are updated, instead of being changed from the UI
						// thread.
						XRender.post(new Runnable() {
							public void run() {
								SNewGame.name = text;
								SNewGame.SelectName.drawTitle(text, XColor.White(), 16);
							}
						});
					}
				});
			}
		};
		SHOWNUM = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				input("请输入兑换码", new Input() {
					public void done(String text) {
						// Stored as typed, directly on the UI thread, with no handoff to the
						// render thread.
						RV.eNumber = text;
					}
				});
			}
		};
	}

	/**
	 * Receives the raw text of the edit box, which may be empty.
	 */
	private interface Input {
		void done(String text);
	}

	/**
	 * Only the confirm button calls input.done; cancel just dismisses, so no callback runs.
	 */
	private void input(String title, final Input input) {
		final EditText edit = new EditText(this);
		new AlertDialog.Builder(this).setTitle(title).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						input.done(edit.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// GLSurfaceView must be told about pause and resume so its render thread stops and
		// restarts with the activity.
		view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		// Only the masked action and the first pointer's position are kept. They are copied into
		// finals because the MotionEvent may be recycled once this method returns.
		final float x = event.getX(), y = event.getY();
		XRender.post(new Runnable() {
			public void run() {
				XInput.onTouch(action, x, y);
			}
		});
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into a one-frame flag on the render thread; other keys keep
		// their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		XRender.post(new Runnable() {
			public void run() {
				XInput.BackButton = true;
			}
		});
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SELECT_PIC || resultCode != RESULT_OK || data == null) return;
		Uri uri = data.getData();
		// Asks the media store for the picked image's file-path column; when the query returns no
		// row, the URI's own path is used instead.
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null && c.moveToFirst()) RV.facePath = c.getString(0);
		else RV.facePath = uri.getPath();
		// The cursor is closed after either branch has read from it.
		if (c != null) c.close();
	}

	public static void ShowToast(final String text) {
		self.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(self, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void UpdateGame(String url) {
		self.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void selectPic() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		self.startActivityForResult(intent, SELECT_PIC);
	}

	public static void share(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		self.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * The event and the ClearMEvent call run in the same posted runnable, so the clear always
	 * follows the event on the render thread.
	 */
	public static void CallBack(final RT.Event event) {
		XRender.post(new Runnable() {
			public void run() {
				event.EEvent();
				RV.rTask.ClearMEvent();
			}
		});
	}
}
