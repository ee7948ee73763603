/*
 * Rectangle hit test: contains accepts points on the left and top edges but not those at x + width
 * or y + height.
 */
package unnamed;

// A touch region of the screen.
public final class TouchRegion
{
  private int x;
  private int y;
  private int width;
  private int height;

  public TouchRegion(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public boolean contains(int px, int py)
  {
    return px >= x && px < x + width && py >= y && py < y + height;
  }
}
