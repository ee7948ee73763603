package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Jobs: talking to the elder; the main mission's script (talk, item, enemy and map gates, rewards,
// the sword put on by the script); the side mission (started by the elder, the tree on map 1, the pay).
// Rule: every gate kind the data uses holds only when its condition is met.
public class MissionTest
{
  static int count(GameScreen game, int id)
  {
    // The first stack with this id is counted. An item not in the bag gives 0.
    for(int i = 0; i < game.bagList.size(); i++)
    {
      Drop d = (Drop)game.bagList.elementAt(i);
      if(d.id == id)
        return d.count;
    }
    return 0;
  }

  /** 5 until the dialog boxes are through and play goes on. */
  static void talkThrough(final GameScreen game)
  {
    // At most 20 presses, then up to 300 frames for play to go on.
    for(int i = 0; i < 20 && game.type != 0; i++)
      Phone.press(Phone.FIRE);
    Phone.until(() -> game.type == 0, 300);
  }

  /** Through a portal (the hero put just before it) until play goes on on the other map. */
  static void portal(final GameScreen game, int from, int to, final int map)
  {
    // Placed at from, the walk to to crosses the portal.
    game.world.player.posX = from;
    Phone.walkTo(to);
    // Both must hold: the new map id, and the game screen current again.
    Phone.until(() -> HudScreen.currentMapId == map && Phone.current() == game, 300);
  }

  @Test
  public void elderTalkOpensAdvancesWithTheKeyAndCloses() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    // 17 is the letter gate (see the main-mission test), so the mission talk is already behind
    // him.
    HudScreen.mainScript.index = 17;   // his mission talk done: he only chats
    Phone.walkTo(130);
    NpcData elder = game.world.nearbyNpc;
    assertNotNull("in talk range", elder);
    assertEquals("talk icon over his head", 0, elder.iconFrame);
    Phone.press(Phone.FIRE);
    assertEquals("dialog", 21, game.type);
    assertEquals("his name and his two lines (npc.txt 0-1)", 3, game.textBlocks.length);
    assertEquals(1, game.selection);
    Phone.press(Phone.FIRE);
    assertEquals("next line", 2, game.selection);
    assertEquals(21, game.type);
    Phone.press(Phone.FIRE);
    assertEquals("closed", 0, game.type);
    // A chat leaves the script where it was.
    assertEquals(17, HudScreen.mainScript.index);
  }

  @Test
  public void mainMissionRunsFromTheElderThroughTheChiefToTheForest() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    final Hero hero = game.world.player;
    Phone.walkTo(130);
    Phone.press(Phone.FIRE);
    assertEquals("the talk gate opens his dialog", 5, game.type);
    // 234 − 5 = 229 px of text can be seen.
    for(int[] line : game.textBlocks[1])   // drawn in the plain font from x 5, clipped at 234
      assertTrue("fits the 229 px the box shows", Assets.instance().measure(line) <= 229);
    talkThrough(game);
    assertEquals("at the letter gate", 17, HudScreen.mainScript.index);
    assertEquals(100, hero.coins);
    assertEquals(3, count(game, 0));
    assertEquals("side mission offered", 1, game.pendingScripts.size());

    Phone.walkTo(395);
    Phone.press(Phone.FIRE);   // the chest holds the letter
    assertTrue(Phone.until(() -> HudScreen.mainScript.index == 18, 20));
    talkThrough(game);
    Phone.walkTo(160);
    Phone.press(Phone.FIRE);
    talkThrough(game);
    assertEquals("letter handed over", 0, count(game, 6));
    assertEquals("at the chief gate", 22, HudScreen.mainScript.index);

    final Boss chief = (Boss)game.world.bosses.elementAt(0);
    // At 1 HP one hit kills him. Up to 10 strikes are made, in case some do not land.
    chief.hp = 1;
    Phone.walkTo(700);
    for(int i = 0; i < 10 && !chief.dead; i++)
      CombatTest.strike(hero, chief);
    assertTrue(Phone.until(() -> HudScreen.mainScript.index == 24, 50));
    assertEquals("the chief's score", 500, HudScreen.score);
    talkThrough(game);
    Phone.until(() -> hero.state == 0, 50);   // the last swing ends
    Phone.walkTo(160);
    // Attack and potions are taken just before the reward talk, to measure what it gives.
    int attack = hero.intellect;
    int potions = count(game, 0);
    Phone.press(Phone.FIRE);
    talkThrough(game);
    assertEquals("at the forest gate", 29, HudScreen.mainScript.index);
    assertEquals("2 more potions", potions + 2, count(game, 0));
    assertEquals("the sword, put on by the script in the 武器 row", 2, hero.boots);
    assertEquals(attack + 5, hero.intellect);
    assertEquals(hero.maxHp, hero.currentHp);

    portal(game, 900, 935, 1);
    // past the gate: chapter 2, its texts from bin/dialo1
    assertTrue(Phone.until(() -> HudScreen.mainScript.index >= 30 && HudScreen.mainScript.texts.length == 5, 100));
  }

  @Test
  public void sideMissionStartsAtTheElderWaitsAtTheTreeAndPaysOnReturn() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    final Hero hero = game.world.player;
    Phone.walkTo(130);
    Phone.press(Phone.FIRE);
    talkThrough(game);
    // The first talk offers the side mission and the second starts it: pending 1 → 0, active 1.
    Phone.press(Phone.FIRE);   // again: his request
    talkThrough(game);
    assertEquals(0, game.pendingScripts.size());
    assertEquals(1, game.activeScripts.size());
    InstructionLoader side = (InstructionLoader)game.activeScripts.elementAt(0);
    assertEquals("at the tree gate", 2, side.index);

    portal(game, 900, 935, 1);
    Phone.until(() -> game.type == 0, 100);
    Phone.walkTo(200);
    // x 200 is short of the tree and x 300 reaches it.
    assertEquals("not at the tree yet", 2, side.index);
    Phone.walkTo(300);
    assertTrue("the herb found", Phone.until(() -> side.index == 3, 20));
    talkThrough(game);
    assertEquals(4, side.index);

    portal(game, 60, 10, 0);
    // From x 200, walkTo(160) walks left to the elder.
    hero.posX = 200;
    Phone.walkTo(160);
    int coins = hero.coins;
    Phone.press(Phone.FIRE);
    talkThrough(game);
    assertEquals(coins + 200, hero.coins);
    assertEquals("2 MP potions", 2, count(game, 1));
    assertEquals("the side mission's score", 500, HudScreen.score);
    assertEquals("ended", 0, game.activeScripts.size());
    // The side mission never moves the main script off 17.
    assertEquals("the main mission waits where it was", 17, HudScreen.mainScript.index);
  }

  @Test
  public void gatesHoldOnlyWhenTheirConditionIsMet() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    InstructionLoader main = HudScreen.mainScript;
    NpcData elder = (NpcData)game.world.npcs.elementAt(0);

    // 5: talk to NPC 0 on map 0
    game.world.nearbyNpc = elder;
    // The right NPC on the wrong map does not pass the gate.
    HudScreen.currentMapId = 1;
    assertFalse(game.advanceDialogStatus(main));
    HudScreen.currentMapId = 0;
    assertTrue(game.advanceDialogStatus(main));
    // A passed gate moves the script on: 11 → 12.
    assertEquals(12, main.index);
    // 2: the bag holds item 6
    main.index = 17;
    game.addItem(new Drop(0));
    assertFalse(game.canRunScript(main));
    game.addItem(new Drop(6));
    assertTrue(game.canRunScript(main));
    // 6: talk to NPC 0 holding item 6
    main.index = 19;
    // Element 1 is the item 6 added above, after item 0.
    game.bagList.removeElementAt(1);
    assertFalse(game.advanceDialogStatus(main));
    game.addItem(new Drop(6));
    assertTrue(game.advanceDialogStatus(main));
    // 4: enemy kind 1 killed on map 0
    main.index = 22;
    assertFalse(game.canRunScript(main));
    // The first argument is the map. Kind 1 beaten on map 1 does not count for map 0.
    HudScreen.setBossVisible(1, 1, true, true);   // the same kind beaten on another map
    assertFalse(game.canRunScript(main));
    HudScreen.setBossVisible(0, 1, true, true);
    assertTrue(game.canRunScript(main));
    // 3: the hero reaches level 1 (no data uses it: the same gate read as a level gate)
    main.index = 22;
    // Gate 22 is rewritten as a level gate, so the kill recorded above must not satisfy it.
    main.events[22].gate = 3;
    hero.rank = 0;
    assertFalse("the kill above is no level", game.canRunScript(main));
    hero.rank = 1;
    assertTrue(game.canRunScript(main));
    // 0: on map 1
    main.index = 29;
    assertFalse(game.canRunScript(main));
    HudScreen.currentMapId = 1;
    assertTrue(game.canRunScript(main));
    // 1: the hero's body overlaps (560,120,80,100) on map 1
    main.index = 32;
    hero.posX = 300;
    assertFalse(game.canRunScript(main));
    // The body spans posX ± 10: 549 gives 539-559, just short of 560. 551 gives 541-561, which
    // overlaps.
    hero.posX = 549;   // body 539-559: just short of it
    assertFalse(game.canRunScript(main));
    hero.posX = 551;
    HudScreen.currentMapId = 0;
    assertFalse("on the other map", game.canRunScript(main));
    HudScreen.currentMapId = 1;
    assertTrue(game.canRunScript(main));
    // Passing advances the script: 32 → 33.
    assertEquals(33, main.index);
  }
}
