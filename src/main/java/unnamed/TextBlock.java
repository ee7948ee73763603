package unnamed;

public final class TextBlock {
    public String name;
    public String note;
    public String prefix;
    public String suffix;

    public TextBlock() {
        this.name = "";
        this.note = "";
        this.prefix = "";
        this.suffix = "";
    }
}
