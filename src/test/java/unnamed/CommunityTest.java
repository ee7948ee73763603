/*
 * Drives the community pages with the phone's keys and checks what each page shows: the home at
 * boot and from the title menu, the ranking reached from the title or from the in-game system menu
 * with the game's score, each entry of the menu grid, paged achievements, and a server that
 * refuses connections. The server and a fresh player come from CommunityCase. The MenuScreen or
 * GameScreen type is checked after each move, so the tests also pin which screen state the
 * community leaves behind.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.*;

// The community reached through the game's door (Renderer): at boot, from the title menu, from the
// in-game system menu; the menu grid; the ranking and achievements; a server that cannot be reached.
public class CommunityTest extends CommunityCase
{
  @Test
  public void bootShowsTheCommunityHomeAndReturnGoesToTheTitle()
  {
    MenuScreen m = Phone.start().menuScreen;
    // Waits for menu type 51, where the right soft key leads into the community (type 98); this
    // wait itself is not asserted.
    Phone.until(m, 51, 100);
    Phone.press(Phone.SOFT_RIGHT);
    assertTrue(Phone.until(m, 98, 100));
    Community.idle();
    assertTrue(Community.page() instanceof NewsScreen);
    assertTrue(Community.text(Community.page()).contains("本周挑战之星：月影，得分 9120。"));   // the latest announcement
    Community.key(Phone.SOFT_RIGHT);   // 返回游戏
    // Leaving a community entered at boot lands on menu type 0, not the title menu's type 1 that
    // the other tests return to.
    assertTrue(Phone.until(m, 0, 5));
  }

  @Test
  public void titleMenuItemsOpenTheHomeAndTheRankingAndReturnToTheMenu() throws Exception
  {
    MenuScreen m = Phone.toMenu().menuScreen;
    Community.openFromTitle(3);
    // The menu holds type 9 while the home is open from the title and type 10 for the ranking
    // below.
    assertEquals(9, m.type);
    assertTrue(Community.page() instanceof NewsScreen);
    Community.key(Phone.SOFT_RIGHT);
    assertTrue(Phone.until(m, 1, 5));
    Community.openFromTitle(4);
    assertEquals(10, m.type);
    assertTrue(Community.page() instanceof PairPanel);
    assertTrue(Community.text(Community.page()).contains("月影"));
    Community.key(Phone.SOFT_RIGHT);   // 上一级: the home
    assertTrue(Community.page() instanceof NewsScreen);
    Community.key(Phone.SOFT_RIGHT);   // 返回游戏
    assertTrue(Phone.until(m, 1, 5));
  }

  @Test
  public void inGameSystemMenuHandsTheScoreToTheRankingAndReturnsToThePlace() throws Exception
  {
    Phone.toMenu();
    GameScreen g = Phone.newGame();
    // Position and map are kept so the return at the end can be checked against the same place in
    // the world.
    int x = g.world.player.posX, map = HudScreen.currentMapId;
    HudScreen.score = 4321;   // the score script event 98 accumulates
    Phone.press(Phone.SOFT_LEFT);   // system menu: save, load, sound, help, community
    for(int i = 0; i < 4; i++)
      Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    // Type 41 is the game's own state while the community is open over it.
    assertEquals(41, g.type);
    Community.idle();
    assertTrue(Community.page() instanceof PairPanel);
    String shown = Community.text(Community.page());
    assertTrue(shown, shown.contains("本次得分：4321"));
    // The (?s) flag lets .* cross line breaks, so the rank, a generated player name and the score
    // must sit on three consecutive lines.
    assertTrue(shown, shown.matches("(?s).*\\n\\d+\\n玩家\\d+\\n4321\\n.*"));   // the player's row: rank, name, score
    Community.key(Phone.SOFT_RIGHT);   // the home
    Community.key(Phone.SOFT_RIGHT);   // 返回游戏
    // Leaving the community from a game first asks this question; the right soft key answers it
    // and play resumes where it was.
    assertEquals(34, g.type);   // 返回主菜单吗？
    Phone.press(Phone.SOFT_RIGHT);
    assertEquals(0, g.type);
    assertSame(g, Phone.current());
    assertEquals(map, HudScreen.currentMapId);
    assertEquals(x, g.world.player.posX);
  }

  @Test
  public void menuGridOpensEachPageThatHasCode() throws Exception
  {
    // The grid reopens on 动态 each time, so every move list starts from index 4: UP then LEFT
    // reaches 排行 at index 0, DOWN reaches 设置 at index 7.
    Community.open(0);
    // grid 3 a row: 排行 成就 挑战 / 好友 动态 消息 / 逛逛 设置; the menu opens on 动态 (4)
    int[][] moves = { { Phone.UP, Phone.LEFT }, { Phone.UP }, { Phone.UP, Phone.RIGHT }, { Phone.LEFT }, { }, { Phone.RIGHT },
                      { Phone.DOWN, Phone.LEFT }, { Phone.DOWN } };
    Class[] pages = { PairPanel.class, ItemListScreen.class, LevelListScreen.class, FriendsScreen.class, NewsScreen.class,
                      MessageScreen.class, null, null };
    for(int i = 0; i < moves.length; i++)
    {
      Screen before = Community.page();
      Community.key(Phone.SOFT_LEFT);
      assertTrue(GameManager.screens[1] instanceof MainMenu);
      for(int k = 0; k < moves[i].length; k++)
        Community.key(moves[i][k]);
      Community.key(Phone.FIRE);
      if(pages[i] == null)
      {
        // For the two switched-off entries, FIRE leaves the grid open and the page unchanged, so
        // the grid must be closed by hand.
        assertTrue("逛逛/设置 switched off", GameManager.screens[1] instanceof MainMenu);
        assertSame(before, Community.page());
        Community.key(Phone.SOFT_LEFT);   // 返回: the menu closes
        assertNull(GameManager.screens[1]);
      }
      else
      {
        assertNull(GameManager.screens[1]);
        assertEquals(pages[i], Community.page().getClass());
      }
    }
  }

  @Test
  public void achievementsShowTheServersProgressPageByPage() throws Exception
  {
    Screen s = Community.open(2);
    String shown = Community.text(s);
    assertTrue(shown, shown.contains("广结好友\n20点\n拥有五位好友\n进度 4/5"));   // a new player has 4 friends
    assertTrue(shown, shown.contains("1/2\n下一页"));
    Community.keys(Phone.DOWN, 5);   // the paging row
    Community.key(Phone.FIRE);
    shown = Community.text(s);
    assertTrue(shown, shown.contains("热心肠"));
    assertTrue(shown, shown.contains("2/2\n上一页"));
    assertFalse(shown, shown.contains("初次挑战"));
  }

  @Test
  public void serverDownShowsNetworkErrorAndThePlayerCanGoBack() throws Exception
  {
    // Binding to port 0 and closing the socket yields a port with nothing listening, so every
    // request fails to connect.
    java.net.ServerSocket probe = new java.net.ServerSocket(0);
    int dead = probe.getLocalPort();
    probe.close();
    String server = System.getProperty("sdk.server");
    System.setProperty("sdk.server", "http://127.0.0.1:" + dead + "/sdk");
    try
    {
      MenuScreen m = Phone.toMenu().menuScreen;
      Community.openFromTitle(3);
      assertEquals("网络错误", Community.notice());
      assertTrue(Community.page() instanceof NewsScreen);
      Community.key(Phone.FIRE);   // 确定
      assertNull(Community.notice());
      GameManager.canvas.nextPage = 6;
      Community.idle();
      assertEquals("网络错误", Community.notice());
      assertTrue(Community.text(Community.page()).contains("暂无消息"));
      // Each FIRE closes the 网络错误 notice that the failed load raised, the home included, before
      // the soft key moves on.
      Community.key(Phone.FIRE);
      Community.key(Phone.SOFT_RIGHT);   // 上一级
      Community.key(Phone.FIRE);
      Community.key(Phone.SOFT_RIGHT);   // 返回游戏
      assertTrue(Phone.until(m, 1, 5));
    }
    finally
    {
      // Restored in finally so the class's later tests reach the running server again.
      System.setProperty("sdk.server", server);
    }
  }
}
