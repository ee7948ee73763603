/*
 * Exercises the 好友 page and the add-friend page with the phone's keys, checking both what the page
 * shows and the server's own list. A fresh player's friends are 小龙, 阿狸, 风之子 and 月影 in that order.
 * Refused searches must leave the player on the search page with nothing added.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.*;

// 好友: the friends listed and one removed after the question; 添加好友 by phone number and by
// nickname, and the searches the server refuses.
public class FriendsTest extends CommunityCase
{
  /** The nicknames of the player's friends on the server. */
  private static String friends() throws Exception
  {
    String[] lines = Community.ask("friend/list", "page=1&size=50");
    StringBuffer sb = new StringBuffer();
    // Skips the first three reply lines and takes field 1 of each row, the nickname.
    for(int i = 3; i < lines.length; i++)
      sb.append(Net.fields(lines[i])[1]).append(' ');
    return sb.toString().trim();
  }

  @Test
  public void friendsAreListedAndOneIsRemovedAfterTheQuestion() throws Exception
  {
    FriendsScreen s = (FriendsScreen)Community.open(5);
    // Each friend row reads name, best score, signature, then its two links 发消息 and 删除.
    assertTrue(Community.text(s).startsWith("小龙\n最高分 8650\n今天也要加油！\n发消息\n删除\n阿狸\n"));
    assertEquals(4, s.friends.size());
    Community.key(Phone.RIGHT);   // 删除 on 小龙
    Community.key(Phone.FIRE);
    assertEquals("确认删除好友小龙?", Community.notice());
    Community.key(Phone.SOFT_RIGHT);   // 取消
    assertEquals("小龙 阿狸 风之子 月影", friends());
    // The first FIRE asks the question again, and the second confirms the removal.
    Community.key(Phone.FIRE);
    Community.key(Phone.FIRE);   // 确定
    assertEquals("阿狸 风之子 月影", friends());
    assertEquals(3, s.friends.size());
    assertTrue(Community.text(s).startsWith("阿狸\n"));
  }

  @Test
  public void aFriendIsFoundByPhoneNumberAndByNickname() throws Exception
  {
    Community.open(5);
    // Four DOWN presses pass the four friend rows and land on 添加好友.
    Community.keys(Phone.DOWN, 4);   // 添加好友 under the 4 friends
    Community.key(Phone.FIRE);
    assertTrue(Community.page() instanceof AddFriendScreen);
    Community.type("13800138005");
    Community.key(Phone.FIRE);   // 搜索
    assertEquals("已添加好友：阿飞", Community.notice());
    assertTrue(Community.page() instanceof FriendsScreen);
    assertEquals(5, ((FriendsScreen)Community.page()).friends.size());
    Community.key(Phone.FIRE);   // the notice closed
    GameManager.canvas.nextPage = 4;
    Community.idle();
    Community.key(Phone.DOWN);   // 昵称
    Community.type("糖糖");
    Community.key(Phone.FIRE);
    assertEquals("已添加好友：糖糖", Community.notice());
    // Added friends follow the original four, in the order they were added.
    assertEquals("小龙 阿狸 风之子 月影 阿飞 糖糖", friends());
  }

  @Test
  public void searchesTheServerRefusesAreExplainedOnThePage() throws Exception
  {
    Community.open(4);
    String[][] searches = { { "13900000000", "" }, { "", "无名氏" }, { "13800138001", "" } };
    String[] answers = { "没有找到该用户", "没有找到该用户", "小龙已经是你的好友" };
    for(int i = 0; i < searches.length; i++)
    {
      AddFriendScreen s = (AddFriendScreen)Community.page();
      // The fields are set directly rather than through the text editor, and select(2) puts focus
      // on 搜索.
      s.phoneField.text = searches[i][0];   // what the player typed
      s.nicknameField.text = searches[i][1];
      s.root.select(2);
      Community.key(Phone.FIRE);   // 搜索
      assertEquals(answers[i], Community.notice());
      assertSame(s, Community.page());
      Community.key(Phone.FIRE);
    }
    assertEquals("小龙 阿狸 风之子 月影", friends());
  }
}
