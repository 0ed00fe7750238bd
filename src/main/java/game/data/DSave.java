/*
 * Keeps local settings in the private SharedPreferences file "save". Save writes every field and
 * commits, and Load reads them back with defaults. Both go through RV.activity, which must be set
 * before either is called. When no id is stored, Load creates one, but the id persists only after
 * a later Save.
 */
package game.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import game.root.RV;

import java.util.Date;

public class DSave
{
    public int server_index;
    public int res_ver;
    public String oneID;
    public boolean noon_tl, night_tl;
    public boolean faceTouch;
    public int lotteryTime;
    public int teachIndex;

    public DSave()
    {
        server_index = -1;
        res_ver = -1;
        oneID = "";
    }

    public void Save()
    {
        SharedPreferences save = RV.activity.getSharedPreferences("save", Context.MODE_PRIVATE);
        SharedPreferences.Editor s = save.edit();
        s.putInt("server_index", server_index);
        s.putString("oneID", oneID);
        s.putInt("res_ver", res_ver);
        s.putBoolean("noon_tl", noon_tl);
        s.putBoolean("night_tl", night_tl);
        s.putBoolean("faceTouch", faceTouch);
        s.putInt("lotteryTime", lotteryTime);
        s.putInt("teachIndex", teachIndex);
        // commit writes synchronously, and its boolean result is not checked.
        s.commit();
    }

    public void Load()
    {
        SharedPreferences load = RV.activity.getSharedPreferences("save", Context.MODE_PRIVATE);
        server_index = load.getInt("server_index", -1);
        // The default "null", not an empty string, marks an id that was never stored.
        oneID = load.getString("oneID", "null");
        res_ver = load.getInt("res_ver", -1);
        if (oneID.equals("null"))
        {
            // The new id is the Android ID with the current epoch milliseconds appended.
            String androidID = Settings.System.getString(RV.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            oneID = androidID;
            oneID = oneID + (new Date()).getTime();
        }
        noon_tl = load.getBoolean("noon_tl", false);
        night_tl = load.getBoolean("night_tl", false);
        faceTouch = load.getBoolean("faceTouch", false);
        lotteryTime = load.getInt("lotteryTime", 0);
        // teachIndex, server_index and res_ver default to -1 when absent, the flags to false and
        // lotteryTime to 0.
        teachIndex = load.getInt("teachIndex", -1);
    }
}
