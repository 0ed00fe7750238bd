/*
 * Index entry naming a source id, a byte offset and a length within that source.
 */
package game.data;

import meltera.rt.XRWFile;

public class DFile {
    public int from, point, length;
    public String name;

    public DFile()
    {
        from = 0;
        point = 0;
        length = 0;
        name = "";
    }

    public DFile(XRWFile in) {
        from = in.readInt32();
        point = in.readInt32();
        length = in.readInt32();
        name = in.readString();
        // Backslashes become forward slashes, so lookups by name in DFileList.get must use '/'.
        name = name.replace('\\', '/');
    }
}
