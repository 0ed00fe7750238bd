/*
 * Models a dress whose derived stats grow with lv and sLv: goodwill, four money and time bonuses,
 * skill levels and a cap are all computed from base values read from JSON. The JSON constructor
 * parses the skill array before it reads lv, but Skill.getLevel reads lv and sLv on every call, so
 * current values always apply. The no-argument constructor leaves skills null, so skills must be
 * assigned before findSkillLv is used on such an instance.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDress
{
    public int id;
    public String name;
    public boolean open = false;
    private int goodwillBase;
    public String msg;
    public List<Skill> skills;
    public int lv;
    /**
     * Base values that the getters below scale by lv and sLv; callers only see the scaled results.
     */
    private int taskMoneyBase, taskTimeBase, skillMoneyBase, skillTimeBase;

    /**
     * Not read from JSON; callers set sLv, and it multiplies into every derived stat.
     */
    public int sLv;
    public int num;

    /**
     * One skill of the dress; its effective level is recomputed from the enclosing dress's current
     * lv and sLv.
     */
    public class Skill
    {
        public int id;
        private int lvBase;

        public Skill(JSONObject js)
        {
            try
            {
                id = js.getInt("id");
                lvBase = js.getInt("lv");
            }
            catch (Exception e)
            {
            }
        }

        public int getLevel()
        {
            // Adds sLv × lv/2 to the base level. For example, lvBase 3, lv 3 and sLv 2 give 3 + 2
            // × 1.5 = 6.
            float xs = lv * 1.0F / 2;
            return (int) (lvBase + sLv * xs);
        }
    }

    public DDress()
    {

    }

    public DDress(int id, JSONObject js)
    {
        // A missing key ends parsing silently. Fields after it keep their defaults, and skills
        // stays null if the failure happens before the skill array is read.
        try
        {
            this.id = id;
            name = js.getString("name");
            msg = js.getString("msg");
            goodwillBase = js.getInt("goodwill");
            JSONArray attr_arr = js.getJSONArray("skill");
            skills = new ArrayList<Skill>();
            for (int i = 0; i < attr_arr.length(); i++)
            {
                Skill skill = new Skill(attr_arr.getJSONObject(i));
                skills.add(skill);
            }
            lv = js.getInt("lv");
            taskMoneyBase = js.getInt("task_money");
            taskTimeBase = js.getInt("task_time");
            skillMoneyBase = js.getInt("skill_money");
            skillTimeBase = js.getInt("skill_time");
        }
        catch (Exception e)
        {
        }
    }

    public int getGoodwill()
    {
        // For example, base 10, lv 2 and sLv 3 give 10 + 2 × 1.5 × 3 = 19.
        return (int) (goodwillBase + lv * 1.5F * sLv);
    }

    /**
     * Adds 4% of the base for each step of lv × sLv, truncated to int. For example, base 100, lv 2
     * and sLv 3 give 100 + 100 × 0.04 × 6 = 124.
     */
    public int getTaskMoney()
    {
        return (int) (taskMoneyBase + taskMoneyBase * 0.04 * lv * sLv);
    }

    /**
     * Same 4% scaling, applied to the task time base; DNotice.getTime uses the result as the
     * percentage of time saved.
     */
    public int getTaskTime()
    {
        return (int) (taskTimeBase + taskTimeBase * 0.04 * lv * sLv);
    }

    public int getSkillMoney()
    {
        return (int) (skillMoneyBase + skillMoneyBase * 0.04 * lv * sLv);
    }

    /**
     * DSkill.getEndTime uses this value as the percentage removed from a skill's time.
     */
    public int getSkillTime()
    {
        return (int) (skillTimeBase + skillTimeBase * 0.04 * lv * sLv);
    }

    /**
     * Returns the level of the first skill with this id, or 0 when none matches.
     */
    public int findSkillLv(int id)
    {
        int out = 0;
        for (int i = 0; i < skills.size(); i++)
        {
            if (skills.get(i).id == id)
            {
                out = skills.get(i).getLevel();
                break;
            }
        }
        return out;
    }

    /**
     * Looks up a fixed table by lv 1–5 and sLv 0–4; any other combination returns 0. For example,
     * lv 3 and sLv 2 give 80.
     */
    public int getNumMax()
    {
        int out = 0;
        if (lv == 1)
        {
            switch (sLv)
            {
                case 0:
                    out = 1;
                    break;
                case 1:
                    out = 5;
                    break;
                case 2:
                    out = 10;
                    break;
                case 3:
                    out = 20;
                    break;
                case 4:
                    out = 50;
                    break;
            }
        }
        else if (lv == 2)
        {
            switch (sLv)
            {
                case 0:
                    out = 5;
                    break;
                case 1:
                    out = 20;
                    break;
                case 2:
                    out = 50;
                    break;
                case 3:
                    out = 80;
                    break;
                case 4:
                    out = 120;
                    break;
            }
        }
        else if (lv == 3)
        {
            switch (sLv)
            {
                case 0:
                    out = 10;
                    break;
                case 1:
                    out = 40;
                    break;
                case 2:
                    out = 80;
                    break;
                case 3:
                    out = 150;
                    break;
                case 4:
                    out = 200;
                    break;
            }
        }
        else if (lv == 4)
        {
            switch (sLv)
            {
                case 0:
                    out = 30;
                    break;
                case 1:
                    out = 50;
                    break;
                case 2:
                    out = 120;
                    break;
                case 3:
                    out = 210;
                    break;
                case 4:
                    out = 300;
                    break;
            }
        }
        else if (lv == 5)
        {
            switch (sLv)
            {
                case 0:
                    out = 50;
                    break;
                case 1:
                    out = 100;
                    break;
                case 2:
                    out = 220;
                    break;
                case 3:
                    out = 300;
                    break;
                case 4:
                    out = 500;
                    break;
            }
        }
        return out;
    }
}
