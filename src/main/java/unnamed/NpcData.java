package unnamed;

import javax.microedition.lcdui.Graphics;

// An NPC of the map (object type 0): stands or walks to and fro in its area, shows the talk icon
// when the hero touches it and talks with the lines of HudScreen.npcTexts[rangeStart..rangeEnd].
public final class NpcData extends Actor
{
    // tables indexed by kind (the object id)
    public static final byte[] resourceIds = { 1 };       // sprite /other/<id>
    public static final int[][] names = { glyphs("村长") };
    public static final int[] rangeStart = { 0 };         // talk lines in HudScreen.npcTexts
    public static final int[] rangeEnd = { 1 };
    public static final int[] startX = { 150 };           // where a script's NPC stands before it is moved
    public static final int[] startY = { 208 };
    static final int ICON = 4;                            // talk icon sprite /other/4
    private static SpriteSheet iconSheet;

    public short kind;
    public byte level;        // > 1: walks to and fro
    public boolean walking;    // walking (off while talking)
    public int posX;          // world x of the feet
    public int posY;
    public byte direction;
    public boolean visible = true;
    public int iconFrame = -1; // -1 no icon, 0 talk icon shown, -2 talking
    public Sprite iconSprite;
    public int areaX;
    public int areaY;
    public int areaW;
    public int areaH;
    public int minX;
    public int maxX;
    public int[] frameBox;
    public int[][] lines;    // talk lines (LoadingScreen)
    public int textStart;
    public int textEnd;

    public NpcData(short id, byte layer, short x, short y, short w, short h)
    {
        try {
            this.sprite = new Sprite(ResourceLoader.loadSprite("/other", false, resourceIds[id]), 0, 0);
        }
        catch (Exception ex) {
            System.out.println("NPC\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(id, layer, x, y, w, h);
    }

    public NpcData(Sprite sprite, short id, byte layer, short x, short y, short w, short h)
    {
        this.sprite = new Sprite(sprite);
        this.init(id, layer, x, y, w, h);
    }

    private void init(short id, byte layer, short x, short y, short w, short h)
    {
        this.kind = id;
        this.level = layer;
        // A level of 0 or 1 stands still; anything above 1 walks.
        this.walking = layer > 1;
        this.areaX = x;
        this.areaY = y;
        this.areaW = w;
        this.areaH = h;
        // rangeStart and rangeEnd have one entry each, so an id other than 0 throws here.
        this.textStart = rangeStart[id];
        this.textEnd = rangeEnd[id];
        this.sprite.setFrame(this.walking ? 1 : 0);
        // Only the width and height of the first collision rectangle are used. When the frame has
        // none, the whole area serves as the box.
        this.frameBox = this.sprite.frameBounds(0);
        if (this.frameBox == null) {
            this.frameBox = new int[] { 0, 0, w, h };
        }
        // The walk limits keep half the box inside the area. Example: x 100, w 80, box width 20
        // gives minX 110 and maxX 170.
        this.minX = x + this.frameBox[2] / 2;
        this.maxX = x + w - this.frameBox[2] / 2;
        // An area narrower than the box pins the NPC to its centre.
        if (this.minX > this.maxX) {
            this.minX = this.maxX = x + w / 2;
        }
        // The NPC starts at the area's horizontal centre, with its feet on the area's bottom edge.
        this.posX = x + w / 2;
        this.posY = y + h;
        this.direction = Clock.LEFT;
        this.sprite.setDirection(0);
        // The icon sheet is loaded once and shared. Each NPC gets its own Sprite, so the icon
        // frames advance separately.
        if (iconSheet == null) {
            iconSheet = ResourceLoader.loadSprite("/other", false, ICON);
        }
        this.iconSprite = new Sprite(iconSheet, 0, 0);
    }

    public void paint(Graphics g, int camX, int camY)
    {
        this.sprite.setPosition(this.posX - camX, this.posY - camY);
        this.sprite.paint(g);
        // The animation steps once per paint call.
        this.sprite.update();
        if (this.iconFrame >= 0) {
            // The icon sits one box height above the feet. iconFrame values -1 and -2 both hide
            // it.
            this.iconSprite.setPosition(this.posX - camX, this.posY - camY - this.frameBox[3]);
            this.iconSprite.paint(g);
            this.iconSprite.update();
        }
    }
}
