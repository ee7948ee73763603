package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Jobs: moving, jumping, falling and colliding on the map with the camera following; the portal to the
// other map and its level gate. Rule: map loading (sizes, objects placed by type from the .map file).
public class WorldTest
{
  @Test
  public void heroWalksJumpsFallsAndStopsAtTheMapEdgeWithTheCameraFollowing() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    MapScene world = game.world;
    Hero hero = world.player;
    // Ten frames at 6 px would pass the left edge from x 40, but the hero stops at 10.
    Phone.hold(Phone.LEFT, 10);   // from x 40 into the left edge of the map
    assertEquals(10, hero.posX);
    assertEquals(Clock.LEFT, hero.direction);
    assertEquals(0, hero.state);
    // 10 + 50 × 6 = 310. The camera sits 120 left of him, which is half of the 240-wide view.
    Phone.hold(Phone.RIGHT, 50);  // 6 px a frame, the camera keeps him in the middle
    assertEquals(310, hero.posX);
    assertEquals(Clock.RIGHT, hero.direction);
    assertEquals(310 - 120, world.cameraX);
    assertEquals(207, hero.posY);

    Phone.press(Phone.UP);        // jump: 60 px up, then down onto the ground tiles
    int top = hero.posY;
    // The loop always runs at least 2 frames, because state can still be 0 right after the press.
    // The bound of 30 ends a jump that never lands.
    for(int i = 0; i < 30 && (hero.state != 0 || i < 2); i++)
    {
      Phone.frame();
      top = Math.min(top, hero.posY);
    }
    // The top of the jump is 207 - 60 = 147.
    assertEquals(147, top);
    assertEquals(207, hero.posY);
    assertEquals(0, hero.state);

    hero.posY = 100;              // standing in the air: he falls to the ground
    Phone.frame();
    // State 2 (falling) begins one frame after the hero is put in the air, and x does not change
    // while he falls.
    assertEquals(2, hero.state);
    Phone.frames(10);
    assertEquals(207, hero.posY);
    assertEquals(0, hero.state);
    assertEquals(310, hero.posX);

    hero.posX = 850;              // near the right end the camera stops at the map's edge
    Phone.hold(Phone.RIGHT, 3);
    // 850 + 3 × 6 = 868. The camera is clamped at 960 - 240 = 720 instead of 868 - 120 = 748.
    assertEquals(868, hero.posX);
    assertEquals(960 - 240, world.cameraX);
  }

  @Test
  public void portalLeadsToTheOtherMapAndItsLevelGateRefusesALowLevelHero() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    final Hero hero = game.world.player;
    hero.posX = 880;
    Phone.walkTo(930);            // portal 0, no gate
    assertSame(Phone.canvas.loadingScreen, Phone.current());
    assertTrue(Phone.until(() -> Phone.current() == game && game.type == 0, 200));
    assertEquals(1, HudScreen.currentMapId);
    assertEquals(640, game.world.pixelWidth);
    assertEquals(80, hero.posX);
    assertEquals(207, hero.posY);
    assertEquals(Clock.RIGHT, hero.direction);

    hero.rank = 0;                // portal 1 lets heroes of level 1 and up through
    // The key is held until the game leaves type 0 or the map changes, with a bound of 100, then
    // released.
    Phone.canvas.keyPressed(Phone.LEFT);
    assertTrue(Phone.until(() -> game.type != 0 || HudScreen.currentMapId != 1, 100));
    Phone.canvas.keyReleased(Phone.LEFT);
    assertEquals("refusal text", 19, game.type);
    assertArrayEquals(Assets.instance().loadTable("bin/dialo")[1], game.textBlocks[1][0]);
    Phone.press(Phone.FIRE);
    assertEquals(0, game.type);
    // Closing the refusal does not let him through: after five more frames he is still on map 1.
    Phone.frames(5);
    assertSame(game, Phone.current());
    assertEquals(1, HudScreen.currentMapId);

    hero.rank = 1;
    // Walking off the portal and back onto it triggers it again. Standing still on it did not.
    Phone.walkTo(80);             // off the portal and back onto it
    Phone.walkTo(30);
    assertTrue(Phone.until(() -> Phone.current() == game && game.type == 0, 200));
    assertEquals(0, HudScreen.currentMapId);
    assertEquals(880, hero.posX);
    assertEquals(Clock.LEFT, hero.direction);
  }

  @Test
  public void loadingPlacesTheObjectsOfTheMapFileByType() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    MapScene world = game.world;
    assertEquals(960, world.pixelWidth);
    assertEquals(240, world.pixelHeight);
    // Six objects, one of each type asserted below: 0, 1, 7, 2, 3 and 9.
    assertEquals(6, world.objects.length);
    assertEquals(1, world.npcs.size());   // type 0, NPC
    assertEquals(150, ((NpcData)world.npcs.elementAt(0)).posX);
    assertEquals(1, world.shops.size());    // type 1, shop
    assertEquals(280, ((BusinessData)world.shops.elementAt(0)).drawX);
    assertEquals(1, world.chests.size());       // type 7, chest
    BoxData chest = (BoxData)world.chests.elementAt(0);
    assertEquals(400, chest.drawX);
    assertFalse(chest.opened);
    assertEquals(1, world.enemies.size());     // type 2, monster kind 0
    Monster wolf = (Monster)world.enemies.elementAt(0);
    assertEquals(0, wolf.kind);
    // Monsters and bosses are placed by the middle of their area, areaX + areaW / 2.
    assertEquals(540, wolf.areaX + wolf.areaW / 2);
    assertEquals(1, world.bosses.size());    // type 3, enemy kind 1
    Boss chief = (Boss)world.bosses.elementAt(0);
    assertEquals(1, chief.kind);
    assertEquals(740, chief.areaX + chief.areaW / 2);
    assertEquals(1, world.portals.size());  // type 9, portal 0 of portal.bin
    Hazard portal = (Hazard)world.portals.elementAt(0);
    assertEquals(930, portal.drawX);
    assertEquals(1, portal.targetMapId);
    assertEquals(80, portal.arrivalX);
    assertEquals(-1, portal.minLevel);

    HudScreen.currentMapId = 1;                // as a script's map change or a portal loads a map
    // A map change replaces game.world, so the world is read again below.
    Phone.canvas.loadingScreen.enterScene(game, (byte)3, (byte)0);
    assertTrue(Phone.until(() -> Phone.current() == game, 200));
    world = game.world;
    assertEquals(640, world.pixelWidth);
    assertEquals(240, world.pixelHeight);
    assertEquals(0, world.npcs.size());
    assertEquals(0, world.shops.size());
    assertEquals(0, world.chests.size());
    assertEquals(0, world.bosses.size());
    assertEquals(1, world.enemies.size());
    assertEquals(380, ((Monster)world.enemies.elementAt(0)).areaX + ((Monster)world.enemies.elementAt(0)).areaW / 2);
    assertEquals(1, world.portals.size());
    portal = (Hazard)world.portals.elementAt(0);
    assertEquals(30, portal.drawX);
    assertEquals(0, portal.targetMapId);
    assertEquals(880, portal.arrivalX);
    assertEquals(1, portal.minLevel);
  }
}
