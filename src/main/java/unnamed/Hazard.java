package unnamed;

// A portal of the map (object type 9: enter on touch, 99: ask first). LoadingScreen fills it from
// /bin/portal.bin, record objectId (MapScene.enterPortal reads it):
//   type        9 or 99, also the sprite /other/<type>
//   targetMapId map it leads to
//   lowLevelTextRow  row of bin/dialo: the text shown when the hero's level is too low
//   arrivalX, arrivalY  where the hero arrives
//   minLevel    lowest hero level let through (-1: no gate)
//   rerouteLevel, rerouteMapId  from level rerouteLevel on (-1: never) it leads to map rerouteMapId instead
//   arrivalFacing, arrivalMusicId, lockFlag, lifeFlag  passed to the arrival (HudScreen.arrivalFacing, arrivalMusicId, statusFlagE, statusFlagF:
//               facing 1 left / 2 right, music id, ...)
public final class Hazard extends Fixture
{
    public byte type;
    public short objectId;
    public int targetMapId;
    public int lowLevelTextRow;
    public int arrivalX;
    public int arrivalY;
    public int minLevel;
    public int rerouteLevel;
    public int rerouteMapId;
    public byte arrivalFacing;
    public byte arrivalMusicId;
    public byte lockFlag;
    public byte lifeFlag;
    public int[][] dialogs;
    public boolean armed;   // the hero has stepped off it since he last touched it

    public Hazard(byte type, short objectId, byte layer, short x, short y, short w, short h, byte resourceType)
    {
        try {
            // The byte is read as 0..255, so ids above 127 do not turn negative.
            this.sprite = new Sprite(ResourceLoader.loadSprite("/other", false, resourceType & 0xFF), 0, 0);
        }
        catch (Exception ex) {
            System.out.println("\u4f20\u9001\u70b9\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(type, objectId, layer, x, y, w, h);
    }

    /**
     * This builds from a sprite that is already loaded instead of loading /other again.
     */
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
        // layer selects the sprite frame.
        this.sprite.setFrame(layer);
    }
}
