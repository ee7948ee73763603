package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The text engine. A text is an int[] of glyph ids, a glyph id being a character code drawn with
// the system font; a table of texts is an int[][] read from a UTF-8 text file, one text a line.
public final class Assets
{
  private static Assets assets;
  private final Font plain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private final Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  public static Assets instance()
  {
    if(assets == null)
      assets = new Assets();
    return assets;
  }

  // "bin/dialo0" is read from /bin/dialo0.txt; line i is text i; a missing file gives no texts
  public int[][] loadTable(String name)
  {
    String path = "/" + name + ".txt";
    try
    {
      InputStream in = getClass().getResourceAsStream(path);
      if(in == null)
      {
        System.out.println("no text table " + path);
        return new int[0][];
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      int n;
      while((n = in.read(buffer)) > 0)
        bytes.write(buffer, 0, n);
      in.close();
      // The whole file is decoded at once so lines can be counted before the table is made.
      String text = new String(bytes.toByteArray(), "UTF-8");
      int count = 0;
      for(int i = 0; i < text.length(); i++)
        if(text.charAt(i) == '\n')
          count++;
      // A last line without '\n' still counts: "a\nb" gives 2 texts, "a\n" gives 1 and an empty
      // file gives none.
      if(text.length() > 0 && text.charAt(text.length() - 1) != '\n')
        count++;
      int[][] table = new int[count][];
      int start = 0;
      for(int line = 0; line < count; line++)
      {
        int end = text.indexOf('\n', start);
        if(end < 0)
          end = text.length();
        // A trailing '\r' of a CRLF line is dropped.
        int stop = end > start && text.charAt(end - 1) == '\r' ? end - 1 : end;
        // Sized for the raw line; each "\n" escape shortens the text by one, hence the exact copy
        // below.
        int[] glyphs = new int[stop - start];
        int length = 0;
        for(int i = start; i < stop; i++)
        {
          char c = text.charAt(i);
          // The two characters backslash and 'n' become glyph 10, which wrapText takes as a line
          // break.
          if(c == '\\' && i + 1 < stop && text.charAt(i + 1) == 'n')
          {
            c = '\n';
            i++;
          }
          glyphs[length++] = c;
        }
        table[line] = new int[length];
        System.arraycopy(glyphs, 0, table[line], 0, length);
        start = end + 1;
      }
      return table;
    }
    catch(IOException e)
    {
      System.out.println("text table " + path + ": " + e);
      return new int[0][];
    }
  }

  private static String toString(int[] glyphs)
  {
    char[] chars = new char[glyphs.length];
    for(int i = 0; i < glyphs.length; i++)
      chars[i] = (char)glyphs[i];
    return new String(chars);
  }

  // width in pixels, in the plain font
  public int measure(int[] glyphs)
  {
    return plain.stringWidth(toString(glyphs));
  }

  // breaks a text into lines for a box width wide; glyph 10 ends a line. The screens draw a text
  // from 5 px inside the box and clip it 6 px before its right edge, so a line gets width - 11
  // (the dialog box: 240 gives 229)
  public int[][] wrapText(int[] glyphs, int width)
  {
    width -= 11;
    // Every line break uses up at least one glyph, so glyphs.length + 1 slots always suffice.
    int[][] lines = new int[glyphs.length + 1][];
    int count = 0;
    int start = 0;
    int lineWidth = 0;
    for(int i = 0; i < glyphs.length; i++)
    {
      if(glyphs[i] == '\n')
      {
        lines[count++] = copy(glyphs, start, i);
        start = i + 1;
        lineWidth = 0;
        continue;
      }
      int w = plain.charWidth((char)glyphs[i]);
      // The i > start test puts a glyph wider than the line on a line of its own, so the loop
      // always advances.
      if(lineWidth + w > width && i > start)
      {
        lines[count++] = copy(glyphs, start, i);
        start = i;
        lineWidth = 0;
      }
      lineWidth += w;
    }
    // An empty text gives one empty line. A text ending in '\n' gives no empty line after it.
    if(start < glyphs.length || count == 0)
      lines[count++] = copy(glyphs, start, glyphs.length);
    int[][] result = new int[count][];
    System.arraycopy(lines, 0, result, 0, count);
    return result;
  }

  private static int[] copy(int[] glyphs, int from, int to)
  {
    int[] part = new int[to - from];
    System.arraycopy(glyphs, from, part, 0, part.length);
    return part;
  }

  // draws a text in color with a one-pixel outline; anchor as in Graphics (VCENTER allowed); style 1 is bold
  public void drawText(Graphics g, int[] glyphs, int x, int y, int color, int outline, int anchor, int style)
  {
    Font font = style == 1 ? bold : plain;
    String text = toString(glyphs);
    // The anchor is applied here and drawString always gets TOP | LEFT, because MIDP drawString
    // rejects VCENTER.
    if((anchor & Graphics.HCENTER) != 0)
      x -= font.stringWidth(text) / 2;
    else if((anchor & Graphics.RIGHT) != 0)
      x -= font.stringWidth(text);
    if((anchor & Graphics.VCENTER) != 0)
      y -= font.getHeight() / 2;
    else if((anchor & Graphics.BOTTOM) != 0)
      y -= font.getHeight();
    else if((anchor & Graphics.BASELINE) != 0)
      y -= font.getBaselinePosition();
    g.setFont(font);
    g.setColor(outline);
    // The eight outline copies are drawn first, so the text in color lies on top: nine drawString
    // calls a text.
    for(int dx = -1; dx <= 1; dx++)
      for(int dy = -1; dy <= 1; dy++)
        if(dx != 0 || dy != 0)
          g.drawString(text, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
    g.setColor(color);
    g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }

  // line i is drawn one font height below line i - 1
  public void drawTextLines(Graphics g, int[][] lines, int x, int y, int color, int outline, int anchor, int style)
  {
    int height = (style == 1 ? bold : plain).getHeight();
    for(int i = 0; i < lines.length; i++)
      drawText(g, lines[i], x, y + i * height, color, outline, anchor, style);
  }
}
