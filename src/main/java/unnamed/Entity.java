package unnamed;

// The hero's state shared with the map and the screens (Hero adds its own fields and the state machine).
public abstract class Entity extends Combatant
{
    public int posX;          // world x of the feet
    public int posY;          // world y of the feet
    public byte state;        // state machine state (Hero.setState), -1 = held by a script
    public byte actionCode;   // current sprite action
    public boolean holdFrame;    // true: the animation holds its frame (top of a jump, dying)
    public byte jumpPhase;    // 0 going up, 1 coming down
    public boolean onPlatform; // standing on a moving platform
    public int timer;         // attack combo window
    public int currentHp;
    public int maxHp;
    public int currentMp;
    public int maxMp;
    public int coins;
    public int kills;         // experience in the current level
    public int killGoal;      // experience the next level needs
    public int rank;          // level
    // the seven stats, in role.bin order: attack, defence, magic, resistance, speed, accuracy, evasion
    public int intellect;
    public int vitality;
    public int dexterity;
    public int wisdom;
    public int charm;
    public int spirit;
    public int fortune;
    public byte formId;       // hero type: which helmets, boots and rings fit
    public boolean talking;
    public boolean inScene;
    public int[][] name = { glyphs("少侠") };
    public int[][] moves;     // skill lists of the role
    public int bonus;
    public int bonusLevel;
    public int[] rollTable;

    /**
     * The getters follow the role.bin order: attack is intellect, defence vitality, magic
     * dexterity, resistance wisdom, accuracy spirit and evasion fortune. Charm, the speed stat,
     * has no getter here.
     */
    public int getAttack()
    {
        return this.intellect;
    }

    public int getDefense()
    {
        return this.vitality;
    }

    public int getMagic()
    {
        return this.dexterity;
    }

    public int getResistance()
    {
        return this.wisdom;
    }

    public int getAccuracy()
    {
        return this.spirit;
    }

    public int getEvasion()
    {
        return this.fortune;
    }

    /**
     * The level is rank. kills and killGoal count the experience toward the next rank.
     */
    public int getLevel()
    {
        return this.rank;
    }
}
