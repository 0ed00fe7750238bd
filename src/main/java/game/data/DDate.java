/*
 * Describes a date option loaded from JSON and computes its remaining time and unit cost. getTime
 * depends on status and Ctime, which the constructor never sets.
 */
package game.data;

import java.util.Date;

import org.json.JSONObject;

public class DDate
{
    public int id;
    public String name;
    public int add;// 增长好感度
    public int diamond;// 所需钻石
    public int time;// 消耗时间

    public int Ctime;
    public int status = -1;

    public DDate(JSONObject js)
    {
        try
        {
            id = js.getInt("id");
            name = js.getString("name");
            add = js.getInt("add");
            diamond = js.getInt("diamond");
            time = js.getInt("time");
        }
        catch (Exception e)
        {
        }
    }

    public int getDim()
    {
        int time_need = time;
        // One unit per full 480 (8 × 60) of time, with a minimum of 1. For example, time 1000
        // gives 1000 / 480 = 2.
        int num = time_need / (8 * 60);
        if (num < 1) num = 1;
        return num;
    }

    public int getTime(Date time_now)
    {
        int out = 0;
        // With status -1 no countdown is running, so the result is 0.
        if (status == -1)
        {
            out = 0;
        }
        else
        {
            int time_n = (int) (time_now.getTime() / 1000);
            // Current time is converted to seconds. With Ctime 1000, time 600 and now at 1500 s,
            // the result is 1000 - (1500 - 600) = 100.
            int time_next = time_n - time;
            out = Ctime - time_next;
        }
        return out;
    }
}
