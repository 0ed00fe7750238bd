/*
 * Loads a resource index from a stream and serves file bytes by name. The constructor reads the
 * DFile entries, then registers every file in an update folder on external storage as a source,
 * with the bundled pack added last. get finds an entry by name and reads its byte range from the
 * source whose id matches the entry's from value, falling back to id 0.
 */
package game.data;

import android.os.Environment;

import meltera.rt.XRWFile;
import meltera.rt.XRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DFileList {
    public List<DFile> list;
    public int ver, size;
    private List<XRes> res;

    public DFileList(XRWFile in) throws IOException {
        // Without the "CDLIST" marker nothing is read, and list and res stay null.
        if (in.readMs().equals("CDLIST")) {
            ver = in.readInt32();
            size = in.readInt32();
            list = new ArrayList<DFile>();
            for (int i = 0; i < size; i++) {
                DFile f = new DFile(in);
                list.add(f);
            }

            res = new ArrayList<XRes>();

            String path = Environment.getExternalStorageDirectory().toString() + "/idolgame_ff_sns/update/";
            String[] strs = (new File(path)).list();
            for (int i = 0; i < strs.length; i++) {
                // Turns a name like "up_12.r" into "12", which becomes the source id. Every file
                // in the folder must match this pattern, or Integer.valueOf throws
                // NumberFormatException.
                String m = strs[i].replaceAll("[a-z]+_(\\d+).r", "$1");
                XRes r = new XRes(path + strs[i], false);
                r.id = Integer.valueOf(m);
                res.add(r);
            }

            // Added after the update files, so when ids are equal, findRes returns an update file
            // before the pack.
            res.add(new XRes("pack/resdata.r", true));
        }
    }

    /**
     * Uses the first entry whose name matches exactly; returns null when there is none.
     */
    public byte[] get(String name) throws IOException {
        for (DFile f : list) {
            if (f.name.equals(name)) {
                return (findRes(f.from)).getFile(f.point, f.length);
            }
        }
        return null;
    }

    // Falls back to the resource with id 0 when no matching id exists
    private XRes findRes(int id) {
        for (XRes r : res) {
            if (r.id == id) {
                return r;
            }
        }
        // Reached only when no source has the requested id; returns null if no source has id 0
        // either.
        for (XRes r : res) {
            if (r.id == 0) {
                return r;
            }
        }
        return null;
    }
}
