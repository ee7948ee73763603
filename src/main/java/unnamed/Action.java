/*
 * Shows a modal box, asks for a choice and acts on it. update() reads this frame's key from
 * MainCanvas and may change `choice`; a closing key calls close(). close() clears
 * GameManager.dialogs[1] if this box is still there, then calls onConfirm(), which subclasses such
 * as ConfirmDialog override. paint() sizes and centres the box from the wrapped message.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A modal box over the page: a question (确定 / 取消), a notice (确定) or the loading box (no
 * button). `choice` is the button chosen: 1 确定, 0 取消. onConfirm() runs when the box closes.
 */
public class Action
{
    public int choice = 1;
    public String message = "";
    /** 2 = 确定 and 取消, 1 = 确定, 0 = none (loading) */
    int buttons = 2;

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void onConfirm()
    {
    }

    /** Keys: LEFT/RIGHT choose, FIRE closes with the choice; left soft 确定, right soft 取消. */
    void update()
    {
        int key = MainCanvas.instance.altKey;
        // With no buttons, no key changes the choice or closes the box.
        if (buttons == 0)
        {
            return;
        }
        if (buttons == 2 && (key == Canvas.LEFT || key == Canvas.RIGHT))
        {
            // Flips the choice between 1 and 0.
            choice = 1 - choice;
            return;
        }
        // Key 99 closes with 确定. Key 98 closes with 取消 only when there are two buttons; with one
        // button it closes and keeps the current choice.
        if (key == 99)
        {
            choice = 1;
        }
        else if (key == 98 && buttons == 2)
        {
            choice = 0;
        }
        else if (key != Canvas.FIRE && key != 98)
        {
            return;
        }
        close();
    }

    private void close()
    {
        // The slot is cleared only when it still holds this box. onConfirm() runs afterwards, so
        // it can put a new box there.
        if (GameManager.dialogs[1] == this)
        {
            GameManager.dialogs[1] = null;
        }
        onConfirm();
    }

    void paint(Graphics g)
    {
        int sw = MainCanvas.instance.screenWidth;
        int sh = MainCanvas.instance.screenHeight;
        int w = sw - 40;
        String[] lines = Draw.wrapText(message, Fonts.defaultFont, w - 16);
        int lh = Fonts.defaultFont.getHeight();
        // For example, two lines at lh = 20 with buttons give 40 + 16 + 32 = 88 px.
        int h = lines.length * lh + 16 + (buttons > 0 ? lh + 12 : 0);
        int bx = (sw - w) / 2;
        int by = (sh - h) / 2;
        g.setClip(0, 0, sw, sh);
        g.setColor(0xF4F8FC);
        g.fillRect(bx, by, w, h);
        Draw.drawFrame3d(g, 0x3296D4, bx, by, w, h);
        g.setFont(Fonts.defaultFont);
        g.setColor(0);
        for (int i = 0; i < lines.length; i++)
        {
            g.drawString(lines[i], sw / 2, by + 8 + i * lh, Graphics.TOP | Graphics.HCENTER);
        }
        // The buttons start 4 px below the last line of text.
        int y = by + 8 + lines.length * lh + 4;
        if (buttons == 1)
        {
            drawButton(g, "确定", sw / 2, y, true);
        }
        else if (buttons == 2)
        {
            drawButton(g, "确定", sw / 2 - 40, y, choice == 1);
            drawButton(g, "取消", sw / 2 + 40, y, choice == 0);
        }
    }

    private static void drawButton(Graphics g, String s, int cx, int y, boolean chosen)
    {
        int w = Fonts.defaultFont.stringWidth(s) + 16;
        int h = Fonts.defaultFont.getHeight() + 4;
        g.setColor(chosen ? 0x3296D4 : 0xFFFFFF);
        g.fillRect(cx - w / 2, y, w, h);
        g.setColor(0x3052D4);
        g.drawRect(cx - w / 2, y, w - 1, h - 1);
        g.setColor(chosen ? 0xFFFFFF : 0);
        g.drawString(s, cx, y + 2, Graphics.TOP | Graphics.HCENTER);
    }
}
