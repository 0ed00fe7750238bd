// Stand-in for support-v4's FragmentManager: adds a fragment at once (onCreate, onCreateView into the
// container, onActivityCreated, onStart) and removes it (view out, onDestroyView, onDetach).
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
	private final FragmentActivity activity;
	private final Fragment parent;
	private final List<Fragment> added = new ArrayList<Fragment>();

	/**
	 * This constructor is package-private, while the support library's FragmentManager is abstract
	 * and is obtained from the activity, not constructed.
	 */
	FragmentManager(FragmentActivity activity, Fragment parent) {
		this.activity = activity;
		this.parent = parent;
	}

	void add(Fragment fragment, ViewGroup container, int index) {
		added.add(fragment);
		fragment.mActivity = activity;
		fragment.mParentFragment = parent;
		fragment.mFragmentManager = this;
		fragment.onCreate(null);
		fragment.mView = fragment.onCreateView(LayoutInflater.from(activity), container, null);
		if (container != null) {
			container.addView(fragment.mView, index);
		}
		fragment.onActivityCreated(null);
		fragment.onStart();
	}

	void remove(Fragment fragment) {
		if (added.remove(fragment)) {
			if (fragment.mView != null && fragment.mView.getParent() != null) {
				((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
			}
			fragment.onDestroyView();
			fragment.onDetach();
		}
	}

	void removeAll() {
		for (Fragment fragment : new ArrayList<Fragment>(added)) {
			remove(fragment);
		}
	}
}
