/*
 * Holds a notice parsed from JSON with its reward, duration and up to four skill requirements, and
 * computes a duration adjusted by the current dress. getTime looks up the dress at
 * RV.dUser.dress_index through RF.FindDress and reduces the base time by that dress's task-time
 * percentage. status, starttime and endtime are not read from JSON.
 */
package game.data;

import game.root.RF;
import game.root.RV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DNotice
{
    public int fid;// tab编号
    public String title;// 通告标题或者失物招领东西名字
    public String msg;// 详情

    //////////通告专用
    public int time;// 所需时间
    public int money;// 得到的们多少
    public int tl;// 得到人力
    public List<skill> skills;// 能力类
    public int id;// 任务id

    public class skill
    {
        public int id, lv;

        public skill(int id, int lv)
        {
            this.id = id;
            this.lv = lv;
        }
    }

    ////////其他
    public int status = -1;
    public int starttime, endtime;

    public DNotice(int id, JSONObject js)
    {
        // If any key before "skill1" is missing, parsing stops there and skills stays null.
        try
        {
            this.id = id;
            fid = js.getInt("class");
            title = js.getString("title");
            // Pipe characters in the detail text are turned into commas.
            msg = js.getString("msg").replace('|', ',');
            time = js.getInt("time");
            money = js.getInt("money");
            tl = js.getInt("tl");
            skills = new ArrayList<skill>();
            // getJSONObject throws when the key is absent, so the first missing "skillN" key ends
            // parsing, and skills keeps only the earlier entries.
            if (js.getJSONObject("skill1") != null)
            {
                JSONObject j = js.getJSONObject("skill1");
                skill s = new skill(j.getInt("id"), j.getInt("lv"));
                skills.add(s);
            }
            if (js.getJSONObject("skill2") != null)
            {
                JSONObject j = js.getJSONObject("skill2");
                skill s = new skill(j.getInt("id"), j.getInt("lv"));
                skills.add(s);
            }
            if (js.getJSONObject("skill3") != null)
            {
                JSONObject j = js.getJSONObject("skill3");
                skill s = new skill(j.getInt("id"), j.getInt("lv"));
                skills.add(s);
            }
            if (js.getJSONObject("skill4") != null)
            {
                JSONObject j = js.getJSONObject("skill4");
                skill s = new skill(j.getInt("id"), j.getInt("lv"));
                skills.add(s);
            }
        }
        catch (Exception e)
        {
        }
    }

    public int getTime()
    {
        DDress d = RF.FindDress(RV.dUser.dress_index);
        int bonus = d.getTaskTime();
        // For example, time 600 with bonus 20 saves 600 × 20 / 100 = 120 and returns 480. Integer
        // division rounds the saving down.
        int time_saved = time * bonus / 100;
        return time - time_saved;
    }
}
