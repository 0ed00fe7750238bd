/*
 * Reads type, id and num from JSON; a missing key throws JSONException to the caller.
 */
package game.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DCard
{
    public int type, id, num;

    public DCard(JSONObject js) throws JSONException
    {
        type = js.getInt("type");
        id = js.getInt("id");
        num = js.getInt("num");
    }
}
