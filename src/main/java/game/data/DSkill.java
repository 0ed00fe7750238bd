/*
 * Holds a skill in progress. Its end time grows with lv and is reduced by the current dress's
 * skill-time percentage, and its money cost grows with lv squared.
 */
package game.data;

import game.root.RF;
import game.root.RV;

import java.util.Date;

public class DSkill {
    public int id, lv;
    public String name, msg;
    public int time;
    public int status = -1;

    public DSkill() {
    }

    public int getTime(Date now) {
        if (status == -1) return 0;
        int time_now = (int) (now.getTime() / 1000);
        int time_next = time_now - time;
        return getEndTime() - time_next;
    }

    public int getEndTime() {
        // The multiplier is lv / 20, with a minimum of 1. For example, lv 10 needs 10 × 1 × 10 =
        // 100, and lv 40 needs 40 × 2 × 10 = 800, both before the dress bonus.
        int time_xs = lv / 20;
        if (time_xs < 1) time_xs = 1;
        int time_need = lv * time_xs * 10;
        DDress d = RF.FindDress(RV.dUser.dress_index);
        int bonus = d.getSkillTime();
        return time_need - time_need * bonus / 100;
    }

    public int getDim(Date now) {
        int time_need = getTime(now);
        // One unit per 480 of remaining time, with a minimum of 1, so a zero or negative remainder
        // still gives 1.
        int num = time_need / (8 * 60);
        if (num < 1) num = 1;
        return num;
    }

    public int getMoney() {
        float lv_xs = lv * 1.0F / 2.0F;
        // For example, lv 4 gives 4 × 2.0 × 50 = 400.
        int money = (int) (lv * lv_xs * 50);
        return money;
    }
}
