// Stand-in for support-v4's ViewPager: a FrameLayout that keeps every page (child i is page i) and shows
// the current one; it pages only when told to (setCurrentItem), not by swiping.
package android.support.v4.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
	private PagerAdapter adapter;
	private final List<Object> items = new ArrayList<Object>();
	private int currentItem;

	public ViewPager(Context context) {
		super(context);
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		adapter.pager = this;
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.instantiateItem(this, i));
		}
		setCurrentItem(0);
	}

	void dataSetChanged() {
		for (int i = 0; i < items.size(); i++) {
			if (adapter.getItemPosition(items.get(i)) == PagerAdapter.POSITION_NONE) {
				adapter.destroyItem(this, i, items.get(i));
				items.set(i, adapter.instantiateItem(this, i));
			}
		}
		setCurrentItem(currentItem);
	}

	/** Every page is kept, so any limit is met. */
	public void setOffscreenPageLimit(int limit) {
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
		}
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItem(item);
	}
}
