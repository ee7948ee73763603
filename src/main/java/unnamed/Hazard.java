package unnamed;

// A portal of the map (object type 9: enter on touch, 99: ask first). LoadingScreen fills it from
// /bin/portal.bin, record objectId (MapScene.enterPortal reads it):
//   type        9 or 99, also the sprite /other/<type>
//   id          map it leads to
//   x           row of bin/dialo: the text shown when the hero's level is too low
//   y, rangeStartX   where the hero arrives (x, y)
//   rangeStartY lowest hero level let through (-1: no gate)
//   rangeEndX, rangeEndY  from level rangeEndX on (-1: never) it leads to map rangeEndY instead
//   screenFlag, targetFlag, lockFlag, lifeFlag  passed to the arrival (HudScreen.arrivalFacing..F:
//               facing 1 left / 2 right, music id, ...)
public final class Hazard extends Fixture
{
    public byte type;
    public short objectId;
    public int id;
    public int x;
    public int y;
    public int rangeStartX;
    public int rangeStartY;
    public int rangeEndX;
    public int rangeEndY;
    public byte screenFlag;
    public byte targetFlag;
    public byte lockFlag;
    public byte lifeFlag;
    public int[][] dialogs;
    public boolean armed;   // the hero has stepped off it since he last touched it

    public Hazard(byte type, short objectId, byte layer, short x, short y, short w, short h, byte resourceType)
    {
        try {
            this.sprite = new Sprite(ResourceLoader.loadSprite("/other", false, resourceType & 0xFF), 0, 0);
        }
        catch (Exception ex) {
            System.out.println("\u4f20\u9001\u70b9\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(type, objectId, layer, x, y, w, h);
    }

    public Hazard(Sprite sprite, byte type, short objectId, byte layer, short x, short y, short w, short h)
    {
        this.sprite = new Sprite(sprite);
        this.init(type, objectId, layer, x, y, w, h);
    }

    private void init(byte type, short objectId, byte layer, short x, short y, short w, short h)
    {
        this.type = type;
        this.objectId = objectId;
        this.place(x, y, w, h);
        this.sprite.setFrame(layer);
    }
}
