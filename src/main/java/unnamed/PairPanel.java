/*
 * Shows a two-tab ranking page. The constructor reads the score handed over in GameManager.score.
 * loadRanks fetches the selected tab's rows and resets that score to -1, so only the first request
 * carries it; its reply goes into the header. The friends' rows are requested on the first choice
 * of that tab through a PairRemoveThread, and buildFriendRanks makes their list. update sends
 * LEFT/RIGHT to the tab bar, moves the focus into the list on DOWN, and returns it to the bar on
 * UP at the first row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 排行: two rankings on tabs, everybody (`allRanks`) and friends (`friendRanks`, loaded by
 * PairRemoveThread the first time). A score handed over by the game is sent with the first
 * request and shown above the list. LEFT/RIGHT change the tab, UP/DOWN move in the list.
 */
public final class PairPanel extends Screen
{
    public Component allRanks, friendRanks;
    private Component tabBar;
    private Item header;
    private Vector[] ranks = new Vector[2];
    private int handedScore;
    private String scoreReply = "";
    private int listTop;

    public PairPanel()
    {
        screenType = 2;
        title = "排行";
        // Read before loadRanks, which sets GameManager.score to -1.
        handedScore = GameManager.score;
        tabBar = createTabBar("总排行", "好友排行", x, top + 2, width, 25, 6);
        listTop = top + 29;
        // Must run before the header is built, since it fills the scoreReply that the header
        // shows.
        loadRanks(this);
        if (handedScore >= 0)
        {
            header = new Item(0, "本次得分：" + handedScore + "  " + scoreReply, Fonts.text);
            header.x = x + 4;
            header.y = listTop;
            addComponent(header);
            // The lists start below the header and a 2-pixel gap.
            listTop += header.height + 2;
        }
        allRanks = build(ranks[0]);
        addComponent(allRanks);
        allRanks.focused = false;
    }

    /** Loads the ranking of the chosen tab (with the score handedScore over, once). */
    static void loadRanks(PairPanel panel)
    {
        int tab = panel.tabBar.selectedIndex;
        int score = GameManager.score;
        // Cleared before the fetch so that a later load, such as the friends tab, sends no score.
        GameManager.score = -1;
        panel.ranks[tab] = GameManager.fetchRanks(tab, 1, 20, score);
        if (score >= 0)
        {
            panel.scoreReply = GameManager.message;
        }
    }

    /** Builds the friends' list from the loaded ranking. */
    public final void buildFriendRanks()
    {
        friendRanks = build(ranks[1]);
    }

    private Component build(Vector rows)
    {
        Component list = new ScrollPane();
        list.setWidth(width);
        list.wrap = true;
        for (int i = 0; i < rows.size(); i++)
        {
            ResourceKey r = (ResourceKey)rows.elementAt(i);
            ListMenu row = rowMenu(width);
            Item rank = row.addText(r.rank, 0x1E6FB0);
            Item name = new Item(0, r.nickname, row.theme);
            row.add(name);
            name.x = rank.x + 32;
            Item value = new Item(0xE03C31, r.score, row.theme);
            row.add(value);
            // Right-aligned: its right edge sits 8 pixels inside the list's width.
            value.x = width - 8 - value.width;
            value.y = rank.y;
            addRow(list, row, 0);
        }
        if (rows.size() == 0)
        {
            // An empty ranking gets a hint row in place of rows.
            list.add(MessageStore.createEmptyHint(width, (byte)(screenWidth / 40), "暂无排名"));
        }
        // Fills the rest of the content area: with top 25, height 270 and listTop 54, the list is
        // 241 pixels tall.
        list.setBounds(x, listTop, width, top + height - listTop);
        return list;
    }

    public final void update()
    {
        super.update();
        int key = MainCanvas.instance.altKey;
        Component shown = tabBar.selectedIndex == 0 ? allRanks : friendRanks;
        if (key == Canvas.LEFT || key == Canvas.RIGHT)
        {
            tabBar.update();
            return;
        }
        if (shown == null)
        {
            return;
        }
        if (shown.focused)
        {
            tabBar.focused = false;
            // UP on the first row, or with no row chosen, clears the selection and gives the focus
            // back to the tab bar.
            if (key == Canvas.UP && shown.selectedIndex <= 0)
            {
                shown.select(-1);
                shown.focused = false;
                tabBar.focused = true;
                return;
            }
            shown.update();
        }
        else if (key == Canvas.DOWN)
        {
            tabBar.focused = false;
            shown.focused = true;
            shown.show();
        }
    }

    /** Another tab: its list is shown and gets the focus. */
    public final void onCommand(Object source, int index)
    {
        if (source != tabBar)
        {
            return;
        }
        // The friends' rows are not loaded yet, so loading is shown and a PairRemoveThread is
        // started; the shown list does not switch here.
        if (index == 1 && ranks[1] == null)
        {
            tabBar.focused = false;
            GameManager.showLoading();
            new PairRemoveThread(this).start();
            return;
        }
        // Both lists are taken out first, so only the chosen one stays among the components.
        components.removeElement(allRanks);
        components.removeElement(friendRanks);
        if (index == 1)
        {
            buildFriendRanks();
        }
        Component shown = index == 0 ? allRanks : friendRanks;
        addComponent(shown);
        tabBar.focused = false;
        shown.focused = true;
        shown.show();
    }
}
