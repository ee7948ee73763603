package unnamed;

import java.util.Vector;

/** 成就: the achievements, a page at a time (ItemRemoveThread loads another page). */
public final class ItemListScreen extends Screen
{
    /** the list */
    public Component list;
    private Vector entries;
    private static int page = 1;
    private int pageCount;

    public ItemListScreen()
    {
        screenType = 2;
        title = "成就";
        loadPage(this);
        buildList(this);
        addComponent(list);
        list.focused = true;
    }

    public final void onShow()
    {
        super.onShow();
        list.show();
    }

    /** Loads the page of achievements. */
    static void loadPage(ItemListScreen screen)
    {
        screen.entries = GameManager.fetchAchievements(page, 5);
        screen.pageCount = GameManager.pageCount;
        page = GameManager.currentPage;
    }

    /** Builds the list from the loaded achievements. */
    static void buildList(ItemListScreen screen)
    {
        Component list = new ScrollPane();
        list.setWidth(screen.width);
        list.wrap = true;
        for (int i = 0; i < screen.entries.size(); i++)
        {
            ItemEntry e = (ItemEntry)screen.entries.elementAt(i);
            ListMenu row = rowMenu(screen.width);
            row.addText(e.label, e.reached ? 0x1E6FB0 : 0x808080);
            row.add(new Item(0x808080, e.points + "点", row.theme));
            row.addLines(e.text, 0);
            row.addText(e.progress, e.reached ? 0x2E8B57 : 0x808080);
            addRow(list, row, 0);
        }
        if (screen.entries.size() == 0)
        {
            list.add(MessageStore.createEmptyHint(screen.width, (byte)(screen.screenWidth / 40), "暂无成就"));
        }
        MessageStore.fillPage(list, screen.screenWidth, screen.pageCount, page);
        list.setBounds(screen.x, screen.top, screen.width, screen.height);
        screen.list = list;
    }

    public final void update()
    {
        super.update();
        if (list.focused)
        {
            list.update();
        }
    }

    /** 上一页 / 下一页 */
    public final void onCommand(Object source, int index)
    {
        Item chosen = list.getSelected();
        if (source == list && chosen instanceof ListItem && chosen.type == 1)
        {
            Item link = ((ListItem)chosen).content.getSelected();
            if (link != null)
            {
                page += "上一页".equals(link.text) ? -1 : 1;
                GameManager.showLoading();
                new ItemRemoveThread(this).start();
            }
        }
    }
}
