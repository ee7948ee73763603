/*
 * Holds name, time, detail, id, level and extra; detail, id and extra start empty, name and time
 * null.
 */
package unnamed;

public final class SysMessage {
    public String name;
    public String time;
    public String detail;
    public String id;
    public int level;
    public String extra;

    public SysMessage() {
        this.detail = "";
        this.id = "";
        this.extra = "";
    }
}
