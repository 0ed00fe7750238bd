/*
 * A numbered, named group of DNotice entries; the list starts empty and callers fill it through
 * the public field.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

public class DNoticeClass {
    public int id;
    public String name;
    public List<DNotice> list = new ArrayList<DNotice>();

    public DNoticeClass(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
