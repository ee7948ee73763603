package unnamed;

import javax.microedition.lcdui.Font;

/** The community pages' fonts (system fonts; the game draws its own glyphs). */
public final class Fonts
{
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /** page font: fields, soft keys, titles */
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** rows of a list */
    public static final Font plain = smallFont;
    /** message text */
    public static final Font text = smallFont;
    public static final Font button = defaultFont;
}
