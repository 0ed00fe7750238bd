/*
 * Reads one VIP level: a diamond amount plus a pipe-separated config string of ten positional
 * fields, numbers or t flags. A bad or short string stops parsing at that field, leaving the rest
 * at defaults.
 */
package game.data;

import org.json.JSONObject;

public class DVipCof {
	public int diamond; // 钻石
	public int tl; // 体力兑换次数
	public int money; // 金钱兑换次数
	public int task; // 任务完成次数
	public int skill; // 技能可以升级的上限数量
	public int date; // 约会次数
	public boolean speed; // 新的抽奖
	public boolean s_speed; // 速度改变为1分钟
	public boolean face; // 立绘
	public int date_v; // 约会加速
	public int tl_gettime;

	public DVipCof(JSONObject json) {
		try {
			diamond = json.getInt("diamond");
			String strs[] = json.getString("config").split("\\|");
			tl = Integer.valueOf(strs[0]);
			money = Integer.valueOf(strs[1]);
			task = Integer.valueOf(strs[2]);
			skill = Integer.valueOf(strs[3]);
			date = Integer.valueOf(strs[4]);
			// A flag is true only for exactly t; any other text reads as false.
			speed = strs[5].equals("t");
			s_speed = strs[6].equals("t");
			face = strs[7].equals("t");
			date_v = Integer.valueOf(strs[8]);
			tl_gettime = Integer.valueOf(strs[9]);
		} catch (Exception e) {
		}
	}

}
