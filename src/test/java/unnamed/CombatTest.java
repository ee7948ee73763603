package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

// Jobs: fighting the wolf and the bandit chief (hits lower their HP, the hero's wounds show their
// numbers), a kill's experience, gold and drop, levelling up, the hero's death.
// Rules: Calc's damage, critical, experience and level-goal arithmetic.
public class CombatTest
{
  /** Faces m and swings once (5), then lets the swing play out. */
  static void strike(final Hero hero, Monster m)
  {
    // Waits for the hero to be idle (state 0), so the presses below are taken.
    Phone.until(() -> hero.state == 0, 50);
    int key = m.xPos > hero.posX ? Phone.RIGHT : Phone.LEFT;
    // Presses the direction only when the hero does not already face m.
    if(hero.direction != (key == Phone.RIGHT ? Clock.RIGHT : Clock.LEFT))
      Phone.press(key);
    Phone.press(Phone.FIRE);
    // Waits for state 9 to end, so the next strike is not pressed during this one.
    Phone.until(() -> hero.state != 9, 20);
  }

  static boolean logged(GameScreen game, int category, int value)
  {
    for(int i = 0; i < game.messageLog.size(); i++)
    {
      int[] m = (int[])game.messageLog.elementAt(i);
      // Entries are {category, value}; as these tests use them, 0 is experience, 1 gold and 2 a
      // drop.
      if(m[0] == category && m[1] == value)
        return true;
    }
    return false;
  }

  @Test
  public void wolfBitesTheHeroAndDiesUnderHisSwordForExpAndGold() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    final Hero hero = game.world.player;
    final Monster wolf = (Monster)game.world.enemies.elementAt(0);
    // Just short of the wolf's area, so the walk below enters it.
    hero.posX = 420;
    Phone.walkTo(470);   // into its area: it comes and bites
    assertTrue("bitten", Phone.until(() -> hero.currentHp < 200, 100));
    assertEquals("hurt", 4, hero.state);
    int[] number = (int[])hero.damageNumbers.lastElement();
    assertEquals("the number shown is the HP lost", 200 - hero.currentHp, number[0]);
    assertTrue(number[0] >= 3 && number[0] <= 7);   // 6*2-10 + 1..3, x1.5 when critical
    Phone.until(() -> hero.state == 0, 50);
    Phone.frames(2);
    // Two frames after the hurt state ends, HP is still down by exactly one bite.
    assertEquals("one bite an attack", 200 - number[0], hero.currentHp);

    strike(hero, wolf);
    int[] shown = (int[])wolf.damageNumbers.lastElement();
    assertEquals("one swing, one hit, its number shown", 60 - wolf.hp, shown[0]);
    assertTrue(shown[0] >= 31 && shown[0] <= 49);   // 16*2-2 + 1..3, x1.5 when critical
    strike(hero, wolf);
    // Each hit deals at least 31, so two hits always pass 60.
    assertEquals("60 HP: the second swing kills", 0, wolf.hp);
    assertEquals("dying", 6, wolf.action);
    // kills holds experience: 15 of 50 toward level 2.
    assertEquals("exp of a wolf of the hero's level", 15, hero.kills);
    assertEquals(50, hero.killGoal);
    assertTrue(hero.coins >= 10 && hero.coins <= 12);   // 10 + 0..2
    assertTrue(logged(game, 0, 15));
    assertTrue(logged(game, 1, hero.coins));
    assertTrue("gone after its dying action", Phone.until(() -> wolf.dead, 50));
  }

  @Test
  public void killingTheChiefDropsTheAmuletAndLevelsTheHeroUpByRoleRates() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    final Hero hero = game.world.player;
    final Boss chief = (Boss)game.world.bosses.elementAt(0);
    chief.aiType = 0;   // no bolts: one fired as it dies would land after the level-up's heal
    hero.posX = 660;
    Phone.walkTo(700);
    // At most 40 swings; stops on the kill or on the hero's death (state 7).
    for(int i = 0; i < 40 && chief.hp > 0 && hero.state != 7; i++)
    {
      // Closes in when more than 30 pixels apart, so the swing can reach.
      if(Math.abs(chief.xPos - hero.posX) > 30)
        Phone.hold(chief.xPos > hero.posX ? Phone.RIGHT : Phone.LEFT, 3);
      if(hero.currentHp < 100)
        hero.currentHp = 200;   // a potion: the fight itself is not the point here
      strike(hero, chief);
    }
    assertEquals("the blow that takes its last HP kills it", 6, chief.action);
    assertTrue("killed", Phone.until(() -> chief.dead, 50));
    // 80 exp, +10% a level it is above the hero (3 vs 1): 96; 50 leave level 1
    assertEquals(2, hero.rank);
    // 96 - 50 = 46 carried into level 2.
    assertEquals(46, hero.kills);
    // Level goal 20 * rank * rank + 30: 50 at level 1, 110 at level 2.
    assertEquals(20 * 2 * 2 + 30, hero.killGoal);
    // role.bin: 16/10/8/10/5/6/4, HP 200, MP 60; per level +3/+2/+2/+1/+1/+1/+1, +20, +10
    assertArrayEquals(new int[]{19, 12, 10, 11, 6, 7, 5, 220, 70},
        new int[]{hero.intellect, hero.vitality, hero.dexterity, hero.wisdom, hero.charm, hero.spirit, hero.fortune, hero.maxHp, hero.maxMp});
    assertEquals("healed by the level-up", 220, hero.currentHp);
    assertEquals(70, hero.currentMp);
    assertEquals("amulet, dropped every time", 5, ((Drop)game.bagList.elementAt(0)).id);
    assertTrue(hero.coins >= 100 && hero.coins <= 120);
    assertTrue(logged(game, 2, 5));
    // stays dead: the map's record of beaten enemies
    int[] record = (int[])HudScreen.bossStates.lastElement();
    assertArrayEquals(new int[]{0, 1}, new int[]{record[0], record[1]});
    assertEquals(1, record[3]);
  }

  @Test
  public void heroKilledFallsAndTheGameGoesBackToTheTitleMenu() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    final Hero hero = game.world.player;
    hero.currentHp = 1;
    hero.posX = 420;
    Phone.walkTo(470);
    assertTrue(Phone.until(() -> hero.currentHp == 0, 100));
    assertEquals("dead", 7, hero.state);
    assertEquals("dead action", 9, hero.actionCode);
    assertTrue("game over", Phone.until(() -> game.type == 99, 50));
    final MenuScreen menu = Phone.canvas.menuScreen;
    assertTrue("title menu", Phone.until(() -> Phone.current() == menu && menu.type == 1, 200));

    // killed by a bolt while another one still flies: the frame ends, the game is over
    // (played in a thread of its own, so that a frame that never ends fails here)
    final GameScreen again = Phone.newGame();
    final Hero shot = again.world.player;
    final Boss chief = (Boss)again.world.bosses.elementAt(0);
    shot.currentHp = 1;
    // Two bolts 5 pixels ahead at body height: the first kills, the second still flies.
    for(int i = 0; i < 2; i++)
      again.world.projectiles.addElement(new Projectile(chief.shotSprite, Clock.LEFT, shot.posX + 5, shot.posY - 30, 5));
    final MIDletContext context = MIDletBridge.getMIDletContext();
    // The emulator's MIDlet context is per thread, so the new thread takes the test's own.
    Thread play = new Thread(() -> { MIDletBridge.setThreadMIDletContext(context); Phone.until(() -> again.type == 99, 60); });
    play.setDaemon(true);
    play.start();
    // A frame stuck after the death leaves the thread alive past 20 seconds.
    play.join(20000);
    assertFalse("the frames end", play.isAlive());
    assertEquals("dead", 7, shot.state);
    assertEquals("game over", 99, again.type);
  }

  @Test
  public void calcRules() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    Monster wolf = (Monster)game.world.enemies.elementAt(0);
    Boss chief = (Boss)game.world.bosses.elementAt(0);
    for(int i = 0; i < 200; i++)
    {
      int plain = Calc.calcAttack(false, hero, wolf);   // 16*2 - 2 + 1..3
      assertTrue(plain >= 31 && plain <= 33);
      int critical = Calc.calcAttack(true, hero, wolf);  // x1.5
      assertTrue(critical >= 46 && critical <= 49);
      int magic = Calc.calcMagicDamage(0, hero, chief); // 8*2 - 4 + 1..3
      assertTrue(magic >= 13 && magic <= 15);
    }
    hero.vitality = 100;
    // Attack below the defence is raised to 1.
    assertEquals("a wall of defence still takes 1", 1, Calc.calcAttack(false, wolf, hero));
    // critical chance: 5 + accuracy - evasion, at least 1%
    hero.fortune = 1000;
    int criticals = 0;
    for(int i = 0; i < 2000; i++)
      if(Calc.isCritical(wolf, hero))
        criticals++;
    // Fortune 1000 puts the chance at the 1% floor, about 20 in 2000; under 60 allows for chance.
    assertTrue(criticals > 0 && criticals < 60);
    // experience: base + (loser's level - hero's level) * base / 10, at least 1
    assertEquals(15, Calc.calcExp(hero, wolf, 15));
    assertEquals(96, Calc.calcExp(hero, chief, 80));
    hero.rank = 3;
    // Hero 2 levels above the wolf: 15 - 2 * 15 / 10 = 12.
    assertEquals(12, Calc.calcExp(hero, wolf, 15));
    hero.rank = 30;
    // 15 - 29 * 15 / 10 is below 1, so the floor of 1 applies.
    assertEquals(1, Calc.calcExp(hero, wolf, 15));
    // enough experience for two levels at once: both are taken, the rest stays
    hero.rank = 1;
    hero.killGoal = 0;
    // 50 for level 1, 110 for level 2, and 7 left over.
    hero.kills = 50 + 110 + 7;
    int attack = hero.intellect;
    Calc.applyGrowth(hero);
    assertEquals(3, hero.rank);
    assertEquals(7, hero.kills);
    // Goal of level 3: 20 * 3 * 3 + 30 = 210.
    assertEquals(210, hero.killGoal);
    // Two levels at +3 each.
    assertEquals(attack + 2 * 3, hero.intellect);
    assertEquals(1, hero.levelUpEffect);
  }
}
