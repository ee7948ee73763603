package unnamed;

// One tile of a map's tile set: the image of the building folder and its transform.
public final class Tileset
{
    public int imageIndex;
    public int transform;

    public Tileset(int imageIndex, int transform)
    {
        this.imageIndex = imageIndex;
        this.transform = transform;
    }
}
