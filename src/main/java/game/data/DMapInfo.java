/*
 * Represents one mission map. The constructor reads its name, ids, order, role text and DEvent
 * list from a binary stream, then resets the progress fields. Progress values are written
 * afterward by direct field assignment, and items and back are filled through readItem and
 * readBack. DMission groups maps by pId and sorts them by order, and DBMission treats a map as
 * unfinished while xin is 0.
 */
package game.data;

import meltera.rt.XRWFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMapInfo
{
    public String name;// 任务名字
    public int id;// 任务id
    public int pId;// 任务父id
    public int order;// 顺序
    public int tl;// 该任务所需体力
    public int max_times;// 该任务可重复次数
    public String who;// 什么角色任务
    public List<DEvent> list;// 每句文字内容

    /////////json
    public boolean open;// 是否开启
    public int xin;// 0代表这张图没完成
    public int times;// 已重复次数

    public int[] items;
    public int[] back;

    public DMapInfo(XRWFile in)
    {
        name = in.readString();
        id = in.readInt32();
        pId = in.readInt32();
        order = in.readInt32();
        who = in.readString();
        list = new ArrayList<DEvent>();
        int len = in.readInt32();
        // Each DEvent consumes its own records from the stream, so the events are read strictly
        // one after another.
        for (int i = 0; i < len; i++)
        {
            list.add(new DEvent(in));
        }
        //json
        open = false;
        xin = 0;
        times = 0;
        tl = -1;
        max_times = 0;
        // items and back stay null until readItem and readBack run.
        items = null;
        back = null;
    }

    /**
     * Keeps only each element's "id". The array is replaced before the loop, so after a JSON error
     * the slots not yet filled remain 0.
     */
    public void readItem(JSONArray ja)
    {
        try
        {
            items = new int[ja.length()];
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject js = ja.getJSONObject(i);
                items[i] = js.getInt("id");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as readItem, but fills back instead.
     */
    public void readBack(JSONArray ja)
    {
        try
        {
            back = new int[ja.length()];
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject js = ja.getJSONObject(i);
                back[i] = js.getInt("id");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
