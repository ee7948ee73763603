package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Jobs: the bag (an HP potion heals and is used up, also by the 7 key), putting gear on and taking it
// off in the equipment panel, the chest (its things given once, still open after the map is loaded again).
// Rule: an item's stats come off exactly as they went on.
public class ItemTest
{
  /**
   * 55 is the character code of '7', which the canvas gets for that key.
   */
  static final int KEY7 = 55;

  static int[] stats(Hero h)
  {
    // The order is fixed, so assertArrayEquals reports a mismatch at the same place for every
    // item.
    return new int[]{h.maxHp, h.maxMp, h.intellect, h.vitality, h.dexterity, h.wisdom, h.charm, h.spirit, h.fortune};
  }

  static String bag(GameScreen game)
  {
    StringBuffer b = new StringBuffer();
    for(int i = 0; i < game.bagList.size(); i++)
    {
      Drop d = (Drop)game.bagList.elementAt(i);
      b.append(d.id).append('x').append(d.count).append(' ');
    }
    return b.toString().trim();
  }

  /** The game menu (right soft key), banner square n (0 status, 1 equipment, 2 bag, 3 missions) opened. */
  static void menu(GameScreen game, int n)
  {
    Phone.press(Phone.SOFT_RIGHT);
    // 27 is the game menu state that the banner keys below are sent to.
    assertEquals(27, game.type);
    for(int i = 0; i < n; i++)
      Phone.press(Phone.LEFT);
    Phone.press(Phone.FIRE);
  }

  @Test
  public void hpPotionHealsAndIsUsedUp() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    game.addItem(new Drop(0));
    game.addItem(new Drop(0));
    hero.currentHp = 100;
    menu(game, 2);
    assertEquals("bag", 30, game.type);
    Phone.press(Phone.FIRE);
    assertSame(HudScreen.systemTexts[31], game.message);   // 使用成功！
    // A potion heals 50: 100 + 50 = 150.
    assertEquals(150, hero.currentHp);
    assertEquals("0x1", bag(game));
    // The next use is only tried once the message has gone.
    Phone.frames(10);   // the message goes
    hero.currentHp = 180;
    Phone.press(Phone.FIRE);
    // 180 + 50 = 230, cut to the maximum of 200. The second potion is still used up.
    assertEquals("no more than the maximum", 200, hero.currentHp);
    assertEquals("", bag(game));
    Phone.frames(10);
    Phone.press(Phone.SOFT_RIGHT);
    Phone.press(Phone.SOFT_RIGHT);
    // Two right soft keys leave the bag and then the menu, back to play.
    assertEquals(0, game.type);

    game.addItem(new Drop(0));
    Phone.press(KEY7);
    // At full HP the 7 key uses nothing.
    assertEquals("full: the 7 key keeps the potion", "0x1", bag(game));
    hero.currentHp = 190;
    Phone.press(KEY7);
    assertEquals(200, hero.currentHp);
    assertEquals("", bag(game));
  }

  @Test
  public void gearTheShopSellsIsPutOnThenTakenOffForAnotherInItsRow() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    // The sword's +5 is expected in intellect, so its value is taken before anything is worn.
    int attack = hero.intellect;
    for(int id = 2; id <= 4; id++)   // the shop's gear: 铁剑, 铁盔, 皮甲
      game.addItem(new Drop(id));
    // With a second sword the 武器 row still shows one entry, holding both.
    game.addItem(new Drop(2));
    menu(game, 1);
    assertEquals("equipment", 29, game.type);
    Phone.press(Phone.FIRE);   // the 武器 row
    assertEquals(33, game.type);
    assertEquals(1, game.itemList.size());
    Phone.press(Phone.FIRE);
    // boots holds the id of the worn weapon, 2.
    assertEquals(2, hero.boots);
    assertEquals("铁剑 +5", attack + 5, hero.intellect);
    Phone.press(Phone.FIRE);   // the other one: the worn one comes off and back into the bag
    // Still +5, not +10: the worn sword's stats come off before the other's go on.
    assertEquals(attack + 5, hero.intellect);
    assertEquals("two swords: one worn, one in the bag", "2x1 3x1 4x1", bag(game));
    assertEquals(1, ((Drop)game.itemList.elementAt(0)).count);
    Phone.press(Phone.SOFT_RIGHT);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);   // the 护甲 row: 铁盔, 皮甲
    Phone.press(Phone.FIRE);
    assertEquals(2, game.itemList.size());
    Phone.press(Phone.FIRE);
    assertEquals(3, hero.armor);
    // 12 with a +2 helmet puts the base vitality at 10.
    assertEquals("铁盔 +2", 12, hero.vitality);
    Phone.press(Phone.FIRE);   // 皮甲 for it: 铁盔 back in the bag
    assertEquals(4, hero.armor);
    // 10 + 4 = 14: the helmet's +2 came off in full when the armour was swapped.
    assertEquals("皮甲 +4", 14, hero.vitality);
    assertEquals("2x1 3x1", bag(game));
  }

  @Test
  public void chestGivesItsThingsOnceAndStaysOpenAfterTheMapIsLoadedAgain() throws Exception
  {
    Phone.toMenu();
    final GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    Phone.walkTo(395);
    BoxData chest = game.world.nearbyChest;
    assertNotNull("at the chest", chest);
    Phone.press(Phone.FIRE);
    assertTrue(chest.opened);
    assertEquals("opening", 1, chest.sprite.getFrame());
    assertEquals("the letter, 2 HP potions", "6x1 0x2", bag(game));
    // The coins seen after the first opening are compared after the second FIRE and after the
    // reload.
    assertEquals(100, hero.coins);
    Phone.frames(10);
    Phone.press(Phone.FIRE);
    // Once opened, the chest no longer counts as nearby, so the next FIRE cannot open it again.
    assertNull(game.world.nearbyChest);
    assertEquals("6x1 0x2", bag(game));
    assertEquals(100, hero.coins);

    // Going to map 1 and back loads map 0 again.
    MissionTest.portal(game, 900, 935, 1);
    MissionTest.portal(game, 60, 10, 0);
    // Starting right of the chest, walkTo(400) walks left onto it.
    hero.posX = 420;
    Phone.walkTo(400);
    chest = (BoxData)game.world.chests.elementAt(0);
    assertTrue("still open", chest.opened);
    // The opening animation does not play again for a chest already open.
    assertFalse("not drawn", chest.animating);
    Phone.press(Phone.FIRE);
    assertEquals("6x1 0x2", bag(game));
    assertEquals(100, hero.coins);
  }

  @Test
  public void everyItemsStatsComeOffAsTheyWentOn() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    int[] bare = stats(hero);
    for(int id = 0; id < Drop.names.length; id++)
    {
      Drop d = new Drop(id);
      HudScreen.applyItemStats(d);
      HudScreen.removeItemStats(d);
      // Each item goes on and off alone against the bare stats, so one item's leftover cannot be
      // hidden by another's.
      assertArrayEquals("item " + id, bare, stats(hero));
    }
    Drop amulet = new Drop(5);
    HudScreen.applyItemStats(amulet);
    // The amulet adds 20 max HP (200 to 220) and raises fortune to 6.
    assertEquals(220, hero.maxHp);
    assertEquals(6, hero.fortune);
    hero.currentHp = 220;
    HudScreen.removeItemStats(amulet);
    // HP above the new maximum is cut to it: 220 becomes 200.
    assertEquals("HP cut down to the lower maximum", 200, hero.currentHp);
    assertArrayEquals(bare, stats(hero));
  }
}
