package unnamed;

import javax.microedition.lcdui.Graphics;

// A scene object of the map (object type 8: drawn behind the front layer, 29: drawn over the hero).
// A solid one blocks the hero; scripts switch its action (HudScreen.zoneActions).
public final class Zone extends Fixture
{
    public short id;
    public byte type;
    public boolean solid;   // map object flag 1
    public int[] box;       // world rectangle that blocks

    // sprite /other/<id>, first action = layer
    public Zone(byte type, short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        try {
            this.sprite = new Sprite(ResourceLoader.loadSprite("/other", false, id), 0, 0);
        }
        catch (Exception ex) {
            System.out.println("\u573a\u666f\u7269\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(type, id, layer, x, y, w, h, flag);
    }

    public Zone(Sprite sprite, byte type, short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        // A Sprite of its own for this zone, so switching its action leaves the other zones alone.
        this.sprite = new Sprite(sprite);
        this.init(type, id, layer, x, y, w, h, flag);
    }

    private void init(byte type, short id, byte layer, short x, short y, short w, short h, byte flag)
    {
        this.type = type;
        this.id = id;
        // Only flag 1 makes the zone solid; any other value leaves it passable.
        this.solid = flag == 1;
        // box keeps the map rectangle as given, in world coordinates, not camera ones.
        this.box = new int[] { x, y, w, h };
        this.place(x, y, w, h);
        this.sprite.setFrame(layer);
    }

    public void paint(Graphics g, int camX, int camY)
    {
        // World position less the camera gives the screen position.
        this.sprite.setPosition(this.drawX - camX, this.drawY - camY);
        this.sprite.paint(g);
        // Advanced once a paint, so a zone animates only while it is painted.
        this.sprite.update();
    }
}
