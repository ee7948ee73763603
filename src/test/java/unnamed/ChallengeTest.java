package unnamed;

import static org.junit.Assert.*;

import org.junit.*;

// 挑战: a challenge level the server accepts is started in the game (its map loaded), from a game in progress
// or from the title; one it refuses (3001) is explained on the page.
public class ChallengeTest extends CommunityCase
{
  @Test
  public void anAcceptedLevelIsStartedOnItsMapInTheGame() throws Exception
  {
    Phone.toMenu();
    Phone.newGame();
    // Four DOWNs from the first bar reach bar 5.
    Phone.press(Phone.SOFT_LEFT);   // system menu, bar 5: the community
    for(int i = 0; i < 4; i++)
      Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    playLevel("勇者");
    String[] achievements = Community.ask("achieve/list", "page=1&size=5");
    assertTrue(achievements[3], achievements[3].startsWith("初次挑战\t1\t"));   // the server counted the start
  }

  @Test
  public void aLevelStartedFromTheTitleKeepsItsMapPastTheStorysOpening() throws Exception
  {
    Phone.toMenu();
    // back at the title from a game whose elder had given his side mission, not yet taken up
    Phone.canvas.gameScreen.pendingScripts.addElement(new InstructionLoader());
    Community.openFromTitle(3);
    playLevel("游侠");
    assertEquals("the level's game starts with no side mission", 0, Phone.canvas.gameScreen.pendingScripts.size());
  }

  /** From the community home: 挑战 in the menu grid, a name, 第二关 森林 (id 1); the game goes on there. */
  private static void playLevel(String name) throws Exception
  {
    final GameScreen g = Phone.canvas.gameScreen;
    Community.idle();
    Community.key(Phone.SOFT_LEFT);   // the menu grid: 挑战
    Community.key(Phone.UP);
    Community.key(Phone.RIGHT);
    Community.key(Phone.FIRE);
    assertTrue(Community.page() instanceof LevelListScreen);
    Community.type(name);   // 名字
    Community.keys(Phone.DOWN, 3);   // past 手机 and 第一关 to 第二关 森林 (id 1)
    Community.key(Phone.FIRE);
    // Waits until the game screen is current and playing (type 0) again.
    assertTrue(Phone.until(() -> Phone.current() == g && g.type == 0, 600));
    Phone.frames(100);
    assertEquals(1, HudScreen.currentMapId);   // the level's map, and the game goes on there
    assertEquals(0, g.type);
    Hero h = g.world.player;
    assertTrue(h.visible);
    int x = h.posX;
    // Walking 60 pixels shows the level's map really loaded, not just its number.
    Phone.walkTo(x + 60);
    assertTrue("the hero walks on the level's ground", h.posX >= x + 60);
    assertEquals("第二关 森林", GameManager.levelTitle);
    assertNull(Community.page());
  }

  @Test
  public void refusedLevelsAreExplainedOnThePage() throws Exception
  {
    LevelListScreen s = (LevelListScreen)Community.open(3);
    MenuScreen m = Phone.canvas.menuScreen;
    Community.keys(Phone.DOWN, 2);
    Community.key(Phone.FIRE);   // 第一关 without a name
    assertTrue(Community.text(s).contains("请先输入你的名字"));
    // Back up to the name field.
    Community.keys(Phone.UP, 2);
    Community.type("小龙");   // another player's name
    Community.keys(Phone.DOWN, 2);
    Community.key(Phone.FIRE);
    assertTrue(Community.text(s).contains("名字“小龙”已被使用，请换一个"));
    assertSame(s, Community.page());
    // Type 9 is the menu's community state: a refused level keeps the player on the page, not in a
    // game.
    assertEquals(9, m.type);
    assertSame(m, Phone.current());
  }
}
