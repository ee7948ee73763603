/*
 * Static helpers for the community pages. They build a half-transparent gradient image, draw a
 * raised frame, test a point against a rectangle and wrap text to a pixel width. createBackground
 * gets each row's colour from mix, one channel at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing helpers of the community pages. */
public final class Draw
{
    /** A half-transparent vertical gradient from colour `from` to colour `to`, w x h. */
    public static Image createBackground(int from, int to, int w, int h)
    {
        int[] rgb = new int[w * h];
        for (int row = 0; row < h; row++)
        {
            int r = mix(from >> 16, to >> 16, row, h);
            int g = mix(from >> 8, to >> 8, row, h);
            int b = mix(from, to, row, h);
            // Every pixel gets alpha 0xB0 and the row's colour, so each row is one flat colour.
            int c = 0xB0000000 | r << 16 | g << 8 | b;
            for (int col = 0; col < w; col++)
            {
                rgb[row * w + col] = c;
            }
        }
        // The last argument true keeps that alpha channel in the image.
        return Image.createRGBImage(rgb, w, h, true);
    }

    private static int mix(int a, int b, int i, int n)
    {
        // Masking drops the higher channels left by the caller's shift, so only one 0..255 channel
        // is mixed.
        a &= 0xFF;
        b &= 0xFF;
        // This is linear interpolation where row 0 gives a and row n-1 gives b exactly. With a=0,
        // b=255 and n=5, row 2 gives 255*2/4 = 127. When n <= 1 it returns a, which avoids
        // dividing by zero.
        return n <= 1 ? a : a + (b - a) * i / (n - 1);
    }

    /** A raised frame: light top/left edges, dark bottom/right edges around the colour `color`. */
    public static void drawFrame3d(Graphics g, int color, int x, int y, int w, int h)
    {
        g.setColor(0xFFFFFF);
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y, x, y + h - 1);
        g.setColor(color);
        // The inset rectangle spans x+1..x+w-2, so it sits just inside the white and dark edges.
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
        g.setColor(0x202020);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
    }

    public static boolean hitTest(int px, int py, int x, int y, int w, int h)
    {
        // The range is half-open, so a point at x + w or y + h is outside.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public static void log(String s)
    {
        System.out.println(s);
    }

    /** `s` broken into lines no wider than `width` (also at each '\n'). */
    public static String[] wrapText(String s, Font font, int width)
    {
        Vector lines = new Vector();
        if (s == null)
        {
            s = "";
        }
        int start = 0;
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            if (c == '\n')
            {
                lines.addElement(s.substring(start, i));
                // The newline itself is skipped, so no line contains it.
                start = ++i;
            }
            else if (i > start && font.substringWidth(s, start, i - start + 1) > width)
            {
                lines.addElement(s.substring(start, i));
                start = i;
            }
            else
            {
                i++;
            }
        }
        // A trailing newline adds no empty last line. A null or empty input still yields one line,
        // so the array is never empty.
        if (start < s.length() || lines.size() == 0)
        {
            lines.addElement(s.substring(start));
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }
}
