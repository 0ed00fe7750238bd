/*
 * Reads text, then add, then level from the stream, in that order.
 */
package game.data;

import meltera.rt.XRWFile;

public class DIf {
    public int level, add;
    public String msg;

    public DIf(XRWFile in) {
        msg = in.readString();
        add = in.readInt32();
        level = in.readInt32();
    }
}
