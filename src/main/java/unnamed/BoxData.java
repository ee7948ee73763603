package unnamed;

// A treasure chest of the map (object type 7). It opens once (GameScreen gives its items and
// sets HudScreen.openedChests[id]); once the opening animation has played it is no longer drawn.
public final class BoxData extends Fixture
{
    // contents by chest id: up to four Drop ids (9999: gold, count x 100) and their counts, -1 none
    public static final int[] firstItem = { 6 };
    /**
     * All eight tables need one entry for each chest id.
     */
    public static final int[] firstCount = { 1 };
    public static final int[] secondItem = { 0 };
    public static final int[] secondCount = { 2 };
    public static final int[] thirdItem = { 9999 };
    public static final int[] thirdCount = { 1 };
    public static final int[] fourthItem = { -1 };
    public static final int[] fourthCount = { 0 };
    static final int RESOURCE = 6;          // sprite /other/6: action n closed, n + 1 opening

    public short id;
    public boolean opened;
    public boolean animating = true;        // still drawn
    public int closedAction;                   // the closed action

    public BoxData(short id, byte layer, short x, short y, short w, short h)
    {
        try {
            this.sprite = new Sprite(ResourceLoader.loadSprite("/other", false, RESOURCE), 0, 0);
        }
        catch (Exception ex) {
            System.out.println("\u5b9d\u7bb1\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(id, layer, x, y, w, h);
    }

    public BoxData(Sprite sprite, short id, byte layer, short x, short y, short w, short h)
    {
        // Each chest gets its own Sprite, so setFrame and setLoop below act on this chest alone.
        this.sprite = new Sprite(sprite);
        this.init(id, layer, x, y, w, h);
    }

    private void init(short id, byte layer, short x, short y, short w, short h)
    {
        this.id = id;
        // The layer argument carries the closed action; the opening action is closedAction + 1.
        this.closedAction = layer;
        this.place(x, y, w, h);
        this.sprite.setFrame(this.closedAction);
        this.sprite.setLoop(0);
    }
}
