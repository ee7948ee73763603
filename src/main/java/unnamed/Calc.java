package unnamed;

import java.util.Random;

// Combat and level arithmetic.
public final class Calc
{
    private static final Random rnd = new Random();

    // 1..n
    public static int random(int n)
    {
        // n must be at least 1; Random.nextInt throws for n <= 0.
        return rnd.nextInt(n) + 1;
    }

    // true with pct percent
    public static boolean chance(int pct)
    {
        // pct 0 is never true and pct 100 or more is always true.
        return random(100) <= pct;
    }

    public static boolean isCritical(Combatant att, Combatant def)
    {
        int pct = 5 + att.getAccuracy() - def.getEvasion();
        // A critical hit always keeps at least a 1% chance.
        if (pct < 1) {
            pct = 1;
        }
        return chance(pct);
    }

    // plain weapon hit
    public static int calcAttack(boolean critical, Combatant att, Combatant def)
    {
        // Example: attack 10, defense 8, level 3: 20 - 8 + 1..5 = 13..17, critical 19..25. Never
        // below 1.
        int dmg = att.getAttack() * 2 - def.getDefense() + random(att.getLevel() + 2);
        if (critical) {
            dmg = dmg * 3 / 2;
        }
        return dmg < 1 ? 1 : dmg;
    }

    // skill kind 0: weapon skill
    public static int calcDamage(int power, Combatant att, Combatant def)
    {
        int dmg = att.getAttack() + power - def.getDefense() + random(att.getLevel() + 2);
        return dmg < 1 ? 1 : dmg;
    }

    // skill kind 1 (and the hit of weapon form 1): magic against resistance
    public static int calcMagicDamage(int power, Combatant att, Combatant def)
    {
        int dmg = att.getMagic() * 2 + power - def.getResistance() + random(att.getLevel() + 2);
        return dmg < 1 ? 1 : dmg;
    }

    // skill kind 2: fixed power, no defence
    public static int calcSpecialDamage(int power, Combatant att, Combatant def)
    {
        // Defence is ignored; only the attacker's level adds the random part.
        return power + random(att.getLevel() + 2);
    }

    // less for a foe far below the hero, more for one above
    public static int calcExp(Entity hero, Actor loser, int baseExp)
    {
        int exp = baseExp;
        if (loser instanceof Combatant) {
            // Example: base 50, foe level 5, hero rank 3: 50 + 2 * 50 / 10 = 60. At 13 levels
            // below it falls to the floor of 1.
            exp += (((Combatant) loser).getLevel() - hero.rank) * baseExp / 10;
        }
        return exp < 1 ? 1 : exp;
    }

    public static int calcGold(Entity hero, Actor loser, int monsterIdx)
    {
        int gold = Monster.goldTable[monsterIdx];
        // This adds 0..gold / 5: gold 100 gives 100..120.
        return gold + random(gold / 5 + 1) - 1;
    }

    // experience needed to leave level rank
    public static int goalFor(int rank)
    {
        // Rank 1 needs 50, rank 2 needs 110.
        return 20 * rank * rank + 30;
    }

    // levels the hero up while its experience reaches the goal (the growth rates Hero declares)
    public static void applyGrowth(Hero hero)
    {
        // A goal of 0 or less means no goal was set yet.
        if (hero.killGoal <= 0) {
            hero.killGoal = goalFor(hero.rank);
        }
        while (hero.kills >= hero.killGoal) {
            // Leftover experience carries over, so one call can raise several levels; each level
            // refills hp and mp.
            hero.kills -= hero.killGoal;
            hero.rank++;
            hero.killGoal = goalFor(hero.rank);
            hero.maxHp += hero.maxHpGrowth;
            hero.currentHp = hero.maxHp;
            hero.maxMp += hero.maxMpGrowth;
            hero.currentMp = hero.maxMp;
            hero.intellect += hero.intellectGrowth;
            hero.vitality += hero.vitalityGrowth;
            hero.dexterity += hero.dexterityGrowth;
            hero.wisdom += hero.wisdomGrowth;
            hero.charm += hero.charmGrowth;
            hero.spirit += hero.spiritGrowth;
            hero.fortune += hero.fortuneGrowth;
            hero.levelUpEffect = 1;
        }
    }
}
