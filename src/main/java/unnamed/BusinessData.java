package unnamed;

// A shop of the map (object type 1): shows the talk icon when the hero touches it; greets with
// HudScreen.npcTexts[rangeStart..rangeEnd], says goodbye with [extraStart..extraEnd] (-1: none)
// and sells BusinessBgData.items[shopIndex].
public final class BusinessData extends Fixture
{
    // tables indexed by kind (the object id)
    public static final byte[] resourceIds = { 3 };       // sprite /other/<id>
    public static final int[][] names = { glyphs("商人") };
    public static final int[] rangeStart = { 2 };
    public static final int[] rangeEnd = { 3 };
    public static final int[] extraStart = { 4 };
    public static final int[] extraEnd = { 5 };
    public static final byte[] shopIndex = { 0 };
    private static SpriteSheet iconSheet;

    public short kind;
    public boolean visible = true;
    public int iconFrame = -1; // -1 no icon, 0 talk icon shown, -2 talking
    public Sprite iconSprite;
    public int[] frameBox;
    public int[][] lines;    // greeting lines, then goodbye lines (LoadingScreen)

    public BusinessData(short id, byte layer, short x, short y, short w, short h)
    {
        try {
            // The id picks the sprite resource, so resourceIds needs an entry for every kind.
            this.sprite = new Sprite(ResourceLoader.loadSprite("/other", false, resourceIds[id]), 0, 0);
        }
        catch (Exception ex) {
            System.out.println("\u5546\u5e97\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(id, layer, x, y, w, h);
    }

    public BusinessData(Sprite sprite, short id, byte layer, short x, short y, short w, short h)
    {
        this.sprite = new Sprite(sprite);
        this.init(id, layer, x, y, w, h);
    }

    private void init(short id, byte layer, short x, short y, short w, short h)
    {
        this.kind = id;
        this.place(x, y, w, h);
        // The layer argument is the starting action.
        this.sprite.setFrame(layer);
        // The touch box comes from frame 0's bounds; when there are none, the placed w x h area is
        // used.
        this.frameBox = this.sprite.frameBounds(0);
        if (this.frameBox == null) {
            this.frameBox = new int[] { 0, 0, w, h };
        }
        // The icon sheet is loaded once for all shops; each shop gets its own Sprite on it.
        if (iconSheet == null) {
            iconSheet = ResourceLoader.loadSprite("/other", false, NpcData.ICON);
        }
        this.iconSprite = new Sprite(iconSheet, 0, 0);
    }
}
