/*
 * Runs the main scene's popup layer and three server exchanges. update advances only the first
 * popup, in a fixed priority, whose isDispose is false; once all are disposed it acts on the
 * message box result and returns false. showTL and showMoney pick the message and mark, and
 * getLottery queues the lottery request once its cooldown ends. Each RT.Event requests a URL and
 * parses the reply in SEvent, changing RV.dUser only for a positive status, and EEvent reports
 * that status by toast or reward popup.
 */
package game.logic;

import android.util.Log;

import com.mingxing.sns.MainActivity;

import meltera.rt.XWeb;

import game.mini_bottom.MDate;
import game.mini_bottom.MDress;
import game.mini_bottom.MNotice;
import game.mini_bottom.MSkill;
import game.mini_bottom.MSmsMission;
import game.mini_other.MActor;
import game.mini_other.MLevelUp;
import game.mini_other.MMessageBox;
import game.mini_other.MReward;
import game.mini_other.MUser;
import game.mini_top.MActive;
import game.mini_top.MFritePay;
import game.mini_top.MLetter;
import game.mini_top.MPack;
import game.mini_top.MPay;
import game.mini_top.MRank;
import game.mini_top.MShop;
import game.mini_top.MSign;
import game.root.RT;
import game.root.RV;
import game.scene.SMain;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class LMini {
	public SMain sMain;

	public LMini(SMain sMain) {
		this.sMain = sMain;
	}

	/**
	 * st starts at 0 here, so a null reply or bad body falls to the generic failure toast, whereas
	 * getTL and getMoney start at -1 and show the disconnect message.
	 */
	RT.Event lottery = new RT.Event() {
		int st;
		int money;
		int dim;

		@Override
		public boolean SEvent() {
			st = 0;
			String s = XWeb.getUrl(RV.baseUrl + "m_lottery.php?uid="
					+ RV.dUser.uid + "&one="
					+ URLEncoder.encode(RV.save.oneID));
			if (s != null) {
				try {
					// The split pattern matches a newline and the JSON is the body's second line;
					// a one-line body throws out of range, is logged, and leaves st unchanged.
					String rs = s.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					st = jo.getInt("status");
					if (st > 0) {
						RV.dUser.lottery_times = jo.getInt("lottery_time");
						RV.dUser.diamond = jo.getInt("diamond");
						RV.dUser.money = jo.getInt("money");
						money=jo.getInt("add_m");
						dim=jo.getInt("add_d");
					}
				} catch (Exception e) {
					Log.e("exchange ERROR tl", s);
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if (st == -1) {
				MainActivity.ShowToast("已与服务器断开连接");
			} else if (st == -10) {
				MainActivity.ShowToast("兑奖次数已经用尽(客户端数据异常，建议重开游戏)");
			} 
			else if(st>0){
				// Shows the gained money and diamonds with an empty dress list.
				mReward.init(money, dim, new ArrayList<MLetter.dress>());
			}
			else {
				MainActivity.ShowToast("获取奖励失败");
			}
			return false;
		}
	};

	/**
	 * Same request as getMoney but with key physical; a status EEvent does not handle, such as 0,
	 * shows no toast.
	 */
	RT.Event getTL = new RT.Event() {
		int st = -1;

		@Override
		public boolean SEvent() {
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl + "m_setval.php?uid="
					+ RV.dUser.uid + "&one="
					+ URLEncoder.encode(RV.save.oneID) + "&key="
					+ "physical");
			if (s != null) {
				try {
					String rs = s.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					st = jo.getInt("status");
					if (st > 0) {
						RV.dUser.tl = jo.getInt("tl");
						RV.dUser.diamond = jo.getInt("diamond");
						RV.dUser.tl_times = jo.getInt("times");
					}
				} catch (Exception e) {
					Log.e("exchange ERROR tl", s);
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if (st > 0) {
				MainActivity.ShowToast("兑换成功");
			} else if (st == -1) {
				MainActivity.ShowToast("已与服务器断开连接");
			} else if (st == -2) {
				MainActivity.ShowToast("数据库异常");
			} else if (st == -11) {
				MainActivity.ShowToast("次数余额不足(客户端数据异常请重新登录)");
			} else if (st == -12) {
				MainActivity.ShowToast("钻石不足(客户端数据异常请重新登录)");
			}
			return false;
		}
	};

	RT.Event getMoney = new RT.Event() {
		int st = -1;

		@Override
		public boolean SEvent() {
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl + "m_setval.php?uid="
					+ RV.dUser.uid + "&one="
					+ URLEncoder.encode(RV.save.oneID) + "&key="
					+ "money");
			if (s != null) {
				try {
					String rs = s.split("\\\n")[1];
					JSONObject jo = new JSONObject(rs);
					st = jo.getInt("status");
					if (st > 0) {
						RV.dUser.money = jo.getInt("money");
						RV.dUser.diamond = jo.getInt("diamond");
						RV.dUser.money_times = jo.getInt("times");
					}
				} catch (Exception e) {
					Log.e("exchange ERROR money", s);
				}
			}
			return false;
		}

		@Override
		public boolean EEvent() {
			if (st > 0) {
				MainActivity.ShowToast("兑换成功");
			} else if (st == -1) {
				MainActivity.ShowToast("已与服务器断开连接");
			} else if (st == -2) {
				MainActivity.ShowToast("数据库异常");
			} else if (st == -11) {
				MainActivity.ShowToast("次数余额不足(客户端数据异常请重新登录)");
			} else if (st == -12) {
				MainActivity.ShowToast("钻石不足(客户端数据异常请重新登录)");
			}
			return false;
		}
	};

	public MSmsMission sms = new MSmsMission();
	public MNotice mNotice = new MNotice();
	public MLevelUp mLevelUp = new MLevelUp();
	public MSkill mSkill = new MSkill();
	public MDress mDress = new MDress();
	public MMessageBox messageBox = new MMessageBox();
	public MPay mPay = new MPay();
	public MLetter mLetter = new MLetter();
	public MReward mReward = new MReward();
	public MActor mActor = new MActor();
	public MDate mDate = new MDate();
	public MFritePay mFritePay = new MFritePay();
	public MRank mRank = new MRank();
	public MUser mUser = new MUser();
	public MSign mSign = new MSign();
	public MShop mShop = new MShop();
	public MPack mPack = new MPack();
	public MActive mActive = new MActive();

	/**
	 * Returns true while any popup is live. The else-if chain updates one popup per call, so an
	 * earlier one hides the rest; the message box comes last and runs only when no other popup is
	 * open.
	 */
	public boolean update() {
		boolean isrun = true;
		if (!sms.isDispose) {
			sms.Update();
		} else if (!mNotice.isDispose) {
			mNotice.Update();
		} else if (!mLevelUp.isDispose) {
			mLevelUp.Update();
		} else if (!mSkill.isDispose) {
			mSkill.Update();
		} else if (!mDress.isDispose) {
			mDress.Update();
		} else if (!mPay.isDispose) {
			mPay.Update();
		} else if (!mLetter.isDispose) {
			mLetter.Update();
		} else if (!mReward.isDispose) {
			mReward.Update();
		} else if (!mActor.isDispose) {
			mActor.Update();
		} else if (!mDate.isDispose) {
			mDate.Update();
		} else if (!mFritePay.isDispose) {
			mFritePay.Update();
		} else if (!mRank.isDispose) {
			mRank.Update();
		} else if (!mUser.isDispose) {
			mUser.Update();
		} else if (!mSign.isDispose) {
			mSign.Update();
		} else if (!mShop.isDispose) {
			mShop.Update();
		} else if (!mPack.isDispose) {
			mPack.Update();
		} else if (!mActive.isDispose) {
			mActive.Update();
		} else if (!messageBox.isDispose) {
			messageBox.Update();
		} else {
			// Status 1 with mark 1 or 2 queues the stamina or money exchange, and 3 opens the pay
			// screen; clearing status and mark afterwards makes the action fire once.
			if (messageBox.status == 1) {
				if (messageBox.mark == 1) {
					RV.rTask.SetMainEvent(getTL);
				} else if (messageBox.mark == 2) {
					RV.rTask.SetMainEvent(getMoney);
				} else if (messageBox.mark == 3) {
					mPay.init();
				}
				messageBox.status = 0;
				messageBox.mark = 0;
			}
			isrun = false;
		}
		return isrun;
	}

	public void showTL() {
		// Fewer than 60 diamonds or a used-up VIP quota both offer the pay screen (mark 3). The
		// quota comes from vipConfig at viplv - 1: viplv 2 with quota 5 and tl_times 3 shows 2
		// left. Without VIP the count shown is 1 - tl_times.
		if (RV.dUser.diamond < 60) {
			messageBox.init("提示", "您的钻石不足，是否马上充值？", "充值", "算啦");
			messageBox.mark = 3;
		} else if (RV.dUser.viplv > 0
				&& RV.dUser.tl_times >= RV.vipConfig
						.get(RV.dUser.viplv - 1).tl) {
			messageBox.init("提示", "您的兑换次数不足，是否提高VIP等级？", "充值", "算啦");
			messageBox.mark = 3;
		} else if (RV.dUser.viplv > 0) {
			messageBox.init("提示", "是否消耗60钻石兑换80点体力？\\n剩余"
					+ (RV.vipConfig.get(RV.dUser.viplv - 1).tl - RV.dUser.tl_times)
					+ "次", "兑换", "算啦");
			messageBox.mark = 1;
		} else {
			messageBox.init("提示", "是否消耗60钻石兑换80点体力？\\n剩余"
					+ (1 - RV.dUser.tl_times) + "次", "兑换", "算啦");
			messageBox.mark = 1;
		}
	}

	public void showMoney() {
		// Same flow as showTL with a 50-diamond threshold and a non-VIP base of 2 exchanges.
		if (RV.dUser.diamond < 50) {
			messageBox.init("提示", "您的钻石不足，是否马上充值？", "充值", "算啦");
			messageBox.mark = 3;
		} else if (RV.dUser.viplv > 0
				&& RV.dUser.money_times >= RV.vipConfig
						.get(RV.dUser.viplv - 1).money) {
			messageBox.init("提示", "您的兑换次数不足，是否提高VIP等级？", "充值", "算啦");
			messageBox.mark = 3;
		} else if (RV.dUser.viplv > 0) {
			messageBox.init("提示", "是否消耗50钻石兑换50000金钱？\\n剩余"
					+ (RV.vipConfig.get(RV.dUser.viplv - 1).money - RV.dUser.money_times)
					+ "次", "兑换", "算啦");
			messageBox.mark = 2;
		} else {
			messageBox.init("提示", "是否消耗50钻石兑换50000金钱？\\n剩余"
					+ (2 - RV.dUser.money_times) + "次", "兑换", "算啦");
			messageBox.mark = 2;
		}
	}

	public void getLottery() {
		int ti = makerLotteryTime();
		// Requests only once the cooldown has run out; storing and saving now as lotteryTime first
		// restarts the countdown before any reply arrives.
		if (ti <= 0) {

			Date date = new Date();
			RV.save.lotteryTime = (int) (date.getTime() / 1000);
			RV.save.Save();
			RV.rTask.SetMainEvent(lottery);
			
		}
	}

	/**
	 * Returns seconds left, lotteryTime + wait - now, with the wait set by lotteries already
	 * taken: lottery_times 1 (120 s), lotteryTime 1000 and now 1100 give 1000 - (1100 - 120) = 20.
	 * A stored 0 is replaced by now in memory only, giving the full wait.
	 */
	public int makerLotteryTime() {
		Date date = new Date();

		int Ctime = RV.save.lotteryTime;
		int now = (int) (date.getTime() / 1000);
		int max_t = now - lotterTime(RV.dUser.lottery_times);

		if (Ctime == 0) {
			Ctime = now;
			RV.save.lotteryTime = now;
		}
		return Ctime - max_t;

	}

	/**
	 * Maps 0 to 5 lotteries taken to a wait in seconds; any other count yields 0, meaning no wait.
	 */
	private int lotterTime(int times) {
		int max_t = 0;
		switch (times) {
		case 0: // 30s
			max_t = 30;
			break;
		case 1: // 2min
			max_t = 120;
			break;
		case 2: // 5min
			max_t = 300;
			break;
		case 3: // 15min
			max_t = 900;
			break;
		case 4: // 30min
			max_t = 1800;
			break;
		case 5: // 120min
			max_t = 7200;
			break;
		}
		return max_t;
	}
}
