/*
 * Shop item parsed from JSON, with its id taken from the "cid" key.
 */
package game.data;

import org.json.JSONObject;

public class DGoods
{
    public int id;// 物品id
    public String name, msg;
    public int price;// 所需费用
    public int diamond;// 增加钻石

    public DGoods(JSONObject js)
    {
        // A missing key ends parsing silently, leaving that field and later ones at null or 0.
        try
        {
            id = js.getInt("cid");
            name = js.getString("name");
            msg = js.getString("msg");
            price = js.getInt("price");
            diamond = js.getInt("diamond");
        }
        catch (Exception e)
        {

        }
    }
}
