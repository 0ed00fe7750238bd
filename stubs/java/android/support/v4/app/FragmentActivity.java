// Stand-in for support-v4's FragmentActivity: the host of the fragments; they go when it is destroyed.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private final FragmentManager fragmentManager = new FragmentManager(this, null);

	public FragmentManager getSupportFragmentManager() {
		return fragmentManager;
	}

	@Override
	protected void onDestroy() {
		fragmentManager.removeAll();
		super.onDestroy();
	}
}
