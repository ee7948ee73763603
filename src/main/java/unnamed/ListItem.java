package unnamed;

import javax.microedition.lcdui.Graphics;

/** One row of a ScrollPane; its content is a ListMenu (text and links). */
public final class ListItem extends Item
{
    public ListMenu content;

    /** The row shows `menu` and takes its height. */
    public void setContent(ListMenu menu)
    {
        content = menu;
        menu.x = 0;
        menu.y = 0;
        menu.width = width;
        menu.layout();
        height = menu.height;
    }

    public void paint(Graphics g)
    {
        if (isSelected() && parent.focused)
        {
            g.setColor(0xDCEBF7);
            g.fillRect(x, y, width, height);
        }
        g.setColor(0xD0D0D0);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        if (content != null)
        {
            g.translate(x, y);
            content.paint(g);
            g.translate(-x, -y);
        }
    }
}
