package unnamed;

// An actor that fights: it faces left or right and has the stats Calc needs.
public abstract class Combatant extends Actor
{
    public byte direction; // Clock.LEFT or Clock.RIGHT

    public void setFacing(byte dir)
    {
        this.direction = dir;
        if (this.sprite != null) {
            this.sprite.setDirection(dir == Clock.RIGHT ? 1 : 0);
        }
    }

    public abstract int getAttack();

    public abstract int getDefense();

    public abstract int getMagic();

    public abstract int getResistance();

    public abstract int getAccuracy();

    public abstract int getEvasion();

    public abstract int getLevel();
}
