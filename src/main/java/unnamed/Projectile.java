package unnamed;

// A shot of a ranged monster: flies straight until it leaves the screen or hits the hero (MapScene).
public final class Projectile
{
    public Sprite sprite;
    public byte direction;
    public int x;
    public int y;
    public int damage;

    public Projectile(Sprite shotSprite, byte direction, int x, int y, int damage)
    {
        this.sprite = new Sprite(shotSprite);
        this.sprite.setDirection(direction == Clock.RIGHT ? 1 : 0);
        this.direction = direction;
        this.x = x;
        this.y = y;
        this.damage = damage;
    }
}
