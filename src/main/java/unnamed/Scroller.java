package unnamed;

/** Scrolling arithmetic of the lists. */
public final class Scroller
{
    /**
     * The offset after moving `offset` by `step` pixels: it does not pass `edge` (the first offset
     * when going up, the last when going down) and stays inside a page of `page` pixels shown in
     * a view of `view` pixels.
     */
    public static int scroll(int edge, int offset, int step, int view, int page)
    {
        int o = offset + step;
        if (step < 0 ? o < edge : o > edge)
        {
            o = edge;
        }
        int max = page - view;
        if (o > max)
        {
            o = max;
        }
        if (o < 0)
        {
            o = 0;
        }
        return o;
    }
}
