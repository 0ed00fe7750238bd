/*
 * Reads a named mission set from the stream and groups its maps. Maps with pId 0 act as headers
 * and are sorted by order. For each header, one DBMission is built holding every map whose pId
 * equals that header's id, and each group is then sorted by order, so bmission follows header
 * order.
 */
package game.data;

import meltera.rt.XRWFile;

import java.util.ArrayList;
import java.util.List;

public class DMission {
    public String pName;
    public List<DMapInfo> list;//实际地图
    public List<DBMission> bmission;//地图标题

    public DMission(XRWFile in) {
        pName = in.readString();
        int len = in.readInt32();
        list = new ArrayList<DMapInfo>();
        // Each DMapInfo consumes its own records from the stream, so maps must be read one after
        // another.
        for (int i = 0; i < len; i++) {
            list.add(new DMapInfo(in));
        }

        //装配任务标题
        bmission = new ArrayList<DBMission>();
        List<DMapInfo> map = new ArrayList<DMapInfo>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).pId == 0) {
                map.add(list.get(i));
            }
        }
        // 冒泡排序
        for (int i = 0; i < map.size() - 1; i++) {
            for (int j = 0; j < map.size() - 1 - i; j++) {
                // Swaps only when order is strictly greater, so entries with equal order keep the
                // order in which they were read.
                if (map.get(j).order > map.get(j + 1).order) {
                    DMapInfo tempS = map.get(j);
                    map.set(j, map.get(j + 1));
                    map.set(j + 1, tempS);
                }
            }
        }

        // For example, header A (id 5, order 2) and header B (id 7, order 1) give bmission as
        // [maps with pId 7, maps with pId 5].
        for (int i = 0; i < map.size(); i++) {
            List<DMapInfo> lm = new ArrayList<DMapInfo>();
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).pId == map.get(i).id) {
                    lm.add(list.get(j));
                }
            }
            // read is not called here, so lv, hg and pow stay 0 until a caller loads them.
            DBMission dm = new DBMission();
            dm.list = lm;
            bmission.add(dm);
        }

        // 排序
        for (int i = 0; i < bmission.size(); i++) {
            List<DMapInfo> lm = bmission.get(i).list;
            for (int j = 0; j < lm.size() - 1; j++) {
                for (int k = 0; k < lm.size() - 1 - j; k++) {
                    // Same stable bubble sort, applied within each group.
                    if (lm.get(k).order > lm.get(k + 1).order) {
                        DMapInfo tempS = lm.get(k);
                        lm.set(k, lm.get(k + 1));
                        lm.set(k + 1, tempS);
                    }
                }
            }
        }
    }
}
