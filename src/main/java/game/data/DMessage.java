/*
 * Message parsed from JSON. Parsing stops at the first missing key, leaving id 0 or the strings
 * null.
 */
package game.data;

import org.json.JSONObject;

public class DMessage
{
    public String title, msg;
    public int id = 0;

    public DMessage(JSONObject js)
    {
        try
        {
            id = js.getInt("id");
            title = js.getString("title");
            msg = js.getString("msg");
        }
        catch (Exception e)
        {
        }
    }
}
