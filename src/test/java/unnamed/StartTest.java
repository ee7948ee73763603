package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Jobs: the start up to the title menu; a new game up to the first map.
public class StartTest
{
  @Test
  public void logosSoundPromptCommunityThenTitleMenuThatAnswersKeys() throws Exception
  {
    GameCanvas canvas = Phone.start();
    MenuScreen menu = canvas.menuScreen;
    // Menu types: 50 logo, 51 sound prompt, 98 community, 0 title picture, 1 title menu, 6 exit
    // question, 3 sound screen.
    assertEquals(50, menu.type);
    assertTrue("sound prompt after the logo", Phone.until(menu, 51, 100));
    Phone.press(Phone.SOFT_RIGHT);   // 关
    assertFalse(canvas.soundOn);
    assertTrue("community home after the logos", Phone.until(menu, 98, 100));
    // The page is built on its own thread, so frames alone are not enough. This waits up to 500
    // rounds of 5 ms for screens[0] to exist and dialogs[0] to be gone.
    for(int i = 0; i < 500 && (GameManager.screens[0] == null || GameManager.dialogs[0] != null); i++)
    {
      Thread.sleep(5);   // its page is built in a thread of its own
      Phone.frame();
    }
    assertNotNull(GameManager.screens[0]);
    // The test passes with or without a server. Without one, a notice is closed first.
    if(GameManager.dialogs[1] != null)   // no server: a notice first
      Phone.press(Phone.FIRE);
    assertEquals(98, menu.type);
    Phone.press(Phone.SOFT_RIGHT);   // 返回游戏
    assertEquals("title picture", 0, menu.type);
    Phone.press(Phone.FIRE);
    assertEquals("title menu", 1, menu.type);
    assertEquals(0, menu.selection);
    // Selection wraps both ways: up from 0 goes to 8 and down from 8 goes back to 0.
    Phone.press(Phone.UP);   // wraps to the last bar, exit
    assertEquals(8, menu.selection);
    Phone.press(Phone.FIRE);
    assertEquals("exit question", 6, menu.type);
    Phone.press(Phone.SOFT_RIGHT);
    assertEquals(1, menu.type);
    Phone.press(Phone.DOWN);
    assertEquals(0, menu.selection);
    // by touch: the sound bar, a tap on its screen switches the sound, 返回 back to the menu
    Phone.tap(120, 194);
    assertEquals("sound screen", 3, menu.type);
    Phone.tap(120, 120);
    assertTrue(canvas.soundOn);
    Phone.tap(220, 225);
    assertEquals(1, menu.type);
    assertEquals(5, menu.selection);
    // The pixel on the highlighted bar (y 154) differs from an unhighlighted bar's, while two
    // unhighlighted bars (y 44 and 66) match.
    assertNotEquals("the highlight is on the bar that fire takes", Phone.pixel(140, 66), Phone.pixel(140, 154));
    assertEquals(Phone.pixel(140, 66), Phone.pixel(140, 44));
  }

  @Test
  public void newGameLoadsTheFirstMapWithTheHeroAtItsStart() throws Exception
  {
    final GameCanvas canvas = Phone.toMenu();
    final GameScreen game = canvas.gameScreen;
    Phone.press(Phone.FIRE);   // bar 1, new game
    assertSame(canvas.loadingScreen, Phone.current());
    assertTrue(Phone.until(() -> canvas.screen == game, 200));
    // the intro plays by itself up to the first talk gate
    assertTrue(Phone.until(() -> canvas.screen == game && game.type == 0 && HudScreen.mainScript.index == 11, 2000));
    Hero hero = game.world.player;
    assertEquals(0, HudScreen.currentMapId);
    assertEquals(960, game.world.pixelWidth);
    assertTrue(hero.visible);
    assertEquals(40, hero.posX);
    assertEquals(207, hero.posY);
    assertEquals(Clock.RIGHT, hero.direction);
    assertEquals(0, game.world.cameraX);
    assertEquals(0, hero.state);
    assertEquals(1, hero.rank);
    assertEquals(200, hero.currentHp);
    assertEquals(0, hero.coins);
    assertEquals(0, game.bagList.size());
  }
}
