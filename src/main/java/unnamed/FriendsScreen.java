/*
 * Shows one page of the player's friends, ten to a page, in a scroll pane with a paging row and an
 * add button under them. The constructor and refresh load the page through GameManager, and build
 * turns the loaded friends into rows. onCommand acts on the selected item: the add button opens
 * page 4, a paging link sets the static page and asks for page 5, a friend row opens the message
 * page 16 or puts up the removal question. onConfirm rebuilds the list from what refresh loaded.
 */
package unnamed;

import java.util.Vector;

/**
 * 好友: a page of friends. On a row, 发消息 writes to the friend and 删除 removes the friend
 * after a question (RemoveItemAction); 添加好友 opens AddFriendScreen.
 */
public final class FriendsScreen extends Screen
{
    /** the friend the removal question is about */
    public static MissionInfo target;
    /** the friends of the page (MissionInfo), in the order of the list's rows */
    public Vector friends;
    /** the list */
    public Component list;
    /**
     * Static, so the page number carries over to the next FriendsScreen that page 5 builds.
     */
    private static int page = 1;
    private int pageCount;
    private ButtonItem addButton;

    public FriendsScreen()
    {
        screenType = 2;
        title = "好友";
        load();
        build();
    }

    private void load()
    {
        friends = GameManager.fetchFriends(page, 10);
        pageCount = GameManager.pageCount;
        // The requested page is replaced by the one GameManager reports after the fetch, so an
        // out-of-range request ends up on whatever page the server returned.
        page = GameManager.currentPage;
    }

    private void build()
    {
        list = new ScrollPane();
        list.setWidth(width);
        list.wrap = true;
        for (int i = 0; i < friends.size(); i++)
        {
            MissionInfo friend = (MissionInfo)friends.elementAt(i);
            ListMenu row = rowMenu(width);
            row.addText(friend.title, 0x1E6FB0);
            if (friend.bestScore.length() > 0)
            {
                row.add(new Item(0x808080, "最高分 " + friend.bestScore, row.theme));
            }
            if (friend.description != null && friend.description.length() > 0)
            {
                row.addLines(friend.description, 0);
            }
            Item send = row.addText("发消息", 0x59A9DE);
            // Added first, so 发消息 is selection 0 and 删除 is selection 1, which onCommand's
            // selectedIndex test depends on.
            row.selectables.addElement(send);
            Item remove = new Item(0x59A9DE, "删除", row.theme);
            row.add(remove);
            // 删除 sits on the same line as 发消息, 10 px to its right.
            remove.x = send.x + send.width + 10;
            row.selectables.addElement(remove);
            addRow(list, row, 0);
        }
        // With no friends the list shows only the hint, the paging row and the add button.
        if (friends.size() == 0)
        {
            list.add(MessageStore.createEmptyHint(width, (byte)(screenWidth / 40), "还没有好友。"));
        }
        // The paging row follows the friend rows; its links come back in onCommand as an item of
        // type 1.
        MessageStore.fillPage(list, screenWidth, pageCount, page);
        addButton = new ButtonItem(this, "添加好友", font);
        addButton.width = screenWidth / 2 - 8;
        addButton.height = font.getHeight() + 8;
        list.add(addButton);
        list.setBounds(x, top, width, height);
        setRoot(list);
    }

    public final void onShow()
    {
        super.onShow();
        list.show();
    }

    public final void onCommand(Object source, int index)
    {
        if (source != list)
        {
            return;
        }
        Item chosen = list.getSelected();
        if (chosen == addButton)
        {
            GameManager.canvas.nextPage = 4;
        }
        else if (chosen instanceof ListItem && chosen.type == 1)
        {
            ListMenu links = ((ListItem)chosen).content;
            Item link = links.getSelected();
            if (link != null)
            {
                // Any link that isn't 上一页 counts as next page: on page 3, 上一页 gives 2 and the
                // other link gives 4.
                page += "上一页".equals(link.text) ? -1 : 1;
                GameManager.canvas.nextPage = 5;
            }
        }
        else if (chosen instanceof ListItem && chosen.type == 0)
        {
            // index is used as the position in friends, which matches because the friend rows were
            // added in the order of friends.
            MissionInfo friend = (MissionInfo)friends.elementAt(index);
            if (((ListItem)chosen).content.selectedIndex == 0)
            {
                SysMessage to = new SysMessage();
                to.name = String.valueOf(friend.id);
                to.extra = friend.title;
                Selection.message = to;
                Selection.mode = 2;
                GameManager.canvas.nextPage = 16;
            }
            else
            {
                // Kept in the static target until the question on dialogs[1] is answered.
                target = friend;
                RemoveItemAction question = new RemoveItemAction(this);
                question.setMessage("确认删除好友" + friend.title + "?");
                GameManager.dialogs[1] = question;
            }
        }
    }

    /** The page became empty: load the page before it. */
    static void refresh(FriendsScreen screen)
    {
        // Steps back only while above page 1, so an emptied first page stays on page 1 and simply
        // reloads.
        if (page > 1)
        {
            page--;
        }
        screen.load();
    }

    /** Builds the list again from the loaded friends. */
    public final void onConfirm()
    {
        // The old components are released before build adds a fresh scroll pane as the root.
        release();
        build();
        list.show();
    }
}
