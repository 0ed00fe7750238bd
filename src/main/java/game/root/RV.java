/*
 * Holds process-wide static state shared by the game: the activity, server URLs, loaded player
 * data and lists, and flags. RT's background threads and RP write these flags and other code reads
 * them. No field is guarded by synchronization.
 */
package game.root;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;

import game.data.DActive;
import game.data.DDate;
import game.data.DDress;
import game.data.DFileList;
import game.data.DGoods;
import game.data.DMessage;
import game.data.DMission;
import game.data.DNoticeClass;
import game.data.DSave;
import game.data.DServer;
import game.data.DServerCof;
import game.data.DSign;
import game.data.DSkill;
import game.data.DUser;
import game.data.DVipCof;
import game.logic.LTeach;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RV {
	public static boolean updateDress;
	public static boolean isFaceChange;
	public static int versionCode = 12;
	public static Activity activity;
	public static Resources res;
	public static String facePath;
	public static boolean isSD = false;
	public static boolean isEXIT = false;
	/**
	 * Base for the payment notification page.
	 */
	public static String configUrl = "http://config.example/api/";
	/**
	 * Starts empty; every m_*.php request in RT and RP is built on it.
	 */
	public static String baseUrl = "";
	public static Bitmap Mask;
	public static RT rTask;
	/**
	 * Replaced every second by RT's tick loop.
	 */
	public static Date date;
	public static List<DMessage> messages;
	public static String eNumber = "";
	public static DServerCof serverCof;
	public static List<DVipCof> vipConfig;

	public static List<DGoods> goods;
	public static boolean isLevelUp = false;
	/**
	 * Raised by RP after a month card or first recharge is credited.
	 */
	public static boolean isPayFristPayOrMothchPay = false;
	/**
	 * Raised by RP once the server confirms a payment.
	 */
	public static boolean isPayOver = false;
	/**
	 * True while RT runs a main event.
	 */
	public static boolean NoTouch;

	public static HashMap<String, String> faceName;
	public static HashMap<Integer, String> playerFace;

	public static DFileList fileList;

	/**
	 * RT's tick loop does no work until `dUser`, `skills` and `notice` are non-null.
	 */
	public static DUser dUser;
	public static DSave save;
	public static List<DSkill> skills;
	public static List<DNoticeClass> notice;
	public static List<DDress> background, wardrobe;
	public static List<DDate> dates;
	public static LTeach lTeach;
	public static DServer selectServer;
	public static DMission mission;
	public static List<DSign> signs;
	public static List<DSign[]> dayPackage;
	public static List<DActive> actives;

}
