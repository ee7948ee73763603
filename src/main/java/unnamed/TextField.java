package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A labelled input box. The text is typed in the phone's own text editor (MainCanvas.editText).
 * The label is right-aligned in a column labelW wide; the box follows 5 pixels later.
 */
public final class TextField extends Item
{
    public String label;
    public int labelW;
    /** room left for the box: maxWidth - labelW - 5 */
    public int maxBoxWidth;
    public int maxWidth;
    private int boxWidth;

    public TextField(String label, Font font, int maxWidth)
    {
        this.label = label;
        this.font = font;
        this.maxWidth = maxWidth;
        this.labelW = font.stringWidth(label);
        // Example: maxWidth 200 and a label 40 wide leave at most 155 for the box.
        this.maxBoxWidth = maxWidth - labelW - 5;
        this.height = font.getHeight() + 6;
        setWidth(maxBoxWidth);
    }

    /** width of the input box */
    public void setWidth(int w)
    {
        // Capped at maxBoxWidth, so label, gap and box never pass maxWidth.
        boxWidth = w < maxBoxWidth ? w : maxBoxWidth;
        width = labelW + 5 + boxWidth;
    }

    public void paint(Graphics g)
    {
        boolean chosen = focused || isSelected();
        int bx = x + labelW + 5;
        width = labelW + 5 + boxWidth;
        g.setFont(font);
        g.setColor(0);
        g.drawString(label, x + labelW, y + 3, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0xFFFFFF);
        g.fillRect(bx, y, boxWidth, height);
        g.setColor(chosen ? 0x3296D4 : 0x808080);
        // drawRect covers w + 1 by h + 1 pixels, hence the -1 to stay on the filled box.
        g.drawRect(bx, y, boxWidth - 1, height - 1);
        if (chosen)
        {
            g.drawRect(bx + 1, y + 1, boxWidth - 3, height - 3);
        }
        // The caller's clip is saved here and restored below, so narrowing it for the text does
        // not cut later drawing.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // clipRect intersects with the current clip; long text is cut 2 pixels inside each side of
        // the box.
        g.clipRect(bx + 2, y, boxWidth - 4, height);
        g.setColor(0);
        g.drawString(text, bx + 3, y + 3, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }
}
