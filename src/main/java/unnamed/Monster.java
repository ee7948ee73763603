package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

// A monster of the map (object type 2): patrols its area, fights the hero when he enters it,
// dies and comes back after Clock.DELAY. The enemy (Boss) extends it.
public class Monster extends Combatant
{
    // tables indexed by kind (the object id): 0 the monster, 1 the enemy
    public static final byte[] resourceIds = { 2, 5 };       // sprite /other/<id>
    public static final int[][] names = { glyphs("野狼"), glyphs("山贼头目") };
    public static final int[] expTable = { 15, 80 };
    public static final int[] dropItem1 = { 0, 5 };          // Drop id, -1 none
    public static final int[] dropChance1 = { 30, 100 };     // percent
    public static final int[] dropItem2 = { -1, 1 };
    public static final int[] dropChance2 = { 0, 50 };
    public static final int[] dropItem3 = { -1, -1 };
    public static final int[] dropChance3 = { 0, 0 };
    static final int[] goldTable = { 10, 100 };
    static final int[] hpTable = { 60, 300 };
    // attack, defence, magic, resistance, accuracy, evasion, level
    static final int[][] statTable = { { 6, 2, 0, 1, 2, 1, 1 }, { 10, 5, 8, 4, 5, 3, 3 } };
    static final byte[] aiTypes = { 0, 1 };                  // 0 melee, 1 shoots
    static final byte[] shotIds = { -1, 7 };                 // shot sprite /other/<id> of the shooting kinds

    public short kind;
    public SpriteSheet shotSheet;     // the shot's sheet, shared by the monsters of a kind
    public Sprite shotSprite;
    public Sprite hitEffect;
    public Sprite deathEffect;
    public int xPos;               // world x of the feet
    public int yPos;
    public byte action;            // 0 stand, 1 walk, 2 attack, 3/4 hurt, 6 die, 7 skill (enemy)
    public byte aiType;
    public int idleCount;          // stands this many more times before the next attack
    public int areaX;
    public int areaY;
    public int areaW;
    public int areaH;
    public int[] box;              // body rectangle of the sprite ([2] width, [3] height)
    public int minX;
    public int maxX;
    public int damage;             // shot damage before Calc
    public boolean dead;
    public long deathTime;       // when it died
    public int hp;
    private boolean struck;        // the running attack has hit already
    // the hero's hits float over the head as his own wounds do (Hero.damageNumbers): entries
    // { damage, ticks left (from Clock.effectTime), 1 when critical, slot 0-2 (middle, left, right) }
    public final Vector damageNumbers = new Vector();

    public Monster(short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        this.kind = id;
        try {
            // id indexes every kind table, so only 0 and 1 are valid kinds.
            this.sprite = new Sprite(ResourceLoader.loadSprite("/other", false, resourceIds[id]), 0, 0);
            // Only shooting kinds, whose shot id is >= 0, load a shot sheet.
            if (shotIds[id] >= 0) {
                this.shotSheet = ResourceLoader.loadSprite("/other", false, shotIds[id]);
            }
        }
        catch (Exception ex) {
            System.out.println("\u602a\u7269\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
        this.init(x, y, w, h);
    }

    public Monster(Sprite sprite, SpriteSheet shotSheet, short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        this.kind = id;
        this.sprite = new Sprite(sprite);
        this.shotSheet = shotSheet;
        // The sheet is loaded here when the caller passes none.
        if (this.shotSheet == null && shotIds[id] >= 0) {
            this.shotSheet = ResourceLoader.loadSprite("/other", false, shotIds[id]);
        }
        this.init(x, y, w, h);
    }

    private void init(short x, short y, short w, short h)
    {
        this.aiType = aiTypes[this.kind];
        // Shot damage starts as the kind's attack stat.
        this.damage = statTable[this.kind][0];
        this.areaX = x;
        this.areaY = y;
        this.areaW = w;
        this.areaH = h;
        if (this.shotSheet != null) {
            this.shotSprite = new Sprite(this.shotSheet, 0, 0);
        }
        this.sprite.setFrame(0);
        this.box = this.sprite.frameBounds(0);
        if (this.box == null) {
            // Without frame bounds, the body is taken as the whole area.
            this.box = new int[] { 0, 0, w, h };
        }
        // The feet walk from x + half the body width to x + w - half the body width. An area at x
        // 100, w 200 with a 40 px body gives 120..280.
        this.minX = x + this.box[2] / 2;
        this.maxX = x + w - this.box[2] / 2;
        // A body wider than the area gets both ends at the middle, so it stands still.
        if (this.minX > this.maxX) {
            this.minX = this.maxX = x + w / 2;
        }
        this.revive();
    }

    // back to full health at the middle of its area
    public void revive()
    {
        this.hp = hpTable[this.kind];
        this.xPos = this.areaX + this.areaW / 2;
        // The feet start on the bottom edge of the area.
        this.yPos = this.areaY + this.areaH;
        this.hitEffect = null;
        this.deathEffect = null;
        this.damageNumbers.removeAllElements();
        this.setFacing(Clock.LEFT);
        this.setAction((byte)0);
    }

    public void setFacing(byte dir)
    {
        super.setFacing(dir);
        if (this.shotSprite != null) {
            // Shot direction 1 is right and 0 is left.
            this.shotSprite.setDirection(dir == Clock.RIGHT ? 1 : 0);
        }
    }

    public void setAction(byte newAction)
    {
        this.action = newAction;
        // struck is reset on every action change, so each attack can hit once.
        this.struck = false;
        this.sprite.setFrame(newAction);
        // Stand and walk get loop 0 and the other actions -1. wander waits for isFinished only on
        // the other actions.
        this.sprite.setLoop(newAction == 0 || newAction == 1 ? 0 : -1);
    }

    public void faceTarget(Sprite target)
    {
        // At equal x the monster faces right.
        if (target.getX() < this.sprite.getX()) {
            this.setFacing(Clock.LEFT);
        }
        else {
            this.setFacing(Clock.RIGHT);
        }
    }

    // the hero is away: finish what runs, then walk to and fro in the area
    public void wander(MapScene map)
    {
        switch (this.action) {
            case 6:
                // A dying monster does nothing else until its animation ends. Then it is marked
                // dead.
                if (this.sprite.isFinished()) {
                    this.finishDying();
                }
                return;
            case 2:
            case 3:
            case 4:
            case 7:
                // An attack, hurt or skill animation runs to its end before the monster walks
                // again.
                if (!this.sprite.isFinished()) {
                    return;
                }
                break;
        }
        if (this.action != 1) {
            this.setAction((byte)1);
        }
        // It turns only at an end of its range while heading out of it.
        if (this.xPos <= this.minX && this.direction == Clock.LEFT) {
            this.setFacing(Clock.RIGHT);
        }
        else if (this.xPos >= this.maxX && this.direction == Clock.RIGHT) {
            this.setFacing(Clock.LEFT);
        }
        if (this.direction == Clock.LEFT) {
            // Each tick moves Clock.SPEED px, clamped to the range.
            this.xPos -= Clock.SPEED;
            if (this.xPos < this.minX) {
                this.xPos = this.minX;
            }
        }
        else {
            this.xPos += Clock.SPEED;
            if (this.xPos > this.maxX) {
                this.xPos = this.maxX;
            }
        }
    }

    void finishDying()
    {
        this.dead = true;
        // This is wall-clock time. The comeback after Clock.DELAY is measured from it.
        this.deathTime = System.currentTimeMillis();
    }

    // a melee attack hits the hero once, when its weapon rectangle (else its body) meets the hero's body;
    // MapScene calls this also on the tick the attack ends (after setAction(0) reset `struck`): no bite then
    public void updateAttack()
    {
        MapScene map = HudScreen.game.gameScreen.world;
        Hero hero = map.player;
        // Hero state 4 is the one a hit sets, so a hurt hero takes no further bites.
        if (this.struck || (this.action != 2 && this.action != 7) || hero.state == 4 || hero.state == 7 || hero.state == 11) {
            return;
        }
        // Bounds 1 are the weapon rectangle. Body bounds 0 are used when a frame has none.
        int own = this.sprite.frameBounds(1) != null ? 1 : 0;
        if (this.sprite.collidesWith(hero.sprite, 0, own)) {
            // struck is set before the damage, so one attack hits at most once.
            this.struck = true;
            boolean critical = Calc.isCritical(this, hero);
            int dmg = this.hitDamage(critical, hero);
            // The hero is put in state 4 before the damage is applied.
            map.setHeroState((byte)4, hero);
            hero.takeDamage(dmg, critical);
        }
    }

    /**
     * Package-level, so a subclass can change how much a hit does.
     */
    int hitDamage(boolean critical, Hero hero)
    {
        return Calc.calcAttack(critical, this, hero);
    }

    public void takeDamage(int dmg, boolean critical)
    {
        this.hp -= dmg;
        // hp stops at 0, after which isAlive is false.
        if (this.hp < 0) {
            this.hp = 0;
        }
        int[] number = { dmg, Clock.effectTime, critical ? 1 : 0, 0 };
        if (this.damageNumbers.size() > 0) {
            // The slot follows the last number's slot, cycling 0, 1, 2. After slot 2 the next hit
            // is drawn in the middle again.
            number[3] = (((int[])this.damageNumbers.lastElement())[3] + 1) % 3;
        }
        this.damageNumbers.addElement(number);
    }

    // draws the numbers the way Hero.paint draws his: digit strip menuImages[0] (critical: menuImages[1]),
    // rising 7 px a tick from below the top of the head, the digit that hops moving along
    void paintNumbers(Graphics g, int camX, int camY)
    {
        int i = 0;
        while (i < this.damageNumbers.size()) {
            int[] n = (int[])this.damageNumbers.elementAt(i);
            if (n[1] <= 0) {
                // i is not advanced, because the next entry moves down into i.
                this.damageNumbers.removeElementAt(i);
                continue;
            }
            int x = this.xPos - camX + (n[3] == 1 ? -15 : n[3] == 2 ? 15 : 0);
            // The number starts n[1] * 7 px below a point 55 px above the head and rises as n[1]
            // counts down. Feet at screen y 200, a 40 px body and n[1] 5 give y 140.
            int y = this.yPos - camY - this.box[3] - 55 + n[1] * 7;
            HudScreen.game.gameScreen.drawHighlightedNumber(g, HudScreen.game.menuImages[n[2]], n[0], x, y, 17, n[1]);
            --n[1];
            ++i;
        }
    }

    public boolean isAlive()
    {
        return this.hp > 0;
    }

    public void paint(Graphics g, int camX, int camY)
    {
        // The animation advances after drawing, so the frame shown is the one before update.
        this.sprite.setPosition(this.xPos - camX, this.yPos - camY);
        this.sprite.paint(g);
        this.sprite.update();
        if (this.hitEffect != null) {
            // The hit effect is drawn where it was placed. Unlike the death effect, it does not
            // follow the monster.
            this.hitEffect.paint(g);
            this.hitEffect.update();
            if (this.hitEffect.isFinished()) {
                this.hitEffect = null;
            }
        }
        if (this.deathEffect != null) {
            this.deathEffect.setPosition(this.xPos - camX, this.yPos - camY);
            this.deathEffect.paint(g);
            this.deathEffect.update();
            if (this.deathEffect.isFinished()) {
                this.deathEffect = null;
            }
        }
        // The numbers are drawn last, over the sprite and its effects.
        this.paintNumbers(g, camX, camY);
    }

    public int getAttack()
    {
        return statTable[this.kind][0];
    }

    public int getDefense()
    {
        return statTable[this.kind][1];
    }

    public int getMagic()
    {
        return statTable[this.kind][2];
    }

    public int getResistance()
    {
        return statTable[this.kind][3];
    }

    public int getAccuracy()
    {
        return statTable[this.kind][4];
    }

    public int getEvasion()
    {
        return statTable[this.kind][5];
    }

    public int getLevel()
    {
        return statTable[this.kind][6];
    }
}
