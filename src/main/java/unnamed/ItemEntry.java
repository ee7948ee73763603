package unnamed;

public final class ItemEntry {
    public String label;
    public boolean enabled;
    public int count;
    public String text;
    public String hint;

    public ItemEntry() {
        this.label = "";
        this.text = "";
        this.hint = "";
    }
}
