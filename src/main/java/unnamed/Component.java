package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A container of items: a form, a list of rows (ScrollPane), a row's text and links (ListMenu),
 * a tab bar (ListCursor) or the menu grid. Children are placed as they are added: with a `gap`,
 * left to right while they fit (`gap` apart), else (and without a gap: one a line) on a new line
 * `spacing` below, inside the margins `padX + indent` / `padY`. The selection runs over all children, or over `selectables` only
 * when `cycle` is off.
 */
public class Component extends Item
{
    public Vector items;
    public Vector selectables;
    public int selectedIndex;
    /** the selection wraps around at the ends */
    public boolean wrap;
    /** the selection runs over all children (false: over `selectables`) */
    public boolean cycle;
    /** pointer hits test whole row rectangles */
    public boolean rectHit;
    /** UP/DOWN scroll the content (ListMenu) */
    public boolean scrollable;
    /** use the key pressed in this frame rather than the held key */
    public boolean usePressedKey;
    public int indent, spacing, gap, padX, padY;
    /** height of the content (children), for scrolling */
    public int contentHeight;
    /** scroll offset */
    public int offset;
    public int offsetX, offsetY;
    public int pageHeight;
    public int itemWidth;
    public int scrollStart, scrollEnd;
    /** the font of the text rows added by addText */
    public Font theme;
    /** an open child component (a tab bar passes it the frame's keys) */
    public Component subMenu;
    private Item defaultButton;
    /** the height was fixed by setBounds (a view that scrolls) */
    private boolean bounded;

    public Component()
    {
        init();
    }

    public void init()
    {
        items = new Vector();
        selectables = new Vector();
        selectedIndex = -1;
        cycle = true;
        theme = Fonts.plain;
    }

    /** Number of choosable children. */
    int count()
    {
        // selectedIndex always indexes this same vector: items when cycle is on, else selectables.
        return cycle ? items.size() : selectables.size();
    }

    public void add(Item item)
    {
        item.parent = this;
        // Children take the theme at the moment they are added; a later theme change leaves them
        // as they are.
        if (item.font == null)
        {
            item.font = theme;
        }
        int left = padX + indent;
        if (items.size() == 0)
        {
            item.x = left;
            item.y = padY;
        }
        else
        {
            Item last = (Item)items.lastElement();
            // This test reads width, so the width must be set before children are added. newLine
            // or a gap of 0 always starts a new line.
            if (!item.newLine && gap > 0 && last.x + last.width + gap + item.width <= width - padX)
            {
                item.x = last.x + last.width + gap;
                item.y = last.y;
            }
            else
            {
                item.x = left;
                // A new line starts below the whole content so far, clearing the tallest child of
                // the row above.
                item.y = contentHeight + spacing;
            }
        }
        items.addElement(item);
        // contentHeight only grows here; layout() measures it again.
        if (item.y + item.height > contentHeight)
        {
            contentHeight = item.y + item.height;
        }
    }

    /** A line of text in the colour `color`, on a line of its own. */
    public Item addText(String s, int color)
    {
        Item item = new Item(color, s, theme);
        item.newLine = true;
        add(item);
        return item;
    }

    public Item addLabel(String s)
    {
        return addText(s, 0);
    }

    /** Text broken into as many lines as the width needs. */
    public void addLines(String s, int color)
    {
        // The indent is taken off once and the padding on both sides.
        String[] lines = Draw.wrapText(s, theme, width - 2 * padX - indent);
        for (int i = 0; i < lines.length; i++)
        {
            addText(lines[i], color);
        }
    }

    public Item getSelected()
    {
        Vector v = cycle ? items : selectables;
        // -1 or an index out of range gives null.
        if (selectedIndex < 0 || selectedIndex >= v.size())
        {
            return null;
        }
        return (Item)v.elementAt(selectedIndex);
    }

    /** Chooses child i (-1 none); a row's links get the focus with it, and the list scrolls to it. */
    public void select(int i)
    {
        Item old = getSelected();
        // The old row's links lose the focus and their choice before the new row is chosen.
        if (old instanceof ListItem && ((ListItem)old).content != null)
        {
            ((ListItem)old).content.focused = false;
            ((ListItem)old).content.select(-1);
        }
        selectedIndex = i;
        Item now = getSelected();
        if (now instanceof ListItem && ((ListItem)now).content != null)
        {
            ListMenu menu = ((ListItem)now).content;
            menu.focused = true;
            menu.select(menu.selectables.size() > 0 ? 0 : -1);
        }
        // Only a bounded view scrolls. Example: height 100, offset 0, child at y 90 and 20 high
        // gives offset 10.
        if (now != null && bounded)
        {
            if (now.y < offset)
            {
                offset = now.y;
            }
            else if (now.y + now.height > offset + height)
            {
                offset = now.y + now.height - height;
            }
        }
    }

    /** Reports the choice to the page (onItemSelected). */
    public void fire()
    {
        if (listener != null)
        {
            listener.onItemSelected(this, selectedIndex);
        }
    }

    public void setBounds(int x, int y, int w, int h)
    {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.bounded = true;
    }

    /** After a text field is filled in, the default button gets the choice. */
    public void setDefaultButton(Item button)
    {
        defaultButton = button;
    }

    void chooseDefault()
    {
        if (defaultButton != null)
        {
            Vector v = cycle ? items : selectables;
            // A button that is not a child gives index -1, which clears the choice.
            select(v.indexOf(defaultButton));
        }
    }

    /** Measures the content again; a component without fixed bounds takes the content's height. */
    public void layout()
    {
        int h = 0;
        for (int i = 0; i < items.size(); i++)
        {
            Item item = (Item)items.elementAt(i);
            if (item.y + item.height > h)
            {
                h = item.y + item.height;
            }
        }
        contentHeight = h;
        // pageHeight includes the bottom padding. scrollEnd is negative when the content is
        // shorter than the view.
        pageHeight = h + padY;
        if (!bounded)
        {
            height = h + padY;
        }
        scrollEnd = pageHeight - height;
    }

    /** layout() scrolled to `top`. */
    public void layout(int top)
    {
        layout();
        offset = top;
    }

    /** layout() from the top. */
    public void reflow()
    {
        layout(0);
    }

    /** Removes the chosen row and places the rows below it one row higher. */
    public void removeSelected()
    {
        Item gone = getSelected();
        if (gone == null)
        {
            return;
        }
        int i = selectedIndex;
        // The choice is cleared first, so the removed row's links lose the focus.
        select(-1);
        int index = items.indexOf(gone);
        items.removeElementAt(index);
        selectables.removeElement(gone);
        // The rows below move up by the gap from the removed row to the next one; removing the
        // last row moves nothing.
        int up = index < items.size() ? ((Item)items.elementAt(index)).y - gone.y : 0;
        for (int k = index; k < items.size(); k++)
        {
            ((Item)items.elementAt(k)).y -= up;
        }
        layout();
        if (offset > scrollEnd)
        {
            // The offset is kept within 0..scrollEnd.
            offset = scrollEnd > 0 ? scrollEnd : 0;
        }
        int n = count();
        // The same position stays chosen, or the new last row; an empty list gives -1.
        select(i < n ? i : n - 1);
    }

    /** The list got the focus: its first row is chosen. */
    public void show()
    {
        layout(0);
        select(count() > 0 ? 0 : -1);
    }

    public void onShow()
    {
        layout();
    }

    /** Keeps the choice inside the children after a step. */
    public void normalizeSelection()
    {
        int n = count();
        if (n == 0)
        {
            selectedIndex = -1;
        }
        else if (selectedIndex < 0)
        {
            // Below the start with wrap on, the last child is chosen; above the end, the first.
            selectedIndex = wrap ? n - 1 : 0;
        }
        else if (selectedIndex >= n)
        {
            selectedIndex = wrap ? 0 : n - 1;
        }
    }

    /** UP/DOWN choose, LEFT/RIGHT go to the chosen row's links, FIRE reports the choice. */
    protected void handleKey()
    {
        int key = usePressedKey ? MainCanvas.instance.altKey : MainCanvas.instance.inputKey;
        int n = count();
        switch (key)
        {
        case Canvas.UP:
        case Canvas.DOWN:
            if (n > 0)
            {
                // From -1, DOWN chooses 0; UP gives -2, which becomes the last child with wrap,
                // else 0.
                int i = selectedIndex + (key == Canvas.UP ? -1 : 1);
                if (i < 0)
                {
                    i = wrap ? n - 1 : 0;
                }
                else if (i >= n)
                {
                    i = wrap ? 0 : n - 1;
                }
                select(i);
            }
            break;
        case Canvas.LEFT:
        case Canvas.RIGHT:
            Item item = getSelected();
            // The row's links read the same key themselves.
            if (item instanceof ListItem && ((ListItem)item).content != null)
            {
                ((ListItem)item).content.update();
            }
            break;
        case Canvas.FIRE:
            fire();
            break;
        }
    }

    /** A tap on another child: it is chosen. */
    public void onChange()
    {
        // The index is chosen again to refresh the focus of the row's links and the scroll.
        select(selectedIndex);
    }

    /** A tap on the chosen child: it is fired. */
    public void setActive(boolean active)
    {
        if (active)
        {
            fire();
        }
    }

    public void release()
    {
        for (int i = 0; i < items.size(); i++)
        {
            Item item = (Item)items.elementAt(i);
            if (item instanceof Component)
            {
                ((Component)item).release();
            }
        }
    }

    public void deactivate()
    {
        focused = false;
    }

    public void update()
    {
        handleKey();
    }

    public void paint(Graphics g)
    {
        // The caller's clip is saved and put back after; clipRect narrows it, so children never
        // draw outside this box.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        // Children are placed relative to the component and shifted up by the scroll offset.
        int dy = y - offset;
        g.translate(x, dy);
        for (int i = 0; i < items.size(); i++)
        {
            Item item = (Item)items.elementAt(i);
            // Only children that overlap the visible band are painted.
            if (item.y + item.height > offset && item.y < offset + height)
            {
                item.paint(g);
            }
        }
        g.translate(-x, -dy);
        g.setClip(cx, cy, cw, ch);
    }
}
