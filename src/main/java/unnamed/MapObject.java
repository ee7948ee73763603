package unnamed;

// An object of a map's object layer (MapScene.loadMap): its type says which entity LoadingScreen builds from it.
public final class MapObject
{
    public short id;
    public short width;
    public short height;
    public short x;
    public short y;
    public byte type;   // 0 NPC, 1 shop, 2 monster, 3 enemy, 4 trigger, 7 chest, 8/29 zone, 9/99 portal, 10-27 platform
    public byte layer;
    public byte extra;
    public byte flag;

    public MapObject(short id, short width, short height, short x, short y, byte type, byte layer, byte extra, byte flag)
    {
        this.id = id;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.type = type;
        this.layer = layer;
        this.extra = extra;
        this.flag = flag;
    }
}
