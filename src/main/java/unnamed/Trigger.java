package unnamed;

// A trap of the map (object type 4): hurts the hero who touches it (damage = the object's extra value).
public final class Trigger extends Fixture
{
    public short kind;
    public SpriteSheet sheet;   // the trap's sheet, shared by the traps of a kind
    private int damage;

    // sprite /other/<id>, action = layer
    public Trigger(short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        try {
            this.sheet = ResourceLoader.loadSprite("/other", false, id);
            this.sprite = new Sprite(this.sheet, 0, 0);
        }
        catch (Exception ex) {
            System.out.println("\u673a\u5173\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(id, layer, x, y, w, h, extra);
    }

    public Trigger(Sprite sprite, SpriteSheet sheet, short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        this.sheet = sheet;
        // A Sprite of its own is built from the given one for this trap, while the sheet stays
        // shared.
        this.sprite = new Sprite(sprite);
        this.init(id, layer, x, y, w, h, extra);
    }

    private void init(short id, byte layer, short x, short y, short w, short h, byte extra)
    {
        this.kind = id;
        this.place(x, y, w, h);
        // extra is a byte, so the damage is at most 127 and can be negative.
        this.damage = extra;
        this.sprite.setFrame(layer);
    }

    // the hero's body against the trap's hit rectangle
    public void check(MapScene map, Sprite heroSprite)
    {
        Hero hero = map.player;
        // States 4, 7 and 11 take no hit; 4 is the state set below, so one touch does not hit
        // again every frame while the hero is hurt.
        if (hero.state == 4 || hero.state == 7 || hero.state == 11) {
            return;
        }
        // Tested with no offset, at the positions both sprites already have.
        if (this.sprite.collidesWith(heroSprite, 0, 0)) {
            map.setHeroState((byte)4, hero);
            hero.takeDamage(this.damage, false);
        }
    }
}
