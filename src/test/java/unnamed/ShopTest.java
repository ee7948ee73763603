/*
 * Walks a new game's hero to the shop and drives it by key presses, checking coins, bag and
 * message after each step: a buy with 100 coins, a refused second buy with 20 left, leaving
 * through the farewell, then selling the armour and trying to sell again with only the letter
 * left.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Job: the shop: buying with enough and with too little gold, selling (quest items are not for sale).
public class ShopTest
{
  /** 5 at the stall until the buy/sell choice; bar 0 buy, 1 sell. */
  static void open(GameScreen game, int bar)
  {
    Phone.press(Phone.FIRE);
    assertEquals("greeting", 22, game.type);
    // The bound of 5 keeps a greeting that never ends from hanging the test; the assertion below
    // then fails instead.
    for(int i = 0; i < 5 && game.type == 22; i++)
      Phone.press(Phone.FIRE);
    assertEquals("buy or sell", 24, game.type);
    if(bar == 1)
      Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
  }

  @Test
  public void buyWithEnoughAndWithTooLittleGoldThenSell() throws Exception
  {
    Phone.toMenu();
    GameScreen game = Phone.newGame();
    Hero hero = game.world.player;
    hero.coins = 100;
    Phone.walkTo(270);
    open(game, 0);
    assertEquals("goods", 25, game.type);
    assertEquals(5, game.itemList.size());
    for(int i = 0; i < 4; i++)
      Phone.press(Phone.DOWN);   // 皮甲, 80
    Phone.press(Phone.FIRE);
    assertSame(HudScreen.systemTexts[15], game.message);   // 购买成功！
    // 100 - 80 = 20, which is too little for a second armour, so the next buy must be refused.
    assertEquals(20, hero.coins);
    assertEquals(1, game.bagList.size());
    Drop armour = (Drop)game.bagList.elementAt(0);
    assertEquals(4, armour.id);
    Phone.press(Phone.FIRE);   // the message goes
    Phone.press(Phone.FIRE);
    assertSame(HudScreen.systemTexts[16], game.message);   // 金钱不足！
    assertEquals(20, hero.coins);
    assertEquals(1, armour.count);
    Phone.press(Phone.FIRE);
    Phone.press(Phone.SOFT_RIGHT);
    assertEquals("farewell", 23, game.type);
    for(int i = 0; i < 5 && game.type == 23; i++)
      Phone.press(Phone.FIRE);
    assertEquals(0, game.type);

    game.addItem(new Drop(6));   // the letter: not for sale
    open(game, 1);
    assertEquals("bag to sell from", 26, game.type);
    // The bag holds both the armour and the letter, but only the armour is listed.
    assertEquals(1, game.itemList.size());
    Phone.press(Phone.FIRE);
    assertSame(HudScreen.systemTexts[17], game.message);   // 出售成功！
    // 80 / 5 = 16, so the coins go from 20 to 36.
    assertEquals("a fifth of the price", 20 + 16, hero.coins);
    assertEquals(6, ((Drop)game.bagList.elementAt(0)).id);
    assertEquals(1, game.bagList.size());
    Phone.press(Phone.FIRE);
    Phone.press(Phone.FIRE);
    assertSame(HudScreen.systemTexts[18], game.message);   // 没有可出售的物品！
    assertEquals(36, hero.coins);
  }
}
