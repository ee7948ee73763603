package unnamed;

// A map object that stays where the map put it: a chest, a shop, a portal, a trap, a zone.
public abstract class Fixture extends Actor
{
    // the object's rectangle on the map
    public int areaX;
    public int areaY;
    public int areaW;
    public int areaH;
    // where its sprite stands: the bottom centre of the rectangle
    public int drawX;
    public int drawY;

    final void place(int x, int y, int w, int h)
    {
        this.areaX = x;
        this.areaY = y;
        this.areaW = w;
        this.areaH = h;
        this.drawX = x + w / 2;
        this.drawY = y + h;
    }
}
