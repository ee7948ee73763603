package unnamed;

// Skill tables, indexed by skill id (0: the hero's skill, 1: the enemy's skill).
public final class SkillData
{
    /**
     * Each table has two entries; a skill id indexes all of them at the same position.
     */
    public static final int[] costs = { 10, 0 };        // MP
    public static final byte[] screenEffects = { 5, 0 };    // screen effect of MapScene while it runs (5 = shake)
    public static final byte[] kind = { 0, 1 };         // 0 weapon, 1 magic, 2 fixed power
    public static final int[] value = { 20, 15 };       // power
}
