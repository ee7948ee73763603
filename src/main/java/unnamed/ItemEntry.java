/*
 * Holds one entry's label, reached flag, points, text and progress; the three strings start empty,
 * not null.
 */
package unnamed;

public final class ItemEntry {
    public String label;
    public boolean reached;
    public int points;
    public String text;
    public String progress;

    public ItemEntry() {
        this.label = "";
        this.text = "";
        this.progress = "";
    }
}
