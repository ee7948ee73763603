package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Plays one SpriteSheet: an action is a row range of frames, each frame a list of clips drawn
// around the anchor point (x, y), which is in screen coordinates.
public final class Sprite
{
  private SpriteSheet sheet;
  private int action;
  private int frame;
  private int frameCount;
  private int delayCount;
  private int pooled;
  /**
   * A new sprite has loop 0, so its action repeats from the first frame.
   */
  private int loop;        // -1: stop on the last frame; n >= 0: go on from frame n
  private int direction;   // 1: drawn mirrored (facing right)
  private int x;
  private int y;

  public Sprite(SpriteSheet sheet, int x, int y)
  {
    this.sheet = sheet;
    this.x = x;
    this.y = y;
    setFrame(0);
  }

  // a new player of the same sheet, in the same action, place and direction
  public Sprite(Sprite template)
  {
    this.sheet = template.sheet;
    this.x = template.x;
    this.y = template.y;
    this.loop = template.loop;
    this.direction = template.direction;
    // The copy keeps loop and direction but starts its action again from frame 0.
    setFrame(template.action);
  }

  // selects an action and starts it from its first frame
  public void setFrame(int action)
  {
    this.action = action;
    // actionRanges holds the first and last frame rows of each action, both inclusive. Rows 4 to 7
    // give 4 frames.
    frameCount = sheet.actionRanges[action * 2 + 1] - sheet.actionRanges[action * 2] + 1;
    setFrameIndex(0);
  }

  public int getFrame()
  {
    return action;
  }

  public void setFrameIndex(int index)
  {
    frame = index;
    delayCount = 0;
    // actionFrames has 4 values per frame row. Value 0 is the frame to draw and value 1 is its
    // delay.
    pooled = sheet.actionFrames[(sheet.actionRanges[action * 2] + index) * 4];
  }

  public int currentFrame()
  {
    return frame;
  }

  public int getFrameCount()
  {
    return frameCount;
  }

  private int delay()
  {
    return sheet.actionFrames[(sheet.actionRanges[action * 2] + frame) * 4 + 1];
  }

  // one tick: the frame is shown for its delay, then the next one; after the last frame the
  // action starts again from frame `loop`, or stays there when loop < 0
  public void update()
  {
    // A frame with delay d lasts d + 1 ticks. With delay 2, delayCount goes 0, 1, 2 and the next
    // tick advances.
    if(delayCount < delay())
    {
      delayCount++;
    }
    else if(frame >= frameCount - 1)
    {
      // loop must be below frameCount.
      if(loop >= 0)
        setFrameIndex(loop);
    }
    else
    {
      setFrameIndex(frame + 1);
    }
  }

  // one tick like update(), but the action stops on its last frame instead of starting again
  public void resetFrame()
  {
    if(delayCount < delay())
      delayCount++;
    else if(frame < frameCount - 1)
      setFrameIndex(frame + 1);
  }

  public boolean isFinished()
  {
    // Becomes true once the last frame's delay is used up. It stays true while the action holds on
    // that frame, that is with loop < 0 or under resetFrame.
    return frame == frameCount - 1 && delayCount >= delay();
  }

  // true on the first tick of frame f
  public boolean frameAt(int f)
  {
    // delayCount is 0 only until the first update after the frame is entered.
    return frame == f && delayCount == 0;
  }

  public void setLoop(int loop)
  {
    this.loop = loop;
  }

  public void setDirection(int direction)
  {
    this.direction = direction;
  }

  public void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public void paint(Graphics g)
  {
    short[] clips = sheet.frameClips;
    // frames holds the start and end of each drawn frame within frameClips. Each clip is 4 shorts:
    // id, x, y, flag.
    for(int i = sheet.frames[pooled * 2]; i < sheet.frames[pooled * 2 + 1]; i += 4)
    {
      int clip = clips[i];
      int cx = clips[i + 1];
      int cy = clips[i + 2];
      int flag = clips[i + 3] & 0xFF;
      // Flag bit 0 clear marks an image clip. Bits 3 to 7 hold the image index and bits 1 to 2 the
      // flip.
      if((flag & 1) == 0)
      {
        Image image = (Image)sheet.images.elementAt((flag & 0xF8) >> 3);
        int w = sheet.clipRects[clip * 4 + 2];
        int h = sheet.clipRects[clip * 4 + 3];
        int flip = (flag & 7) >> 1; // 1 mirrored, 2 upside down, 3 both
        if(direction == 1)
        {
          // The clip is mirrored about the anchor. Example: cx 5 with width 10 becomes -15.
          cx = -cx - w;
          // Mirroring toggles the horizontal flip.
          flip ^= 1;
        }
        if(image != null && w > 0 && h > 0)
        {
          int transform = flip == 1 ? 2 : flip == 2 ? 1 : flip == 3 ? 3 : 0; // MIRROR, MIRROR_ROT180, ROT180
          g.drawRegion(image, sheet.clipRects[clip * 4], sheet.clipRects[clip * 4 + 1], w, h, transform,
              x + cx, y + cy, Graphics.TOP | Graphics.LEFT);
        }
        continue;
      }
      switch(flag)
      {
        case 0x01:
        case 0x03:
        {
          int w = sheet.arcs[clip * 5];
          int h = sheet.arcs[clip * 5 + 1];
          int start = sheet.arcs[clip * 5 + 2];
          int arc = sheet.arcs[clip * 5 + 3];
          if(direction == 1)
          {
            cx = -cx - w;
            // Mirrors the arc's angles. Example: start 0, arc 90 becomes start 90, arc 90.
            start = 180 - start - arc;
          }
          g.setColor(sheet.arcs[clip * 5 + 4]);
          if(flag == 0x01)
            g.drawArc(x + cx, y + cy, w, h, start, arc);
          else
            g.fillArc(x + cx, y + cy, w, h, start, arc);
          break;
        }
        case 0x05:
        {
          int dx = sheet.lines[clip * 3];
          if(direction == 1)
          {
            // A line mirrors both its start offset and its x extent.
            cx = -cx;
            dx = -dx;
          }
          g.setColor(sheet.lines[clip * 3 + 2]);
          g.drawLine(x + cx, y + cy, x + cx + dx, y + cy + sheet.lines[clip * 3 + 1]);
          break;
        }
        case 0x07:
        case 0x09:
        {
          int w = sheet.rects[clip * 3];
          int h = sheet.rects[clip * 3 + 1];
          if(direction == 1)
            cx = -cx - w;
          g.setColor(sheet.rects[clip * 3 + 2]);
          if(flag == 0x07)
            g.drawRect(x + cx, y + cy, w, h);
          else
            g.fillRect(x + cx, y + cy, w, h);
          break;
        }
        case 0x0B:
        case 0x0D:
        {
          int w = sheet.roundRects[clip * 5];
          int h = sheet.roundRects[clip * 5 + 1];
          if(direction == 1)
            cx = -cx - w;
          g.setColor(sheet.roundRects[clip * 5 + 4]);
          if(flag == 0x0B)
            g.drawRoundRect(x + cx, y + cy, w, h, sheet.roundRects[clip * 5 + 2], sheet.roundRects[clip * 5 + 3]);
          else
            g.fillRoundRect(x + cx, y + cy, w, h, sheet.roundRects[clip * 5 + 2], sheet.roundRects[clip * 5 + 3]);
          break;
        }
        default: // 0x0F: collision rectangle, never drawn
          break;
      }
    }
  }

  // collision rectangle n of the current frame: {x, y, w, h} on the screen, or null
  public int[] frameBounds(int n)
  {
    short[] clips = sheet.frameClips;
    for(int i = sheet.frames[pooled * 2]; i < sheet.frames[pooled * 2 + 1]; i += 4)
    {
      // n counts collision clips only. The nth one, counting from 0, is returned.
      if((clips[i + 3] & 0xFF) == 0x0F && n-- == 0)
      {
        int w = sheet.collisionRects[clips[i] * 2];
        int h = sheet.collisionRects[clips[i] * 2 + 1];
        // Mirrored the same way as the drawn clips.
        int rx = direction == 1 ? -clips[i + 1] - w : clips[i + 1];
        return new int[]{x + rx, y + clips[i + 2], w, h};
      }
    }
    return null;
  }

  // whether rectangle otherRect of the other sprite overlaps rectangle ownRect of this one
  public boolean collidesWith(Sprite other, int otherRect, int ownRect)
  {
    int[] a = other.frameBounds(otherRect);
    int[] b = frameBounds(ownRect);
    if(a == null || b == null)
      return false;
    // The inequalities are strict, so rectangles that only touch along an edge do not collide.
    return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
  }

}
