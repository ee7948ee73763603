package unnamed;

public final class SaveSlot {
    public String name;
    public String status;
    public String detail;
    public String path;
    public int level;
    public String extra;

    public SaveSlot() {
        this.detail = "";
        this.path = "";
        this.extra = "";
    }
}
