package unnamed;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.*;

// 消息: my messages page by page, the new ones marked and remembered, opened, deleted; the system
// messages; sending a message; and the paging and unread-key rules they rest on.
public class MessagesTest extends CommunityCase
{
  private static MessageScreen messages() throws Exception
  {
    return (MessageScreen)Community.open(6);
  }

  /** The row i of my messages carries the "new" badge. */
  private static boolean badge(MessageScreen s, int i)
  {
    // A row counts as new when its content list holds an ImageItem.
    ListMenu row = ((ListItem)s.myMsgList.items.elementAt(i)).content;
    for(int k = 0; k < row.items.size(); k++)
      if(row.items.elementAt(k) instanceof ImageItem)
        return true;
    return false;
  }

  private static String path(int i)
  {
    return ((SysMessage)MessageScreen.messages.elementAt(i)).id;
  }

  /** Messages the server holds for the player. */
  private static int onServer(String id) throws Exception
  {
    String[] lines = Community.ask("msg/mine", "page=1&size=50");
    int n = 0;
    // With id null every row counts. Otherwise the id must be followed by a tab, so "m1" does not
    // match "m12".
    for(int i = 3; i < lines.length; i++)
      if(id == null || lines[i].startsWith(id + "\t"))
        n++;
    return n;
  }

  @Test
  public void myMessagesAreListedPageByPage() throws Exception
  {
    MessageScreen s = messages();
    // 10 to a page. The server holds 23 messages (22 are left after one delete), so there are 3
    // pages: 10 + 10 + 3.
    assertEquals(10, MessageScreen.messages.size());
    assertTrue(Community.text(s).contains("阿狸\n第三关的魔王第二形态要先打掉护盾。"));   // the newest first
    assertTrue(Community.text(s).contains("1/3\n下一页\n"));
    // 11 DOWNs: one into the list, past the 10 rows, onto the paging row.
    Community.keys(Phone.DOWN, 11);   // into the list, down to the paging row
    Community.key(Phone.FIRE);
    assertTrue(Community.text(s).contains("2/3\n上一页\n下一页\n"));
    Community.keys(Phone.DOWN, 10);
    // Page 2 has both links, so RIGHT moves from 上一页 to 下一页.
    Community.key(Phone.RIGHT);       // 下一页
    Community.key(Phone.FIRE);
    // The last page holds 23 − 20 = 3 messages.
    assertEquals(3, MessageScreen.messages.size());
    assertTrue(Community.text(s).contains("小龙\n今晚一起刷副本吗？"));   // the oldest last
    assertTrue(Community.text(s).endsWith("3/3\n上一页\n"));
  }

  @Test
  public void newMessagesAreMarkedAndRememberedAfterARestart() throws Exception
  {
    MessageScreen s = messages();
    assertTrue(badge(s, 0) && badge(s, 1) && !badge(s, 2));
    Hashtable keys = MessageStore.loadKeys();
    // The two new messages leave their keys in the record store when the list is shown.
    assertEquals(2, keys.size());
    assertTrue(keys.containsKey(path(0)) && keys.containsKey(path(1)));
    Phone.restart();   // the server marks a message new only once: the record store remembers
    s = messages();
    assertEquals(1, ((SysMessage)MessageScreen.messages.elementAt(0)).level);
    // After the restart the badges come from the kept keys.
    assertTrue(badge(s, 0) && badge(s, 1) && !badge(s, 2));
  }

  @Test
  public void openingANewMessageShowsItAndForgetsItsMark() throws Exception
  {
    messages();
    String id = path(0);
    Community.key(Phone.RIGHT);   // a system message seen first
    Community.key(Phone.DOWN);
    Community.key(Phone.FIRE);
    assertTrue(Community.text(Community.page()).startsWith("系统公告\n"));
    Community.key(Phone.SOFT_RIGHT);
    Community.key(Phone.DOWN);   // row 0, 查看
    Community.key(Phone.FIRE);
    assertTrue(Community.page() instanceof MessageDetailScreen);
    String shown = Community.text(Community.page());
    assertTrue(shown, shown.startsWith("来自：阿狸\n"));
    assertTrue(shown, shown.contains("第三关的魔王第二形态要先打掉护盾。"));
    // Opening a message removes its key, so its badge is gone on return. Row 1 keeps its badge.
    assertFalse(MessageStore.loadKeys().containsKey(id));
    Community.key(Phone.SOFT_RIGHT);   // back to the list
    MessageScreen s = (MessageScreen)Community.page();
    assertEquals(id, path(0));
    assertFalse(badge(s, 0));
    assertTrue(badge(s, 1));
  }

  @Test
  public void aMessageIsDeletedOnlyAfterConfirmation() throws Exception
  {
    messages();
    String id = path(2);
    Community.keys(Phone.DOWN, 3);   // row 2 (read)
    Community.key(Phone.RIGHT);      // 删除
    Community.key(Phone.FIRE);
    assertEquals("确认删除?", Community.notice());
    Community.key(Phone.SOFT_RIGHT);   // 取消
    // After 取消 the message is still on the server and still in row 2.
    assertEquals(1, onServer(id));
    assertEquals(id, path(2));
    Community.key(Phone.FIRE);
    Community.key(Phone.FIRE);         // 确定
    assertEquals(0, onServer(id));
    // 23 − 1 = 22.
    assertEquals(22, onServer(null));
    // 9, not 10: the deleted row leaves the shown page, and nothing from page 2 moves up.
    assertEquals(9, MessageScreen.messages.size());
    assertFalse(id.equals(path(2)));
  }

  @Test
  public void aNewMessageIsDeletedFromItsOwnPageAfterConfirmation() throws Exception
  {
    messages();
    String id = path(0);
    Community.key(Phone.DOWN);
    Community.key(Phone.RIGHT);   // 删除 on a new message: its page opens with the question
    Community.key(Phone.FIRE);
    assertTrue(Community.page() instanceof MessageDetailScreen);
    assertEquals("确认删除?", Community.notice());
    Community.key(Phone.FIRE);
    assertTrue(Community.page() instanceof MessageScreen);
    assertEquals(0, onServer(id));
    assertFalse(id.equals(path(0)));
    // Deleting a new message also removes its unread key.
    assertFalse(MessageStore.loadKeys().containsKey(id));
  }

  @Test
  public void systemMessagesShowTheLatestThenTheHistoryPageByPage() throws Exception
  {
    MessageScreen s = messages();
    Community.key(Phone.RIGHT);   // tab 系统消息
    String shown = Community.text(s);
    assertTrue(shown, shown.contains("系统\n本周挑战之星：月影，得分 9120。"));
    assertTrue(shown, shown.endsWith("查看更多\n"));
    assertEquals(4, MessageScreen.sysMessages.size());
    // 5 DOWNs: into the list, past the 4 rows, onto 查看更多.
    Community.keys(Phone.DOWN, 5);   // into the list, down to 查看更多
    Community.key(Phone.FIRE);
    shown = Community.text(s);
    assertTrue(shown, shown.contains("系统\n请勿向他人透露账号信息，谨防诈骗。"));   // the latest of the history
    assertTrue(shown, shown.endsWith("1/2\n下一页\n"));
    Community.keys(Phone.DOWN, 10);
    Community.key(Phone.FIRE);
    shown = Community.text(s);
    assertEquals(2, MessageScreen.moreMessages.size());
    assertTrue(shown, shown.contains("系统\n社区开放测试开始，欢迎各位勇士加入！"));
    assertTrue(shown, shown.endsWith("2/2\n上一页\n"));
  }

  @Test
  public void aMessageIsSentToAFriend() throws Exception
  {
    messages();
    Community.key(Phone.UP);     // 发消息
    Community.key(Phone.FIRE);   // the friends: 发消息 on the first one
    assertTrue(Community.page() instanceof FriendsScreen);
    Community.key(Phone.FIRE);
    assertTrue(Community.text(Community.page()).startsWith("发给：小龙\n"));
    Community.type("周末一起玩");   // then 发送 is chosen
    Community.key(Phone.FIRE);
    assertEquals("消息已发送给小龙", Community.notice());
    String[] achievements = Community.ask("achieve/list", "page=2&size=5");
    // Row 3 is the first data row. One message sent counts 1 of the 3 that 热心肠 asks for.
    assertTrue(achievements[3], achievements[3].startsWith("热心肠\t0\t10\t发送三条消息\t进度 1/3"));
  }

  @Test
  public void anEmptiedLastPageFallsBackToTheNewLastPage() throws Exception
  {
    MessageScreen s = messages();
    Community.keys(Phone.DOWN, 11);
    Community.key(Phone.FIRE);
    Community.keys(Phone.DOWN, 10);
    Community.key(Phone.RIGHT);
    Community.key(Phone.FIRE);   // page 3/3: 3 messages
    for(int i = 0; i < 3; i++)
    {
      Community.key(Phone.RIGHT);   // 删除 on the first row
      Community.key(Phone.FIRE);
      // Each round deletes whatever row is first now: 删除, then 确定.
      Community.key(Phone.FIRE);
    }
    // 23 − 3 = 20 messages make 2 pages, so page 3 no longer exists.
    assertEquals(20, onServer(null));
    assertEquals(10, MessageScreen.messages.size());
    assertTrue(Community.text(s).endsWith("2/2\n上一页\n"));   // the page asked for (3) clamped to the count
  }

  @Test
  public void unreadKeysAreKeptOnceAndRemovedOneByOne()
  {
    MessageStore.markUnread("m1");
    // Marking the same id twice keeps one key.
    MessageStore.markUnread("m1");
    MessageStore.markUnread("m2");
    Hashtable keys = MessageStore.loadKeys();
    assertEquals(2, keys.size());
    // removeKey takes the Integer stored for the key, not the key itself.
    MessageStore.removeKey(((Integer)keys.get("m1")).intValue());
    keys = MessageStore.loadKeys();
    assertEquals(1, keys.size());
    assertTrue(keys.containsKey("m2"));
  }

  @Test
  public void aDeleteTheServerRefusesIsExplainedAndTheListKept() throws Exception
  {
    messages();
    String id = path(2);
    // The message is deleted on the server first, so the delete made on the screen is refused.
    Community.ask("msg/delete", "id=" + id);   // already gone, e.g. from another phone
    Community.keys(Phone.DOWN, 3);
    Community.key(Phone.RIGHT);
    Community.key(Phone.FIRE);
    Community.key(Phone.FIRE);
    assertEquals("消息不存在", Community.notice());
    // After a refused delete the page keeps all 10 rows.
    assertEquals(10, MessageScreen.messages.size());
  }
}
