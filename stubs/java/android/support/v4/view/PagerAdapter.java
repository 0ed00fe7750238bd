// Stand-in for support-v4's PagerAdapter: makes and drops the pages of a ViewPager.
package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Subclasses here need no isViewFromObject, which the library's PagerAdapter declares abstract.
 */
public abstract class PagerAdapter {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	ViewPager pager;

	public abstract int getCount();

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public void notifyDataSetChanged() {
		if (pager != null) {
			pager.dataSetChanged();
		}
	}
}
