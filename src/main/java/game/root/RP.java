/*
 * Sells a goods item through the PayConnect SDK and then collects the result from the game server.
 * `pay` records whether the item is the month card and opens the pay view. On a successful
 * `onPayFinish`, the listener closes the view, confirms the order and queues `event` with
 * `RV.rTask.SetMainEvent`. `event.SEvent` then runs on RT's worker thread: it queries m_pay.php
 * and copies diamonds, VIP level and activity into `RV.dUser`. After that, `EEvent` picks a toast
 * from the stored status.
 */
package game.root;

import android.content.Context;

import com.mingxing.sns.MainActivity;
import com.tendcloud.tenddata.TCAgent;
import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayResultListener;

import meltera.rt.XWeb;

import game.data.DGoods;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RP {

	/**
	 * Set by `pay` from the goods id and read later by `event` once the server answers, so it
	 * decides month-card handling for the most recent purchase.
	 */
	private boolean isMonthCard;
	/**
	 * Post-payment job handed to `RT.SetMainEvent`; RT's worker thread runs `SEvent`, then passes
	 * this object to `MainActivity.CallBack`.
	 */
	RT.Event event = new RT.Event() {

		// Server status of the last query. It stays -1 when the request returns null or the reply
		// can't be parsed, and `EEvent` shows the failure toast for that.
		int st = -1;

		@Override
		public boolean SEvent() {
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String vurl = RV.baseUrl + "m_pay.php?one="
					+ URLEncoder.encode(RV.save.oneID) + "&uid="
					+ RV.dUser.uid + "&sid="
					+ RV.selectServer.id;
			String s = XWeb.getUrl(vurl);
			if (s != null) {
				try {
					// The JSON sits on the reply's second line; a one-line reply throws here and
					// leaves `st` unchanged.
					String rs = s.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					st = jo.getInt("status");
					if (st == 1) {
						RV.dUser.diamond = jo.getInt("diamond");
						// A month card, or a first recharge (`diamond_c` is still 0 here), raises
						// the special-pay flag and refreshes messages. This test must run before
						// `diamond_c` is overwritten below.
						if (isMonthCard
								|| RV.dUser.diamond_c == 0) {
							RV.isPayFristPayOrMothchPay = true;
							if (isMonthCard)
								RV.dUser.month_card = 29;
							RF.getMessage();
						}
						RV.dUser.updateActive(jo
								.getJSONObject("active"));
						RV.dUser.diamond_c = jo.getInt("diamond_c");
						RV.dUser.viplv = jo.getInt("vip_lv");
						RV.isPayOver = true;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if (st == -1 || st == -12) {
				MainActivity.ShowToast("QAQ获取商品失败，请点击右上角刷新按钮重新拉取订单");
			} else if (st == -10) {
				MainActivity.ShowToast("订单不存在");
			} else if (st == -11) {
				MainActivity.ShowToast("月卡未开启请联系客服QQ");
			} else {
				// Any status other than -1, -10, -11 or -12, including 1, is reported as success.
				if (isMonthCard) {
					TCAgent.onEvent(RV.activity, "充值成功", "月卡");
					MainActivity.ShowToast("(｡・`ω´･)月卡开通成功！");
				} else {
					TCAgent.onEvent(RV.activity, "充值成功", "钻石");
					MainActivity.ShowToast("(｡・`ω´･)充值成功，钻石已到账");

				}
			}

			return false;
		}

	};

	public void pay(final DGoods menoy) {
		// Goods id 0 marks the month card.
		if (menoy.id == 0)
			isMonthCard = true;
		else
			isMonthCard = false;

		// The amount is price divided by 10, so price 60 charges 6.0. The giftId joins goods id,
		// server id and uid with "m", e.g. 3, 2 and 1001 give "3m2m1001".
		PayConnect.getInstance(RV.activity).pay(
				RV.activity, // context
				makerOrderId(), // orderId
				menoy.id + "m" + RV.selectServer.id + "m"
						+ RV.dUser.uid, // giftId
				menoy.price * 1.0f / 10, // amount
				menoy.name, // goods_name
				menoy.msg, // describe
				RV.configUrl + "pay.php", // page that receives the payment notification
				new MyPayResultListener()); // PayResultListener

	}

	/**
	 * Appends a random number from 1000 to 8999 to the millisecond time, e.g. 1234567890123 and
	 * 4321 give "12345678901234321".
	 */
	private static String makerOrderId() {
		String orderStr = "";
		java.util.Date date = new java.util.Date();
		orderStr += date.getTime();
		java.util.Random random = new java.util.Random();
		orderStr += (1000 + random.nextInt(8000));
		return orderStr;
	}

	// 万普云支付结果处理
	public class MyPayResultListener implements PayResultListener {

		@Override
		public void onPayFinish(Context payViewContext, String order_id,
				int resultCode, String resultString, int payType,
				float amount, String goods_name) {
			// Only code 0 queues the server check. If another main event still holds RT's lock,
			// `SetMainEvent` returns false and the check does not run.
			if (resultCode == 0) { // 充值成功

				PayConnect.getInstance(RV.activity).closePayView(
						payViewContext);
				// 确认订单
				PayConnect.getInstance(RV.activity).confirm(order_id,
						payType);

				TCAgent.onEvent(RV.activity, "支付成功", goods_name);
				RV.rTask.SetMainEvent(event);

			} else {
				TCAgent.onEvent(RV.activity, "支付失败");
				// 提示用户失败的原因resultString
				MainActivity.ShowToast(resultString);

			}
		}
	}
}
