package com.torsaria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsaria.pay.login.BalanceDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayViewTest {
	@After
	public void logOut() {
		PayConnect.PAY_NAME = null;
	}

	/** The game's pay call opens PayView, which shows the wallet dialog; returns the shown page. */
	private View openWallet() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PayConnect.getInstance(game).pay(game, "1001", "1m1m7", 99 * 1.0f / 10, "钻石x60", "60颗钻石", "http://config.example/pay.php", null);
		Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(PayView.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(PayView.class, intent).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		View page = BalanceDialogFragment.viewPager.getChildAt(BalanceDialogFragment.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, page.getVisibility());
		return page;
	}

	private static String text(View page, String name) {
		return ((TextView) page.findViewById(page.getResources().getIdentifier(name, "id", "com.mingxing.sns"))).getText().toString();
	}

	@Test
	public void walletOpensOnLoginPageWithoutWalletUser() {
		openWallet();
		assertEquals(1, BalanceDialogFragment.viewPager.getCurrentItem());
	}

	@Test
	public void walletOpensOnPaymentPageForLoggedInUser() {
		PayConnect.PAY_NAME = "tester1";
		PayConnect.PAY_BALANCE = 12.5f;
		View page = openWallet();
		assertEquals(2, BalanceDialogFragment.viewPager.getCurrentItem());
		assertEquals("钻石x60", text(page, "bvgoodsName"));
		assertEquals("￥9.90", text(page, "bvmoney"));
		assertEquals("tester1", text(page, "bv_username"));
		assertEquals("￥12.50", text(page, "bv_balance"));
	}
}
