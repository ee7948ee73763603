package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A widget of the community pages: a line of text by default. Coordinates are relative to the
 * parent component (or to the screen for a page's own widgets).
 */
public class Item
{
    public int x, y, width, height;
    public String text = "";
    public Font font;
    public int color;
    /** row kind in a list: 0 content, 1 paging row, 2 hint */
    public int type;
    /** text alignment: 0 left, 1 right, 2 centre */
    public int align;
    /** 1 = drawn with a frame */
    public int style;
    /** may be chosen */
    public boolean enabled = true;
    /** has the key focus */
    public boolean focused;
    public Component parent;
    public Screen listener;
    /** starts a new line when added to a component */
    boolean newLine;

    public Item()
    {
    }

    public Item(int color, String text, Font font)
    {
        this.color = color;
        this.text = text;
        this.font = font;
        this.width = font.stringWidth(text);
        this.height = font.getHeight() + 2;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public boolean contains(int px, int py)
    {
        return Draw.hitTest(px, py, x, y, width, height);
    }

    /** The item is chosen in its parent. */
    boolean isSelected()
    {
        return parent != null && parent.getSelected() == this;
    }

    /** FIRE reports the item to its listener. */
    public void update()
    {
        if (MainCanvas.instance.altKey == Canvas.FIRE && listener != null)
        {
            listener.onCommand(this, 0);
        }
    }

    public void paint(Graphics g)
    {
        int c = enabled ? color : 0x999999;
        if (isSelected())
        {
            if (parent.focused)
            {
                g.setColor(0x3296D4);
                g.fillRect(x, y, width, height);
                c = 0xFFFFFF;
            }
            else
            {
                g.setColor(0xFFFFFF);
                g.fillRect(x, y, width, height);
                c = enabled ? 0 : 0x999999;
            }
        }
        drawText(g, c);
    }

    void drawText(Graphics g, int c)
    {
        if (font != null)
        {
            g.setFont(font);
        }
        g.setColor(c);
        int ty = y + (height - g.getFont().getHeight()) / 2;
        if (align == 2)
        {
            g.drawString(text, x + width / 2, ty, Graphics.TOP | Graphics.HCENTER);
        }
        else if (align == 1)
        {
            g.drawString(text, x + width, ty, Graphics.TOP | Graphics.RIGHT);
        }
        else
        {
            g.drawString(text, x, ty, Graphics.TOP | Graphics.LEFT);
        }
    }
}
