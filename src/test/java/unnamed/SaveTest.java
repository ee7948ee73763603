/*
 * Drives the game through the Phone harness to check saving and loading: a save made in the
 * in-game system menu is loaded back in the same session and again after a restart, the sound
 * setting carries from the title menu into play, and SaveManager.saveGame and restoreGame
 * round-trip hero fields, script indexes, state vectors, bag and chests. Every test starts with
 * Phone.toMenu(), which resets HudScreen's static state and builds a new canvas while the
 * in-memory record stores stay, so a record written earlier is still there to load. The tests read
 * progress from game.type: 0 is play, 32 the system menu, 35 its sound page, 37 and 38 the save
 * and load confirmations.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Jobs: saving in the system menu and continuing after a restart; the sound setting.
// Rules: the save record round trip; a new game after a save starts afresh.
public class SaveTest
{
  /** Presses 5 until the talk is over (the game back in play), at most n presses. */
  private static void talk(final GameScreen game, int n)
  {
    // The first press opens the talk; the loop keeps pressing, two extra frames apart, until the
    // game is back in play on its own screen, and the final wait allows up to 100 more frames for
    // type 0.
    Phone.press(Phone.FIRE);
    for(int i = 0; i < n && !(game.type == 0 && Phone.current() == game); i++)
    {
      Phone.press(Phone.FIRE);
      Phone.frames(2);
    }
    Phone.until(() -> game.type == 0, 100);
  }

  @Test
  public void savedInTheSystemMenuAndContinuedAfterARestart() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    Phone.walkTo(130);
    talk(game, 10);      // the elder: 100 gold, 3 HP potions
    talk(game, 10);      // again: the side mission starts
    // Index 17 is where the main script stops after the elder, and the one active script is the
    // side mission.
    assertEquals(17, HudScreen.mainScript.index);
    assertEquals(1, game.activeScripts.size());
    // Starting at 900 keeps the walk to 930 short; the wait below lets the map change finish
    // before play goes on.
    hero.posX = 900;
    Phone.walkTo(930);   // through the portal to map 1
    assertTrue(Phone.until(() -> Phone.current() == game && game.type == 0, 200));
    Phone.walkTo(200);
    // Remembered so the continued game can be checked to put the hero back at this x.
    int x = hero.posX;
    Phone.press(Phone.SOFT_LEFT);   // system menu, bar 1 = save
    assertEquals(32, game.type);
    Phone.press(Phone.FIRE);
    assertEquals(37, game.type);
    Phone.press(Phone.SOFT_LEFT);   // 确定
    assertEquals(32, game.type);
    // The save confirmation returns to the system menu with the success text from systemTexts[38]
    // as the message, and flagsA above zero means it is on screen.
    assertArrayEquals(HudScreen.systemTexts[38], game.message);   // 存档成功！
    assertTrue("shown", game.flagsA > 0);

    // played on into chapter 2 (its table of texts), then the save loaded in the system menu
    HudScreen.mainScript.index = 30;
    // Switching to event 30's dialog loads another chapter's text table, so the check below that
    // texts equal bin/dialo0 shows the load brought back the saved chapter's table.
    HudScreen.dialogId = HudScreen.mainScript.events[30].dialogId;
    HudScreen.loadDialog();
    // Waits for flagsA to fall back to 0, the notice gone, before the menu bar is moved.
    Phone.until(() -> game.flagsA == 0, 20);
    Phone.press(Phone.DOWN);        // bar 2 = load
    Phone.press(Phone.FIRE);
    assertEquals(38, game.type);
    Phone.press(Phone.SOFT_LEFT);   // 确定
    assertTrue(Phone.until(() -> Phone.current() == game && game.type == 0, 300));
    assertEquals(17, HudScreen.mainScript.index);
    assertArrayEquals("the save's chapter, its texts", Assets.instance().loadTable("bin/dialo0"), HudScreen.mainScript.texts);

    // Statics reset and a new canvas, record stores kept: what follows can only come from the
    // saved record.
    final GameCanvas canvas = Phone.toMenu();   // the program started again
    Phone.press(Phone.DOWN);                   // bar 2, continue
    Phone.press(Phone.FIRE);
    final GameScreen loaded = canvas.gameScreen;
    assertTrue(Phone.until(() -> Phone.current() == loaded && loaded.type == 0, 300));
    hero = loaded.world.player;
    assertEquals(1, HudScreen.currentMapId);
    assertEquals(x, hero.posX);
    assertEquals(207, hero.posY);
    assertEquals(Clock.RIGHT, hero.direction);
    assertTrue(hero.visible);
    assertEquals(100, hero.coins);
    // The experience goal is rebuilt from the loaded rank through Calc.goalFor.
    assertEquals("the experience goal of his level", Calc.goalFor(hero.rank), hero.killGoal);
    assertEquals(1, loaded.bagList.size());
    assertEquals(0, ((Drop)loaded.bagList.elementAt(0)).id);
    assertEquals(3, ((Drop)loaded.bagList.elementAt(0)).count);
    assertEquals(17, HudScreen.mainScript.index);
    assertArrayEquals(Assets.instance().loadTable("bin/dialo0"), HudScreen.mainScript.texts);
    assertEquals(1, loaded.activeScripts.size());
    assertEquals(2, ((InstructionLoader)loaded.activeScripts.elementAt(0)).index);
    // Five held frames plus the release frame must move him exactly 30 px, showing the loaded game
    // is in play and takes input.
    Phone.hold(Phone.RIGHT, 5);
    assertEquals(x + 30, hero.posX);
  }

  @Test
  public void soundSettingIsKeptFromTheTitleMenuIntoTheGame() throws Exception
  {
    GameCanvas canvas = Phone.toMenu();   // "sound?" answered with off
    MenuScreen menu = canvas.menuScreen;
    assertFalse(canvas.soundOn);
    for(int i = 0; i < 5; i++)
      Phone.press(Phone.DOWN);            // bar 6, sound
    Phone.press(Phone.FIRE);
    // State 3 is the title menu's sound page; flagsA 1 shows off, and the next FIRE turns sound on
    // and flagsA to 0.
    assertEquals(3, menu.type);
    assertEquals("shows 音乐：关", 1, canvas.gameScreen.flagsA);
    Phone.press(Phone.FIRE);
    assertTrue(canvas.soundOn);
    assertEquals(0, canvas.gameScreen.flagsA);
    Phone.press(Phone.SOFT_RIGHT);
    assertEquals(1, menu.type);
    // Five presses up bring the bar from sound back to the new-game bar that newGame chooses with
    // FIRE.
    for(int i = 0; i < 5; i++)
      Phone.press(Phone.UP);
    GameScreen game = Phone.newGame();
    assertTrue(canvas.soundOn);
    Phone.press(Phone.SOFT_LEFT);         // system menu, bar 3 = sound
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    assertEquals(35, game.type);
    assertEquals("shows 音乐：开", 0, game.flagsA);
    // The window frame follows the setting: 10 while sound is on, 11 after it is turned off.
    assertEquals(10, game.menuWindow.getFrame());
    Phone.press(Phone.FIRE);
    assertFalse(canvas.soundOn);
    assertEquals(11, game.menuWindow.getFrame());
    // The first right soft key leaves the sound page, the second the system menu; soundOn stays
    // false in play.
    Phone.press(Phone.SOFT_RIGHT);
    Phone.press(Phone.SOFT_RIGHT);
    assertEquals(0, game.type);
    assertFalse(canvas.soundOn);
  }

  /**
   * Read and written by reflection: getField finds only public fields, so each name must be a
   * public int field of Hero or the test throws.
   */
  private static final String[] FIELDS = { "currentHp", "currentMp", "intellect", "vitality", "dexterity", "wisdom",
      "charm", "spirit", "fortune", "coins", "kills", "rank", "maxHp", "maxMp" };

  @Test
  public void saveRecordReadsBackWhatWasWrittenForBothFacings() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    InstructionLoader side = new InstructionLoader();
    side.index = 4;
    game.activeScripts.addElement(side);
    game.pendingScripts.addElement(new InstructionLoader());
    // Two rounds with every saved value tied to facing; with facing 1, currentHp gets 110 and
    // maxMp 123, distinct per field and per round, so a swapped or stale value fails.
    for(byte facing = Clock.LEFT; facing <= Clock.RIGHT; facing++)
    {
      for(int i = 0; i < FIELDS.length; i++)
        Hero.class.getField(FIELDS[i]).setInt(hero, 100 * facing + 10 + i);
      hero.weaponId = 2;
      hero.armor = 4;
      hero.posX = 300 + facing;
      hero.setFacing(facing);
      HudScreen.mainScript.index = 22 + 3 * facing;   // two gates
      HudScreen.zoneActions.removeAllElements();
      HudScreen.bossStates.removeAllElements();
      HudScreen.npcStates.removeAllElements();
      // One entry per vector, tagged with facing; after the extra zone action added below, a size
      // of 1 shows restoring replaces the vectors rather than appending.
      HudScreen.zoneActions.addElement(new int[] { 5, facing, 2 });
      HudScreen.bossStates.addElement(new int[] { 5, 1, 0, facing });
      HudScreen.npcStates.addElement(new int[] { 5, 0, 1, 150, 207, facing });
      game.bagList.removeAllElements();
      Drop potion = new Drop(0);
      potion.count = 3 + facing;
      game.bagList.addElement(potion);
      game.bagList.addElement(new Drop(6));
      HudScreen.openedChests[0] = facing;             // chest 0 opened in the second round
      SaveManager.saveGame();

      // Every saved value is overwritten, so the checks can pass only if restoreGame brings the
      // saved ones back.
      for(int i = 0; i < FIELDS.length; i++)   // the game goes on after the save
        Hero.class.getField(FIELDS[i]).setInt(hero, 7);
      hero.posX = 500;
      hero.setFacing((byte)(1 - facing));
      hero.weaponId = -1;
      hero.armor = -1;
      HudScreen.mainScript.index = 11;
      HudScreen.zoneActions.addElement(new int[] { 6, 6, 6 });
      game.bagList.addElement(new Drop(1));
      side.index = 6;
      game.activeScripts.addElement(new InstructionLoader());
      HudScreen.openedChests[0] = (byte)(1 - facing);

      SaveManager.restoreGame();               // then loading as Continue and Load do
      Phone.canvas.loadingScreen.enterScene(game, (byte)3, (byte)101);
      // Loading goes through the loading screen, so the hero is read only once play resumes.
      assertTrue(Phone.until(() -> Phone.current() == game && game.type == 0, 200));
      for(int i = 0; i < FIELDS.length; i++)
        assertEquals(FIELDS[i], 100 * facing + 10 + i, Hero.class.getField(FIELDS[i]).getInt(hero));
      assertEquals(300 + facing, hero.posX);
      assertEquals(207, hero.posY);
      assertEquals("facing", facing, hero.direction);
      assertEquals(2, hero.weaponId);
      assertEquals(2, hero.weapon.id);
      assertEquals(4, hero.armorItem.id);
      // No ring was set before saving, so the slot must come back empty.
      assertEquals(-1, hero.ring);
      assertEquals(22 + 3 * facing, HudScreen.mainScript.index);
      assertEquals(1, HudScreen.zoneActions.size());
      assertEquals(facing, ((int[])HudScreen.zoneActions.elementAt(0))[1]);
      assertEquals(facing, ((int[])HudScreen.bossStates.elementAt(0))[3]);
      assertEquals(facing, ((int[])HudScreen.npcStates.elementAt(0))[5]);
      assertEquals(2, game.bagList.size());
      assertEquals(3 + facing, ((Drop)game.bagList.elementAt(0)).count);
      assertEquals(6, ((Drop)game.bagList.elementAt(1)).id);
      assertEquals("chest opened", facing, HudScreen.openedChests[0]);
      // The script added after the save is gone and the side script's index is back to 4 from 6.
      assertEquals("side missions", 1, game.activeScripts.size());
      side = (InstructionLoader)game.activeScripts.elementAt(0);
      assertEquals(4, side.index);
      assertEquals(1, game.pendingScripts.size());
      assertEquals(0, ((InstructionLoader)game.pendingScripts.elementAt(0)).index);
    }
  }

  @Test
  public void newGameAfterASaveStartsAfresh() throws Exception
  {
    GameCanvas canvas = Phone.toMenu();
    GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    Phone.walkTo(130);
    talk(game, 10);      // 100 gold, 3 HP potions, the side mission offered
    talk(game, 10);      // and started
    Phone.walkTo(390);
    Phone.press(Phone.FIRE);   // the chest: the letter
    talk(game, 10);
    // The chest's letter and its talk moved the main script from 17 to 19.
    assertEquals(19, HudScreen.mainScript.index);
    SaveManager.saveGame();
    // Damage equal to the current HP kills him; the wait allows 300 frames to reach the title menu
    // in state 1.
    hero.takeDamage(hero.currentHp, false);   // killed: game over, back to the title menu
    assertTrue(Phone.until(canvas.menuScreen, 1, 300));

    game = Phone.newGame();
    hero = game.world.player;
    // Starting a new game drops the saved record.
    assertFalse("the record is gone", SaveManager.hasSavedRecord());
    assertEquals(0, HudScreen.currentMapId);
    assertEquals(40, hero.posX);
    assertEquals(0, hero.coins);
    assertEquals(0, game.bagList.size());
    assertEquals(0, game.activeScripts.size());
    assertEquals(0, game.pendingScripts.size());
    // Chest 0 is closed again, so opened chests are not carried over either.
    assertFalse("the chest is closed again", ((BoxData)game.world.chests.elementAt(0)).opened);
  }
}
