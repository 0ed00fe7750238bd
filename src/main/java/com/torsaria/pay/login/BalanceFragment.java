/*
 * Builds a top-up payment screen that shows the order's goods name, amount, user name and balance,
 * and lists the enabled payment methods. The order data sit in static fields, so all instances and
 * the package's listener classes share one copy. A caller fills these fields with
 * newInstanceWithParams, or sets only the pager with newInstance, before the fragment is shown.
 * onCreate then makes a fresh callbacks map and installs a callback bound to the new instance.
 * onCreateView resolves views by resource name, wires the click listeners and builds the method
 * list from payTypes, and startPayment later sends a chosen code to its payment flow.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.pay.BalanceConnect;
import com.torsaria.pay.ChargeLauncher;
import com.torsaria.pay.PayTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值余额视图
 */
public class BalanceFragment extends Fragment {
	
	// 以下为货物的信息
	static String orderId = "";
	static String token = "";
	static String goodsName = "";
	static float amount = 0f;
	static String mobile = "";
	static String remark = "";
	static ViewPager viewPager;
	private static String userName = "";				// 账号/手机
	static float balance = 0f;							// 账户余额
	private static float discount = 0;
	/**
	 * Static, so all instances share one map; onCreate replaces it and onCreateView empties it, so
	 * onCreate must run first.
	 */
	public static Map callbacks;
	/**
	 * Replaced in onCreate by a PayCallbackImpl bound to the newest instance; the code 3 branch of
	 * startPayment reads it through getCallback rather than using its own callback parameter.
	 */
	static PayRequestCallback callback;
	static BalanceCreateCallback payInfo;
	
	/**
	 * Parsed in onCreateView as comma-separated integer codes; rows appear in the order given
	 * here, and an empty value or "0" yields no options.
	 */
	private static String payTypes = "1,2,4,3";			// 支付方式
	
	BalanceResultListener listener = new BalanceRefresher(this);
	
	TextView balanceView;							// 余额显示视图

	/**
	 * All eight radii, an x and y value for each of the four corners, are set to r; the colour
	 * string must be in a form Color.parseColor accepts, such as "#FF8800", or it throws
	 * IllegalArgumentException.
	 */
	final ShapeDrawable createRoundedBackground(float r, String color) {       
        float[] outerR = new float[] {r, r, r, r, r, r, r, r }; 
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);  
        //指定填充颜色  
        drawable.getPaint().setColor(Color.parseColor(color)); 
        return drawable;
	}
	
	/**
	 * Sets only the static pager, which any existing instance also sees; the order fields keep
	 * whatever values they held before.
	 */
	public static BalanceFragment newInstance(ViewPager viewPager) {
		BalanceFragment balanceFragment = new BalanceFragment();
		BalanceFragment.viewPager = viewPager;
		return balanceFragment;
	}
	
	/**
	 * Copies every argument into the shared static fields, so a second call overwrites the data
	 * that any existing instance reads.
	 */
	public static BalanceFragment newInstanceWithParams(String orderId, String token,
			float amount, String goodsName, String mobile, String remark, BalanceCreateCallback payInfo,
			ViewPager viewPager, String userName, float balance) {
		BalanceFragment balanceFragment = new BalanceFragment();
		BalanceFragment.orderId = orderId;
		BalanceFragment.token = token;
		BalanceFragment.amount = amount;
		BalanceFragment.goodsName = goodsName;
		BalanceFragment.mobile = mobile;
		BalanceFragment.remark = remark;
		BalanceFragment.viewPager = viewPager;
		BalanceFragment.userName = userName;
		BalanceFragment.balance = balance;
		BalanceFragment.payInfo = payInfo;
		return balanceFragment;
	}
	
	public static PayRequestCallback getCallback() {
		return BalanceFragment.callback;
	}
	
	/** 根据不同支付类型跳转到不同支付页
	 * @param index		索引
	 * @param payTypes	支付类型数组
	 */
	void startPayment(Context context, String orderNo, String token,
			float total_fee, String trade_name, String merchant, String trade_desc, final PayRequestCallback callback,
			int index, List payTypes) {
		// The element at index must be an Integer, since it is cast and unboxed. Codes 1, 2, 4 and
		// 6 go to ChargeLauncher with a channel label, code 3 goes to the card flow, and any other
		// code starts nothing; for example [1, 2, 4, 3] with index 3 gives code 3.
		final int payCode = (Integer) payTypes.get(index);
		if (payCode == 1) {
			new ChargeLauncher().startCharge(context, orderNo, token,
					total_fee, trade_name, merchant, trade_desc,
					callback, index, payTypes,
					"银联手机充值");
		} else if (payCode == 2) {
			new ChargeLauncher().startCharge(context, orderNo, token,
					total_fee, trade_name, merchant, trade_desc,
					callback, index, payTypes,
					"支付宝充值");
		} else if (payCode == 4) {
			new ChargeLauncher().startCharge(context, orderNo, token,
					total_fee, trade_name, merchant, trade_desc,
					callback, index, payTypes,
					"财付通充值");
		} else if (payCode==3) {
			// The card flow is given the static callback from getCallback, not the callback
			// argument, and is not given the index or code list.
			BalanceConnect bcon = BalanceConnect.getInstance(context);
			bcon.cardPay(context, orderNo, token, total_fee,
					trade_name, merchant, trade_desc, getCallback());
		} else if (payCode == 6) {
			new ChargeLauncher().startCharge(context, orderNo, token,
					total_fee, trade_name, merchant, trade_desc,
					callback, index, payTypes,
					"银联手机充值");
		}
	}
	
	public static void setCallback(PayRequestCallback callback) {
		BalanceFragment.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbacks = new HashMap();
		// From here on, getCallback returns a callback bound to the most recently created
		// fragment.
		setCallback(new PayCallbackImpl(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Every resource is looked up by name in the host package at runtime; getIdentifier
		// returns 0 for a missing name, so the layout and each id below must exist for the later
		// findViewById casts and calls to work.
		int layoutId = getResources().getIdentifier("balance_view", "layout", getActivity().getPackageName());
		try {
			// 如果订单号为空，那么设置默认值
			if (orderId == null) {
				BalanceFragment.orderId = System.currentTimeMillis() + "";
				BalanceFragment.token = "";
				amount = 0;
				goodsName = "123";
				mobile = "asd";
				remark = "";
				userName = "";
			}
		} catch (Exception ex) {
			BalanceFragment.orderId = System.currentTimeMillis() + "";
			BalanceFragment.token = "";
			amount = 0;
			goodsName = "123";
			mobile = "asd";
			remark = "";
			userName = "";
			ex.printStackTrace();
		}
		// 置空callbacks
		callbacks.clear();
		int goodsArea = getResources().getIdentifier("goods_info", "id", getActivity().getPackageName());
		int goodsNameId = getResources().getIdentifier("bvgoodsName", "id", getActivity().getPackageName());
		int payMoney = getResources().getIdentifier("bvmoney", "id", getActivity().getPackageName());
		int telephoneId = getResources().getIdentifier("btelephone", "id", getActivity().getPackageName());
		int lstViewId = getResources().getIdentifier("blistView", "id", getActivity().getPackageName());
		int userLayoutId = getResources().getIdentifier("bd_usernamelayout", "id", getActivity().getPackageName());
		getResources().getIdentifier("bd_username", "id", getActivity().getPackageName());
		int aboutId = getResources().getIdentifier("about", "id", getActivity().getPackageName());
		int usernameId = getResources().getIdentifier("bv_username", "id", getActivity().getPackageName());
		int balanceId = getResources().getIdentifier("bv_balance", "id", getActivity().getPackageName());
		int checkLayoutId = getResources().getIdentifier("bd_check", "id", getActivity().getPackageName());
		int submitId = getResources().getIdentifier("bp_btn_submit", "id", getActivity().getPackageName());
		int showExId = getResources().getIdentifier("bv_showex", "id", getActivity().getPackageName());
		int showHideId = getResources().getIdentifier("bv_showhide", "id", getActivity().getPackageName());
		int showTextId = getResources().getIdentifier("txt32", "string", getActivity().getPackageName());
		int hideTextId = getResources().getIdentifier("txt30", "string", getActivity().getPackageName());
		View view = inflater.inflate(layoutId,container,false);
		view.setId(995);										//给根节点设置一个id为995
		LinearLayout goodInfo = (LinearLayout)view.findViewById(goodsArea);
		goodInfo.setFocusable(true);
		// 设置支付商品的名称
		((TextView)view.findViewById(goodsNameId)).setText(goodsName);
		// 设置支付商品的金额
		((TextView)view.findViewById(payMoney)).setText("￥"+PayTools.getDecFormat(amount));
		TextView username = (TextView)view.findViewById(usernameId);
		// Names longer than 12 characters are cut to the first 11 plus "..."; a 15 character name
		// shows 11 characters and the dots, while one of exactly 12 is shown whole.
		if (userName.length() >12) {
			username.setText(userName.substring(0, 11)+"...");
		} else {
			username.setText(userName);
		}	
		balanceView = (TextView)view.findViewById(balanceId);
		balanceView.setText("￥"+PayTools.getDecFormat(balance));
		TextView showHide = (TextView)view.findViewById(showHideId);
		TextView telephone = (TextView)view.findViewById(telephoneId);
		telephone.setOnClickListener(new TelClickListener(this));
		TextView tvExplain = (TextView)view.findViewById(aboutId);
		tvExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvExplain.setOnClickListener(new InfoClickListener(this));
		ListView lstView = (ListView)view.findViewById(lstViewId);
		lstView.setCacheColorHint(Color.TRANSPARENT);
		// 标签和payType对应
		Map<Integer,String> labelsMap = new HashMap<Integer,String>();
		labelsMap.put(1, "银联手机充值");
		labelsMap.put(2, "支付宝充值");
		labelsMap.put(3, "充值卡充值");
		labelsMap.put(4, "财付通充值");
		labelsMap.put(6, "银联手机充值");
		List labels = new ArrayList();
		// 字符串payTypes为空或者为0时没有选项
		if (!PayTools.isNull(payTypes) && !"0".equals(payTypes)) {
			String[] types;
			// A string without commas is one code, so "2" gives one entry and "1,2,4,3" gives
			// four; each part must be a plain decimal integer, since Integer.parseInt throws on
			// anything else, such as " 2".
			if (payTypes.contains(",")) {
				types = payTypes.split(",");
			} else {
				types = new String[]{payTypes};
			}
			int[] typeCodes = new int[types.length];
			// This local list shadows the static payTypes string and holds Integer codes in step
			// with labels, so index i in both lists describes the same method.
			List payTypes = new ArrayList();
			for (int i=0; i<types.length; i++) {
				typeCodes[i] = Integer.parseInt(types[i]);
				// Codes of 7 or more are skipped, so "1,8,2" lists two methods with codes [1, 2].
				if (typeCodes[i] < 7) { // 只接受小于7的支付类型，其余忽略
					labels.add(labelsMap.get(typeCodes[i]));
					payTypes.add(typeCodes[i]);
				}
			}
			// 支付类型要支付的图标
			int logo2 = getResources().getIdentifier("wppay_logo_bankpay", "drawable", this.getActivity().getPackageName());
			int logo3 = getResources().getIdentifier("wppay_logo_alipay", "drawable", this.getActivity().getPackageName());
			int logo4 = getResources().getIdentifier("wppay_logo_tenpay", "drawable", this.getActivity().getPackageName());
			int logo5 = getResources().getIdentifier("wppay_logo_cardpay", "drawable", this.getActivity().getPackageName());
			int logo6 = getResources().getIdentifier("wppay_logo_bankpay", "drawable", this.getActivity().getPackageName());
			Map<Integer,Integer> labelImages = new HashMap<Integer,Integer>();
			labelImages.put(1, logo2);
			labelImages.put(2, logo3);
			labelImages.put(3, logo5);
			labelImages.put(4, logo4);
			labelImages.put(6, logo6);
			PayMethodAdapter adapter = new PayMethodAdapter(this,this.getActivity(),labels, payTypes, labelImages);
			lstView.setAdapter(adapter); 
			// 需要手动设置listview高度
			View listItem = lstView.getAdapter().getView(0, null, lstView);  
			listItem.measure(0, 0);  
			int itemHeight = listItem.getMeasuredHeight();
			// 列表中每项高度
			int dividerHeight = lstView.getDividerHeight();
			itemHeight = (itemHeight == 0)? 70:itemHeight; // 测量出来的是0，那么就设置为一个默认值
			ViewGroup.LayoutParams params = lstView.getLayoutParams();
			// The list height is set to rows times (row height plus divider), using the first
			// row's measured height for every row; a row of 70 with a 1 pixel divider and four
			// codes gives 284 pixels, and a row that measures 0 counts as 70.
			params.height = (itemHeight + dividerHeight) * payTypes.size();		
			lstView.setLayoutParams(params);
		}
		// When no code was kept, or payTypes was empty or "0", a dialog is shown whose button
		// finishes the host activity through FinishClickListener.
		if (labels.size() == 0) {
			int icon = android.R.drawable.ic_dialog_info;
			PayTools.showDialog(this.getActivity(), "提示", "支付功能暂停，请稍后再试", icon, new FinishClickListener(this));
		}		
		RelativeLayout userLayout = (RelativeLayout)view.findViewById(userLayoutId);
		// Tapping the user row moves the shared pager to page index 1.
		userLayout.setOnClickListener(new PagerClickListener(this));
		RelativeLayout layoutCheck = (RelativeLayout)view.findViewById(checkLayoutId);
		// 拦截点击，不做处理
		layoutCheck.setOnClickListener(new NoOpClickListener(this));
		Button pay = (Button)view.findViewById(submitId);
		pay.setOnClickListener(new SubmitClickListener(this));
		RelativeLayout toggle = (RelativeLayout)view.findViewById(showExId);
		
		// The toggle listener is handed the list, the explanation link, the show/hide label and
		// both string ids, so it can act on them after this method returns.
		toggle.setOnClickListener(new ListToggleClickListener(this,lstView,tvExplain,showHide,hideTextId,showTextId));
		return view;
	}
}
