/*
 * Parses one activity entry from JSON. The constructor reads the header fields, then builds one mf
 * for each element of the "data" array. Each mf reads the enclosing object's type, so type must be
 * assigned before the array is parsed.
 */
package game.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DActive
{
    public int type;// 任务类型
    public int start;// 生效时间
    public int end;// 结束时间
    public String name;
    public String msg;
    public mf[] data;// 任务内容
    public int id;

    public class mf
    {// 任务内容类
        public int m, num, id;

        public mf(JSONObject js) throws JSONException
        {
            m = js.getInt("m");
            num = js.getInt("f");
            // Only types 1 and 2 carry an "id" key, and other types leave id at 0. The outer type
            // is already set because the constructor assigns it before building any mf.
            if ((type == 1) || (type == 2))
            {
                id = js.getInt("id");
            }
        }
    }

    public DActive(int id, JSONObject js) throws JSONException
    {
        this.id = id;
        type = js.getInt("type");
        start = js.getInt("start");
        end = js.getInt("end");
        name = js.getString("name");
        msg = js.getString("msg");
        JSONArray jsa = js.getJSONArray("data");
        data = new mf[jsa.length()];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = new mf(jsa.getJSONObject(i));
        }
    }
}
