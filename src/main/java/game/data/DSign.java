/*
 * Record of type, id and num read from JSON.
 */
package game.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DSign {
    public int type;
    public int id;
    public int num;

    public DSign(JSONObject js) throws JSONException {
        type = js.getInt("type");
        // Only types 3 and above read "id"; lower types keep id 0.
        if (type >= 3) {
            id = js.getInt("id");
        }
        num = js.getInt("num");
    }

    /**
     * This overload requires "id" for every type.
     */
    public DSign(JSONObject js, boolean i) throws JSONException {
        type = js.getInt("type");
        id = js.getInt("id");
        num = js.getInt("num");
    }
}
