/*
 * Holds header, body, footer and link strings, each set empty so none starts null.
 */
package unnamed;

public final class LabelSet {
    public String header;
    public String body;
    public String footer;
    public String link;

    public LabelSet() {
        this.header = "";
        this.body = "";
        this.footer = "";
        this.link = "";
    }
}
