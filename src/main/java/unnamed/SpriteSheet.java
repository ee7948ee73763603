package unnamed;

import java.util.Vector;

// The tables of one animated sprite, filled by ResourceLoader.loadSprite from <folder>/<id>/0.anu.
public final class SpriteSheet
{
  /**
   * Filled in by ResourceLoader.loadSprite; this class only holds the tables.
   */
  public Vector images = new Vector();  // one Image per image index
  public short[] actionRanges;     // per action: first and last (inclusive) row in actionFrames
  /**
   * Four shorts a row, so action frame row r starts at actionFrames[4 * r].
   */
  public short[] actionFrames;     // per action frame: pooled frame, delay, dx, dy
  public short[] frameClips; // clips of all pooled frames: clip index, x, y, flag
  public short[] frames;       // per pooled frame: first and last (inclusive) index in frameClips
  /**
   * Four shorts a clip, so clip c starts at clipRects[4 * c].
   */
  public short[] clipRects; // x, y, w, h of every image clip
  public short[] imageFirstClip; // first clip index of every image
  public int[] arcs;       // ellipses: w, h, start angle, arc angle, colour
  public int[] lines;       // lines: x2, y2, colour
  public int[] rects;       // rectangles: w, h, colour
  public int[] roundRects;  // rounded rectangles: w, h, arc w, arc h, colour
  public short[] collisionRects;   // collision rectangles: w, h

  // splitClips: cut every clip into an image of its own; the loader's callers ask for false, clips are drawn in place
  public SpriteSheet(boolean splitClips)
  {
  }
}
