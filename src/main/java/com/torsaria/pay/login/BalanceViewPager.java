/*
 * Has only the Context constructor, so it can be created in code but not inflated from a layout
 * file.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.support.v4.view.ViewPager;

/** 钱包的分页：只由代码翻页 */
public class BalanceViewPager extends ViewPager {
	public BalanceViewPager(Context context) {
		super(context);
	}
}
