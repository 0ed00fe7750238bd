/*
 * Reads one event from the sequential stream: type, text, wait, then a count followed by that many
 * DIf records. The order must match the stream layout.
 */
package game.data;

import meltera.rt.XRWFile;

import java.util.ArrayList;
import java.util.List;

public class DEvent {
    public List<DIf> dif;

    public String msg;
    public int wait;
    public int type;

    public DEvent(XRWFile in) {
        type = in.readInt32();
        msg = in.readString();
        wait = in.readInt32();
        int len = in.readInt32();
        dif = new ArrayList<DIf>();
        for (int i = 0; i < len; i++) {
            dif.add(new DIf(in));
        }
    }

}
