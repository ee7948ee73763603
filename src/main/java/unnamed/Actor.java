package unnamed;

// Anything placed on the map with a sprite: the hero, monsters, NPCs, shops.
public abstract class Actor
{
    public Sprite sprite;

    // text as glyphs: one glyph per character, glyph id = character code
    static int[] glyphs(String text)
    {
        int[] glyphs = new int[text.length()];
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = text.charAt(i);
        }
        return glyphs;
    }
}
