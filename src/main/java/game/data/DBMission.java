/*
 * Holds one mission group's unlock thresholds and its list of DMapInfo entries; DMission assigns
 * that list directly after construction.
 */
package game.data;

import java.util.List;

import org.json.JSONObject;

public class DBMission
{
    public int lv = 0, hg = 0, pow = 0;// 解锁等级,解锁好感度,解锁ap
    public List<DMapInfo> list;// 任务标题列表

    /**
     * All three keys share one try block, so the first missing key stops reading and leaves the
     * later fields at their previous values.
     */
    public void read(JSONObject js)
    {
        try
        {
            lv = js.getInt("lv");
            hg = js.getInt("hg");
            pow = js.getInt("pow");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * True only when no entry has xin 0. An empty list yields true, and a null list throws.
     */
    public boolean isComplete()
    {
        boolean out = true;
        for (DMapInfo m : list)
        {
            if (m.xin == 0)
            {
                out = false;
                break;
            }
        }
        return out;
    }
}
