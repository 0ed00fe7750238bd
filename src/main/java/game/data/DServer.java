/*
 * Server list entry parsed from JSON. A missing key prints the stack trace and leaves that field
 * and later ones at defaults, without failing the caller.
 */
package game.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DServer
{
    public int id;// 服务器编号
    public String name;// 服务器名字
    public String url;// 服务器地址
    public int status;// 状态
    public int type;// 运行类型
    public boolean debug;// debug模式

    public DServer(JSONObject js)
    {
        try
        {
            id = js.getInt("id");
            name = js.getString("name");
            url = js.getString("url");
            status = js.getInt("status");
            type = js.getInt("type");
            debug = js.getBoolean("debug");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
