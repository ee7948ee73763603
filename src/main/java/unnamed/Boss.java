package unnamed;

import javax.microedition.lcdui.Graphics;

// The enemy (object type 3): a monster with a skill (action 7) that stays dead once killed
// (HudScreen.bossStates) and that scripts can hide.
public final class Boss extends Monster
{
    public boolean visible = true;
    public int[] skillIds;   // from /bin/skilllep.bin (LoadingScreen)

    public Boss(short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        super(id, layer, x, y, w, h, extra, flag);
    }

    public Boss(Sprite sprite, SpriteSheet shotSheet, short id, byte layer, short x, short y, short w, short h, byte extra, byte flag)
    {
        super(sprite, shotSheet, id, layer, x, y, w, h, extra, flag);
    }

    void finishDying()
    {
        this.dead = true;
        // This records the kill for the current map and this kind, so the boss stays dead.
        HudScreen.setBossVisible(HudScreen.currentMapId, this.kind, true, true);
    }

    // the skill hits with its own power
    int hitDamage(boolean critical, Hero hero)
    {
        // Only the first skill id is used; without skill ids, or in another action, it is a normal
        // hit.
        if (this.action == 7 && this.skillIds != null) {
            int skill = this.skillIds[0];
            // Kind 1 is magic and kind 2 is fixed power; any other kind is a weapon skill. A skill
            // hit never doubles as critical.
            if (SkillData.kind[skill] == 1) {
                return Calc.calcMagicDamage(SkillData.value[skill], this, hero);
            }
            if (SkillData.kind[skill] == 2) {
                return Calc.calcSpecialDamage(SkillData.value[skill], this, hero);
            }
            return Calc.calcDamage(SkillData.value[skill], this, hero);
        }
        return super.hitDamage(critical, hero);
    }

    // MapScene draws the sprite and the effects; this adds the health bar and the damage numbers
    public void paint(Graphics g, int camX, int camY)
    {
        int w = this.box[2];
        int x = this.xPos - camX - w / 2;
        // The bar is w wide and 3 px high, its top 6 px above yPos - box[3], centred on xPos.
        int y = this.yPos - camY - this.box[3] - 6;
        g.setColor(0x400000);
        g.fillRect(x, y, w, 3);
        g.setColor(0xff0000);
        // Multiplying before dividing keeps the fraction: w 40, hp 30 of 120 gives 10 px.
        g.fillRect(x, y, w * this.hp / hpTable[this.kind], 3);
        this.paintNumbers(g, camX, camY);
    }
}
