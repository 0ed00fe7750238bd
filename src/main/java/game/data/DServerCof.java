/*
 * Server configuration parsed from JSON: two version numbers, a game address, an update package
 * location, a qq string and notice text. Every key is required, and a missing one throws
 * JSONException to the caller.
 */
package game.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DServerCof
{
    public int ver_r;// 版本号
    public int ver_d;
    public String game_url;
    public String upyun;// 更新包
    public String qq;
    public String notice;// 公告

    public DServerCof(JSONObject js) throws JSONException
    {
        ver_r = js.getInt("ver_r");
        ver_d = js.getInt("ver_d");
        game_url = js.getString("game_url");
        upyun = js.getString("upyun");
        qq = js.getString("qq");
        notice = js.getString("notice");
    }
}
