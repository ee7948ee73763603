package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A community page, shown in GameManager.screens[0] (or the menu popup in screens[1]).
 * A page of screenType 2 has a title bar (25 pixels) and a soft-key bar (25 pixels); its content
 * rectangle is x, top, width, height. The left soft key opens the menu, the right one goes back.
 */
public class Screen
{
    /**
     * Height in pixels of the title bar and of the soft-key bar.
     */
    public static final int BAR = 25;

    /** 2 = a page with title and soft-key bars */
    public int screenType;
    public String title = "";
    public int x, top, width, height;
    public int frameX, frameY, frameWidth, frameHeight;
    public int screenWidth, screenHeight;
    public Font font = Fonts.defaultFont;
    /** labels of the left and right soft keys */
    public String[] softKeys = { "菜单", "上一级" };
    public Vector components = new Vector();
    /** the component that gets the keys (none: the page hands them out itself) */
    public Component root;

    public Screen()
    {
        screenWidth = MainCanvas.instance.screenWidth;
        screenHeight = MainCanvas.instance.screenHeight;
        x = 0;
        top = BAR;
        width = screenWidth;
        // Example: a 240x320 screen gives a content rectangle of 0, 25, 240, 270.
        height = screenHeight - 2 * BAR;
    }

    /** The frame of a popup of the given style; style 5 covers the content rectangle. */
    public void setupFrame(byte style)
    {
        frameX = 0;
        frameY = BAR;
        frameWidth = screenWidth;
        frameHeight = screenHeight - 2 * BAR;
        // Other styles leave a 10-pixel margin on each side. On a 240-pixel screen that is x 10
        // and width 220.
        if (style != 5)
        {
            frameX = 10;
            frameWidth = screenWidth - 20;
        }
    }

    /** Adds a widget; the page receives its commands. */
    public void addComponent(Item item)
    {
        item.listener = this;
        components.addElement(item);
    }

    /** Adds the component that gets the keys. */
    public void setRoot(Component c)
    {
        addComponent(c);
        root = c;
        // setRoot already adds the component. Calling addComponent as well would put it in
        // components twice, so it would be painted twice.
        c.focused = true;
    }

    /** A bar of two tabs; it has the focus and reports the chosen tab. */
    public Component createTabBar(String first, String second, int x, int y, int w, int h, int pad)
    {
        ListCursor bar = new ListCursor();
        bar.setBounds(x, y, w, h);
        bar.usePressedKey = true;
        bar.wrap = true;
        String[] labels = { first, second };
        // Each tab gets half of the width inside the padding. Example: w 240 and pad 6 give 114
        // each, at x 6 and 120.
        int tabWidth = (w - 2 * pad) / 2;
        for (int i = 0; i < 2; i++)
        {
            Item tab = new Item(0xFFFFFF, labels[i], Fonts.button);
            bar.add(tab);
            tab.x = pad + i * tabWidth;
            tab.y = 2;
            tab.width = tabWidth;
            tab.height = h - 4;
            tab.align = 2;
        }
        bar.selectedIndex = 0;
        addComponent(bar);
        bar.focused = true;
        return bar;
    }

    /** One frame: the keys (handleInput). */
    public void update()
    {
        handleInput();
    }

    /** One frame of keys: the left soft key opens the menu, the right one goes back. */
    public void handleInput()
    {
        int key = MainCanvas.instance.altKey;
        // Soft keys are handled only by the page in screens[0]. A popup in screens[1] passes every
        // key to its root.
        if (this == GameManager.screens[0])
        {
            // 99 is the left soft key and 98 the right one.
            if (key == 99)
            {
                // The return keeps the root from also getting this key.
                GameManager.screens[1] = new MainMenu();
                return;
            }
            if (key == 98)
            {
                goBack();
                return;
            }
        }
        if (root != null)
        {
            root.update();
        }
    }

    public void paint(Graphics g)
    {
        if (screenType == 2)
        {
            drawBars(g);
        }
        // Widgets are clipped to the content rectangle. The clip is then reset to the whole screen
        // for later drawing.
        g.setClip(x, top, width, height);
        drawBackground(g);
        for (int i = 0; i < components.size(); i++)
        {
            ((Item)components.elementAt(i)).paint(g);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawBars(Graphics g)
    {
        // The bars lie outside the content rectangle, so the full clip is needed here.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x1E6FB0);
        g.fillRect(0, 0, screenWidth, BAR);
        g.fillRect(0, screenHeight - BAR, screenWidth, BAR);
        g.setColor(0xFFFFFF);
        g.setFont(Fonts.defaultFont);
        // Centres the text in the bar. Example: a 25-pixel bar and a 16-pixel font give ty 4.
        int ty = (BAR - Fonts.defaultFont.getHeight()) / 2;
        g.drawString(title, screenWidth / 2, ty, Graphics.TOP | Graphics.HCENTER);
        int by = screenHeight - BAR + ty;
        g.drawString(softKeys[0], 4, by, Graphics.TOP | Graphics.LEFT);
        g.drawString(softKeys[1], screenWidth - 4, by, Graphics.TOP | Graphics.RIGHT);
    }

    public void drawBackground(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(x, top, width, height);
    }

    /** The page became current. */
    public void onShow()
    {
        // Only Components get onShow; plain Items are skipped. The same holds in release and
        // deactivate.
        for (int i = 0; i < components.size(); i++)
        {
            Object c = components.elementAt(i);
            if (c instanceof Component)
            {
                ((Component)c).onShow();
            }
        }
    }

    /** The page is left. */
    public void onExit()
    {
    }

    /** Frees the widgets of a page that was left. */
    public void release()
    {
        for (int i = 0; i < components.size(); i++)
        {
            Object c = components.elementAt(i);
            if (c instanceof Component)
            {
                ((Component)c).release();
            }
        }
        // After release the page has no widgets and no root, so update handles the soft keys only.
        components.removeAllElements();
        root = null;
    }

    /** The widgets lose the key focus. */
    public void deactivate()
    {
        for (int i = 0; i < components.size(); i++)
        {
            Object c = components.elementAt(i);
            if (c instanceof Component)
            {
                ((Component)c).deactivate();
            }
        }
    }

    /** A widget reports a choice (index: its chosen child). */
    public void onCommand(Object source, int index)
    {
    }

    /** The right soft key: back to the community home. */
    public void goBack()
    {
        // The page switch is carried out through nextPage, not at once.
        GameManager.canvas.nextPage = 0;
    }

    /** A row's text for a list `width` wide (add texts, then addRow). */
    static ListMenu rowMenu(int width)
    {
        ListMenu menu = new ListMenu();
        menu.width = width;
        menu.gap = 8;
        menu.padX = 4;
        menu.padY = 3;
        menu.theme = Fonts.text;
        return menu;
    }

    /** Adds the row `menu` (of kind `type`) to the list. */
    static void addRow(Component list, ListMenu menu, int type)
    {
        ListItem row = new ListItem();
        row.type = type;
        // The row takes the list's width, so the list's setWidth must be called before rows are
        // added.
        row.width = list.width;
        menu.layout(0);
        row.setContent(menu);
        list.add(row);
    }

    /** A tap on the soft-key bar. */
    public void checkBackTap()
    {
    }

    /** A child's choice; a page hands it to onCommand unless it takes it itself. */
    public void onItemSelected(Object source, int index) { onCommand(source, index); }
}
