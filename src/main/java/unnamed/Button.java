/*
 * Paints a text button as an outlined box; its fill and text colour follow focus, selection and
 * the enabled flag. The two-argument constructor sizes the width from the label.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Button extends Item
{
    public Button(String text, Font font, int width)
    {
        this.text = text;
        this.font = font;
        this.width = width;
        // The height is the font height plus 6 pixels of padding.
        this.height = font.getHeight() + 6;
        this.align = 2;
    }

    public Button(String text, Font font)
    {
        // The width is the label width plus 16, so a 40-pixel label gives a 56-pixel button.
        this(text, font, font.stringWidth(text) + 16);
    }

    public void paint(Graphics g)
    {
        boolean chosen = focused || isSelected();
        // && binds tighter than ||, so this reads focused || (chosen && parent.focused): a
        // selected button is drawn strong only while its parent has focus.
        boolean strong = focused || chosen && parent.focused;
        int c = enabled ? 0 : 0x999999;
        if (chosen)
        {
            g.setColor(strong ? 0x3296D4 : 0xFFFFFF);
            g.fillRect(x, y, width, height);
            // Text turns white only on the strong blue fill and only when enabled, so a disabled
            // button keeps its grey text.
            if (strong && enabled)
            {
                c = 0xFFFFFF;
            }
        }
        else if (style == 1)
        {
            g.setColor(0xE8F0F8);
            g.fillRect(x, y, width, height);
        }
        if (style == 1)
        {
            Draw.drawFrame3d(g, 0x3296D4, x, y, width, height);
        }
        else
        {
            g.setColor(0x3052D4);
            // drawRect covers width+1 pixels, so width - 1 keeps the outline inside the button's
            // area.
            g.drawRect(x, y, width - 1, height - 1);
        }
        drawText(g, c);
    }
}
