package unnamed;

public final class MissionInfo {
    public String title;
    public int id;
    public String caption;
    public String subtitle;
    public String imagePath;
    public String iconPath;
    public String description;

    public MissionInfo() {
        this.caption = "";
        this.imagePath = "";
        this.iconPath = "";
    }
}
