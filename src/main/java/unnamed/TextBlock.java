/*
 * Holds four strings, name, note, difficulty and id, each starting empty rather than null.
 */
package unnamed;

public final class TextBlock {
    public String name;
    public String note;
    public String difficulty;
    public String id;

    public TextBlock() {
        this.name = "";
        this.note = "";
        this.difficulty = "";
        this.id = "";
    }
}
