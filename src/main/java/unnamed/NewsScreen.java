/*
 * Builds the community home from the first ten system messages, one row per announcement with its
 * title, text and time, or a hint pointing to the left soft key when there are none. FIRE on a row
 * stores the message in Selection with mode 1 and opens page 16.
 */
package unnamed;

import java.util.Vector;

/** The community home (动态): the latest announcements. Its right soft key goes back to the game. */
public final class NewsScreen extends Screen
{
    private Component feed;
    private Vector news;

    public NewsScreen()
    {
        screenType = 2;
        title = "社区动态";
        softKeys = new String[] { "菜单", "返回游戏" };
        news = GameManager.fetchSystemMessages(1, 10, false);
        feed = new ScrollPane();
        feed.setWidth(width);
        feed.wrap = true;
        for (int i = 0; i < news.size(); i++)
        {
            SysMessage m = (SysMessage)news.elementAt(i);
            ListMenu row = rowMenu(width);
            row.addText(m.extra, 0x1E6FB0);
            row.addLines(m.detail, 0);
            row.addText(MessageStore.createTime(m.time, width, row.theme), 0x808080);
            addRow(feed, row, 0);
        }
        if (news.size() == 0)
        {
            feed.add(MessageStore.createEmptyHint(width, (byte)(screenWidth / 40), "暂无动态。按左软键打开菜单。"));
        }
        feed.setBounds(x, top, width, height);
        setRoot(feed);
    }

    public final void onShow()
    {
        super.onShow();
        feed.show();
    }

    /** FIRE on an announcement opens it. */
    public final void onCommand(Object source, int index)
    {
        Item row = feed.getSelected();
        // Only rows of type 0 are announcements, and index is their position in news because rows
        // were added in that order.
        if (source == feed && row != null && row.type == 0)
        {
            Selection.message = (SysMessage)news.elementAt(index);
            Selection.mode = 1;
            GameManager.canvas.nextPage = 16;
        }
    }

    /** 返回游戏 */
    public final void goBack()
    {
        // Closes the community pages and returns to the game.
        GameManager.close();
    }
}
