// Stand-in for support-v4's Fragment (Maven Central has only r7, without nested fragments): just the members
// the wallet calls; its FragmentManager runs the lifecycle and the framework does the drawing.
package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	FragmentActivity mActivity;
	Fragment mParentFragment;
	FragmentManager mFragmentManager;
	FragmentManager mChildFragmentManager;
	View mView;

	public final FragmentActivity getActivity() {
		return mActivity;
	}

	public final Resources getResources() {
		return mActivity.getResources();
	}

	public final Fragment getParentFragment() {
		return mParentFragment;
	}

	public final FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = new FragmentManager(mActivity, this);
		}
		return mChildFragmentManager;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onDestroyView() {
	}

	public void onDetach() {
	}
}
