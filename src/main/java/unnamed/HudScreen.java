/*
 * Base class for the game's screens. It holds per-screen state (panel origin, key and pointer
 * input, wrapped text blocks) alongside static game-wide state shared by all screens: the running
 * script, the loaded dialogue table, the current map, and lists of saved NPC, boss and zone
 * records. Subclasses supply the lifecycle and input hooks, and initScreen runs four of them in a
 * fixed order. Drawing helpers render bordered panels, digit strips cut from a ten-glyph image,
 * and paged Drop lists. The script gates read the current event of an InstructionLoader and
 * advance its index when the event's condition is met. The record methods replace any earlier
 * record for the same map and id, and update live world objects at once when that map is loaded.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class HudScreen
{

  /**
   * Static link to the running game; the script gates, record methods, finders and item methods
   * all reach the world and inventory through game.gameScreen, so it must be set before any of
   * them run.
   */
  public static GameCanvas game;
  /**
   * Shared Graphics target. The list helpers take their own graphics argument, but they draw text
   * through this field and clipping through the argument, so both should refer to the same
   * context.
   */
  public static Graphics graphics;
  /**
   * Last pressed key after setKey's remapping; initScreen sets it to -99 to mark that no key is
   * pending.
   */
  public int key;
  public int releasedKey;
  /**
   * Scratch buffer that fillScreen allocates afresh on every call.
   */
  private int[] fillPixels;
  /**
   * Top-left corner of the panel drawn last; centerAt, alignLeft, drawBox, drawPanel and
   * drawDialogBox all overwrite it.
   */
  public int panelX;
  public int panelY;
  public byte type;
  public byte previousType;
  /**
   * Wrapped text, one entry per slot, each slot holding rows of glyph codes from Assets.wrapText.
   * allocFrames must size it before revealText or setFrameAt writes a slot.
   */
  public int[][][] textBlocks;
  public int spacing;
  public int extraCount;
  public int flagsA;
  public int flagsB;
  public int scrollLimit;
  public byte direction;
  public int[] pixels;
  public int[] colors;
  public int pointerX;
  public int pointerY;
  /**
   * Row 0 is indexed by a decimal digit (0 to 9) in numberGlyphs and drawNumber, turning digits
   * into glyph codes.
   */
  public static int[][] systemTexts;
  public static int[][] npcTexts;
  /**
   * Script whose texts field loadDialog fills; only this loader triggers a dialogue reload in the
   * gate methods.
   */
  public static InstructionLoader mainScript = new InstructionLoader();
  /**
   * Id of the dialogue table currently in mainScript.texts, compared against each event's
   * dialogId.
   */
  public static byte dialogId=0;
  public static int scriptKey;
  /**
   * Map in play; the gates need it to match event targets, and the record methods only touch live
   * objects when their mapId equals it.
   */
  public static int currentMapId = 0;
  public static int arrivalX;
  public static int arrivalY;
  public static byte arrivalFacing;
  public static byte arrivalMusicId;
  public static byte statusFlagE;
  public static byte statusFlagF;
  public static byte[] openedChests;
  public static Sprite fontMain;
  public static Sprite hitEffectSprite;
  public static Sprite deathEffectSprite;
  /**
   * Entries are int[3] {mapId, zoneId, action}, at most one per map and id pair.
   */
  public static Vector zoneActions = new Vector();
  /**
   * Entries are int[4] {mapId, bossId, visible, dead}, with flags stored as 1 or 0; script gate 4
   * reads the dead flag at index 3.
   */
  public static Vector bossStates = new Vector();
  /**
   * Entries are int[6] {mapId, npcId, visible, x, y, frame}; moveNpc and setNpcVisible each keep
   * the fields the other set.
   */
  public static Vector npcStates = new Vector();
  public int messageTimer;
  public static int score = 0;
  public int totalMp;
  public int marqueeEndX;
  /**
   * Marquee step count; each step moves the text 5 pixels left, and drawMarquee only ever resets
   * it to 0.
   */
  public int scrollOffset;
  public int[] marqueeText;
  public int revealedLength;

  // Navigation codes are mapped onto the matching number keys.
  public final void setKey(final int key) {
    // Codes outside -1 to -5 pass through unchanged, so number keys and other codes reach the
    // screen as they are; for example -3 becomes KEY_NUM4.
    int mapped = key;
    if (key == -1) {
      mapped = Canvas.KEY_NUM2;
    }
    if (key == -2) {
      mapped = Canvas.KEY_NUM8;
    }
    if (key == -3) {
      mapped = Canvas.KEY_NUM4;
    }
    if (key == -4) {
      mapped = Canvas.KEY_NUM6;
    }
    if (key == -5) {
      mapped = Canvas.KEY_NUM5;
    }
    this.key = mapped;
  }

  public final void setReleasedKey(final int keyCode) {
    this.releasedKey = keyCode;
  }

  public final void setCursor(final int cursorX, final int cursorY) {
    this.pointerX = cursorX;
    this.pointerY = cursorY;
  }

  /**
   * Records which screen came before, then runs the hooks in this order: onUpdate, onSelect,
   * onLayout, onShow.
   */
  public final void initScreen(final byte previousType, final byte newType) {
    this.previousType = previousType;
    // Reset before the hooks run, so none of them sees a key left over from the previous screen.
    this.key = -99;
    onUpdate(newType);
    onSelect(newType);
    onLayout(newType);
    onShow();
  }

  /**
   * Builds the resource path "/" + folder + "/" + id + ".png"; for example id 7 in folder "ui"
   * gives "/ui/7.png". An IOException yields null, and the digit drawers return early when given a
   * null image.
   */
  public static Image loadImage(final int imageId, final String folder) {
    try {
      return Image.createImage(new StringBuffer().append("/").append(folder).append("/").append(imageId).append(".png").toString());
    } catch (final IOException ex) {
      return null;
    }
  }

  /**
   * Each id is also the index into images, so the array must be longer than the largest id. Slots
   * that are already filled are kept, so calling this again reloads nothing.
   */
  public final void loadImages(final Image[] images, final int[] ids, final String folder) {
    for (int i = 0, n = ids.length; i < n; i++) {
      if (images[ids[i]] == null) {
        images[ids[i]] = loadImage(ids[i], folder);
      }
    }
  }

  /**
   * Entries of -1 are skipped, so id lists may be padded with -1 without affecting any slot.
   */
  public static void clearImages(final Image[] images, final int[] ids) {
    for (int i = 0, n = ids.length; i < n; i++) {
      if (ids[i] != -1) {
        images[ids[i]] = null;
      }
    }
  }

  /**
   * Centres a box in the 240 by 240 area; for example 200 by 100 gives panelX 20 and panelY 70. A
   * box larger than 240 gets a negative origin.
   */
  public final void centerAt(final int width, final int height) {
    this.panelX = (240 - width) / 2;
    this.panelY = (240 - height) / 2;
  }

  /**
   * Pins the panel to the left edge at the given y; only originY is read.
   */
  public final void alignLeft(final int originX, final int originY) {
    this.panelX = 0;
    this.panelY = originY;
  }

  /**
   * The outline is drawn width-1 by height-1, so it covers exactly width by height pixels; the
   * fill then covers the inside one pixel in from each edge.
   */
  private void drawFrame(final int width, final int height, final int outerColor, final int innerColor) {
    centerAt(width, height);
    graphics.setColor(outerColor);
    graphics.drawRect(this.panelX, this.panelY, width - 1, height - 1);
    graphics.setColor(innerColor);
    graphics.fillRect(this.panelX + 1, this.panelY + 1, width - 2, height - 2);
  }

  /**
   * Draws two centred frames, the second 2 pixels smaller on each side, then places the corner
   * image at the outer frame's four corners. Transforms 2, 3 and 1 are the MIDP mirror, rotate-180
   * and mirror-rotate-180 codes, and anchor 20 is TOP|LEFT. The clip is reset first so the whole
   * frame is visible.
   */
  public final void drawPanel(final int width, final int height, final int unused, final int outerColor, final int borderUnused, final int innerColor, final Image corner) {
    graphics.setClip(0, 0, 240, 240);
    drawFrame(width, height, 0, outerColor);
    drawFrame(width - 4, height - 4, 0, innerColor);
    if (corner != null) {
      // The second drawFrame left panelX and panelY on the inner frame, so subtracting 2 lands on
      // the outer frame's corner.
      graphics.drawImage(corner, this.panelX - 2, this.panelY - 2, 20);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 2, this.panelX - 2 + width - corner.getWidth(), this.panelY - 2, 20);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, this.panelX - 2 + width - corner.getWidth(), this.panelY - 2 + height - corner.getHeight(), 20);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 1, this.panelX - 2, this.panelY - 2 + height - corner.getHeight(), 20);
    }
    // Restores panelX and panelY to the outer frame, so callers lay out content against the full
    // panel.
    centerAt(width, height);
  }

  /**
   * Same drawing as drawFrame, but at an explicit position instead of centred.
   */
  private void drawBox(final int x, final int y, final int width, final int height, final int outerColor, final int innerColor) {
    this.panelX = x;
    this.panelY = y;
    graphics.setColor(outerColor);
    graphics.drawRect(this.panelX, this.panelY, width - 1, height - 1);
    graphics.setColor(innerColor);
    graphics.fillRect(this.panelX + 1, this.panelY + 1, width - 2, height - 2);
  }

  /**
   * Draws a full-width 240-pixel strip at y with a second strip inset by 2 pixels, then puts the
   * corner image at the strip's four corners. Only y, height, colorA, colorB and corner affect the
   * result.
   */
  public final void drawDialogBox(final int xUnused, final int y, final int xOffsetUnused, final int height, final int borderUnused, final int colorA, final int borderUnused2, final int colorB, final Image corner) {
    graphics.setClip(0, 0, 240, 240);
    drawBox(0, y, 240, height, 0, colorA);
    drawBox(2, y + 2, 236, height - 4, 0, colorB);
    if (corner != null) {
      graphics.drawImage(corner, 0, y, 20);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 2, 240 - corner.getWidth(), y, 20);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, 240 - corner.getWidth(), y + height - corner.getHeight(), 20);
      graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 1, 0, y + height - corner.getHeight(), 20);
    }
    // drawBox left the origin on the inner strip at (2, y+2); this puts it back on the outer
    // strip.
    this.panelX = 0;
    this.panelY = y;
  }

  /**
   * centerAt(240, 320) gives panelX 0 and panelY (240-320)/2 = -40, so the 320 rows start 40
   * pixels above the top of the screen. The 239 by 320 buffer (76480 ints) is allocated and filled
   * on every call.
   */
  public final void fillScreen(final int borderUnused, final int unused, final int color) {
    centerAt(240, 320);
    final int x = this.panelX;
    final int y = this.panelY;
    final int scanlineCount = 320;
    final int scanlineWidth = 239;
    this.fillPixels = new int[scanlineWidth * scanlineCount];
    for (int i = 0; i < this.fillPixels.length; i++) {
      this.fillPixels[i] = color;
    }
    // processAlpha is true, so the top byte of color sets opacity; a color with alpha 0 draws
    // nothing.
    graphics.drawRGB(this.fillPixels, 0, scanlineWidth, x, y, scanlineWidth, scanlineCount, true);
    // The outline uses whatever colour the Graphics context last had; this method does not set
    // one.
    graphics.drawRect(x, y, scanlineWidth, scanlineCount);
  }

  /**
   * Always takes the source from column 0, and always anchors at TOP|LEFT (20), whatever is passed
   * as the anchor argument.
   */
  public static void drawRegionPart(final Graphics graphics, final Image image, final int regionUnused, final int y, final int width, final int height, final int transform, final int dx, final int dy, final int anchor) {
    graphics.drawRegion(image, 0, y, width, height, transform, dx, dy, 20);
  }

  /**
   * The array length comes from the decimal string, and digits are filled from the right by
   * repeated mod and divide; for example 305 gives [3, 0, 5]. For negative input the sign takes a
   * slot and the remainders are negative: -42 gives [0, -4, -2].
   */
  public static int[] toDigits(final int number) {
    final String text = new StringBuffer().append(number).toString();
    final int[] digits = new int[text.length()];
    int value = number;
    for (int i = digits.length - 1; i >= 0; i--) {
      digits[i] = value % 10;
      value /= 10;
    }
    return digits;
  }

  /**
   * Turns each digit into its glyph code through systemTexts[0], ready for Assets.drawText.
   */
  public static int[] numberGlyphs(final int number) {
    final int[] digits = toDigits(number);
    for (int i = 0; i < digits.length; i++) {
      digits[i] = systemTexts[0][digits[i]];
    }
    return digits;
  }

  /**
   * Draws the number as a single text line at the fixed point (120, 170), whatever x and y are
   * passed, after resetting the clip.
   */
  public final void drawNumber(final Graphics graphics, final int number, final int xUnused, final int yUnused, final int color, final int anchorUnused) {
    graphics.setClip(0, 0, 240, 240);
    final int[] digits = toDigits(number);
    final int[][] cells = new int[1][];
    cells[0] = digits;
    for (int i = 0; i < cells[0].length; i++) {
      cells[0][i] = systemTexts[0][cells[0][i]];
    }
    Assets.instance().drawTextLines(graphics, cells, 120, 170, color, 0, 3, 0);
  }

  // The digit at the animated position is drawn raised for part of each cycle.
  public final void drawHighlightedNumber(final Graphics graphics, final Image image, final int number, final int baseX, final int baseY, final int xOffsetUnused, final int active) {
    // The image is a strip of ten equal-width glyphs for 0 to 9; a null image draws nothing.
    if (image == null) {
      return;
    }
    final int[] digits = toDigits(number);
    final int glyphWidth = image.getWidth() / 10;
    for (int i = 0; i < digits.length; i++) {
      // The phase is effectTime minus active; each digit is animated for 3 ticks in turn. For
      // example, with active 100 and effectTime 107 the phase is 7, which selects digit 2 with
      // remainder 1, so that digit is raised.
      if ((Clock.effectTime - active) / 3 == i) {
        // In the first two ticks of its turn the digit is drawn 6 pixels higher; in the third it
        // returns to the baseline. Anchor 17 is TOP|HCENTER, so baseX + i*glyphWidth is each
        // glyph's centre.
        if ((Clock.effectTime - active) % 3 < 2) {
          graphics.drawRegion(image, digits[i] * glyphWidth, 0, glyphWidth, image.getHeight(), 0, baseX + i * glyphWidth, baseY - 6, 17);
        } else {
          graphics.drawRegion(image, digits[i] * glyphWidth, 0, glyphWidth, image.getHeight(), 0, baseX + i * glyphWidth, baseY, 17);
        }
      } else {
        graphics.drawRegion(image, digits[i] * glyphWidth, 0, glyphWidth, image.getHeight(), 0, baseX + i * glyphWidth, baseY, 17);
      }
    }
  }

  /**
   * Draws left to right from baseX and returns the digit count (0 for a null image); count times
   * glyphWidth gives the drawn width.
   */
  public final int drawDigits(final Graphics graphics, final Image image, final int number, final int baseX, final int baseY, final int yOffsetUnused) {
    if (image == null) {
      return 0;
    }
    final int[] digits = toDigits(number);
    final int glyphWidth = image.getWidth() / 10;
    for (int i = 0; i < digits.length; i++) {
      graphics.drawRegion(image, digits[i] * glyphWidth, 0, glyphWidth, image.getHeight(), 0, baseX + i * glyphWidth, baseY, 20);
    }
    return digits.length;
  }

  /**
   * Right-aligned: digit i is drawn at baseX - (len - i) * glyphWidth. For example, 3 digits of
   * width 8 with baseX 100 are drawn at 76, 84 and 92, so the last one ends at 100.
   */
  public final int drawDigitsRight(final Graphics graphics, final Image image, final int number, final int baseX, final int baseY, final int yOffsetUnused) {
    if (image == null) {
      return 0;
    }
    final int[] digits = toDigits(number);
    final int glyphWidth = image.getWidth() / 10;
    for (int i = 0; i < digits.length; i++) {
      graphics.drawRegion(image, digits[i] * glyphWidth, 0, glyphWidth, image.getHeight(), 0, baseX - (digits.length - i) * glyphWidth, baseY, 20);
    }
    return digits.length;
  }

  /**
   * Wraps only the first length codes of source into textBlocks[0]. A length longer than source
   * leaves the slot unchanged; length 0 wraps an empty array.
   */
  public final void revealText(final int[] source, final int length, final int wrapWidth) {
    if (length > source.length) {
      return;
    }
    final int[] trimmed = new int[length];
    for (int i = 0; i < trimmed.length; i++) {
      trimmed[i] = source[i];
    }
    this.textBlocks[0] = Assets.instance().wrapText(trimmed, wrapWidth);
  }

  // Checks the condition of the current instruction and steps past it when met.
  public final boolean canRunScript(final InstructionLoader state) {
    // Switching to an event with a different dialogId reloads the table first, so the texts match
    // the event being checked.
    if (state == mainScript && state.events[state.index].dialogId != dialogId) {
      dialogId = state.events[state.index].dialogId;
      loadDialog();
    }
    switch (state.events[state.index].gate) {
      default: {
        break;
      }
      // Gate -1 always passes but leaves index where it is, so the same event is seen again on the
      // next check.
      case -1: {
        game.gameScreen.world.player.animCode = -1;
        return true;
      }
      case 0: {
        if (currentMapId == state.events[state.index].target) {
          ++state.index;
          game.gameScreen.world.player.animCode = -1;
          return true;
        }
        break;
      }
      case 1: {
        // The player's box is 20 by 54, with its bottom centre at (posX, posY); for example, a
        // player at (100, 200) gives the box (90, 146, 20, 54), which is tested against the
        // event's rectangle.
        if (currentMapId == state.events[state.index].target && MapScene.overlaps(state.events[state.index].first, state.events[state.index].second, state.events[state.index].third, state.events[state.index].fourth, game.gameScreen.world.player.posX - 10, game.gameScreen.world.player.posY - 54, 20, 54)) {
          ++state.index;
          game.gameScreen.world.player.animCode = -1;
          return true;
        }
        break;
      }
      case 2: {
        // Gate 2 passes when any bag entry has id first with count at least second; it does not
        // check the map.
        if (game.gameScreen.bagList.size() > 0) {
          for (int i = 0; i < game.gameScreen.bagList.size(); ++i) {
            final Drop drop = (Drop) game.gameScreen.bagList.elementAt(i);
            if (drop.id == state.events[state.index].first && drop.count >= state.events[state.index].second) {
              ++state.index;
              game.gameScreen.world.player.animCode = -1;
              return true;
            }
          }
          break;
        }
        break;
      }
      case 3: {
        // Gate 3 compares the player's rank with first.
        if (game.gameScreen.world.player.rank >= state.events[state.index].first) {
          ++state.index;
          game.gameScreen.world.player.animCode = -1;
          return true;
        }
        break;
      }
      case 4: {
        if (HudScreen.bossStates.size() > 0) {
          for (int i = 0; i < HudScreen.bossStates.size(); ++i) {
            final int[] entry = (int[]) HudScreen.bossStates.elementAt(i);
            // Passes only for a saved boss record on map target with id first whose dead flag
            // (index 3) is 1. Because setBossVisible stores no record for a boss that is visible
            // and alive, such a boss never passes this gate.
            if (entry[0] == state.events[state.index].target && entry[1] == state.events[state.index].first && entry[3] == 1) {
              ++state.index;
              game.gameScreen.world.player.animCode = -1;
              return true;
            }
          }
        }
        break;
      }
    }
    return false;
  }

  /**
   * Handles gates 5 to 7, which all require the current map to equal target and the nearby NPC's
   * kind to equal first; other gates return false. Like canRunScript, it advances index and clears
   * the player's animCode on success.
   */
  public final boolean advanceDialogStatus(final InstructionLoader state) {
    if (state == mainScript && state.events[state.index].dialogId != dialogId) {
      dialogId = state.events[state.index].dialogId;
      loadDialog();
    }
    switch (state.events[state.index].gate) {
      default: {
        break;
      }
      case 5: {
        if (currentMapId == state.events[state.index].target && game.gameScreen.world.nearbyNpc.kind == state.events[state.index].first) {
          ++state.index;
          game.gameScreen.world.player.animCode = -1;
          return true;
        }
        break;
      }
      case 6: {
        // Gate 6 also needs a bag entry with id second and count at least third.
        if (currentMapId == state.events[state.index].target && game.gameScreen.world.nearbyNpc.kind == state.events[state.index].first && game.gameScreen.bagList.size() > 0) {
          for (int i = 0; i < game.gameScreen.bagList.size(); ++i) {
            final Drop drop = (Drop) game.gameScreen.bagList.elementAt(i);
            if (drop.id == state.events[state.index].second && drop.count >= state.events[state.index].third) {
              ++state.index;
              game.gameScreen.world.player.animCode = -1;
              return true;
            }
          }
          break;
        }
        break;
      }
      case 7: {
        // Gate 7 also needs the player's rank to be at least second.
        if (currentMapId == state.events[state.index].target && game.gameScreen.world.nearbyNpc.kind == state.events[state.index].first && game.gameScreen.world.player.rank >= state.events[state.index].second) {
          ++state.index;
          game.gameScreen.world.player.animCode = -1;
          return true;
        }
        break;
      }
    }
    return false;
  }

  /**
   * Replaces all slots with empty ones; blocks wrapped earlier are dropped.
   */
  public final void allocFrames(final int length) {
    this.textBlocks = new int[length][][];
  }

  /**
   * Called third by initScreen.
   */
  public abstract void onLayout(final byte newType);

  /**
   * Called last by initScreen, after layout.
   */
  public abstract void onShow();

  /**
   * Called first by initScreen, with the type of the new screen.
   */
  public abstract void onUpdate(final byte newType);

  /**
   * Called second by initScreen.
   */
  public abstract void onSelect(final byte newType);

  public abstract void pointerReleased();

  public abstract void onHide();

  public abstract void paint();

  public abstract void keyPressed();

  public abstract void keyReleased();

  public abstract void pointerPressed();

  public abstract void tick();

  public static void drawItemGrid(final Graphics graphics, final Vector list, final int startX, final int startY, final int selected, final int scroll, final int rows, final int clipX, final int clipY, final int clipW, final int clipH, final int highlightX, final int visible, final Image arrow) {
    // Shows three rows per page at an 18-pixel pitch. The start is moved up by scroll*3 rows, so
    // with scroll 1 items 3 to 5 are drawn at startY, +18 and +36.
    int cursorY = startY - (scroll * 3) * 18;
    // The fixed 100 by 54 clip fits exactly three rows; clipW and clipH are not read.
    graphics.setClip(clipX - 1, clipY - 1, 100, 54);
    if (list.size() > 0) {
      for (int i = 0; i < list.size(); ++i) {
        if (i >= scroll * 3 && i < (scroll + 1) * 3) {
          final Drop drop = (Drop) list.elementAt(i);
          Assets.instance().drawText(HudScreen.graphics, Drop.names[drop.id], startX, cursorY + i * 18, 16645881, 10119237, 20, 0);
          // selected counts from the top of the page, so scroll*3 + selected gives the absolute
          // index of the row that gets the arrow.
          if (scroll * 3 + selected == i) {
            graphics.drawImage(arrow, startX + 60, cursorY + i * 18, 20);
          }
        }
      }
    }
    graphics.setClip(0, 0, 240, 240);
  }

  public static void drawItemList(final Graphics graphics, final Vector list, final int startX, final int startY, final int selected, final int scroll, final int rows, final int clipX, final int clipY, final int clipW, final int clipH, final int valueMode, final int pageSize, final int unusedH, final Image arrow) {
    // Paged like drawItemGrid, but with pageSize rows at a 19-pixel pitch and a clip 140 pixels
    // wide by clipH tall.
    int cursorY = startY - (scroll * pageSize) * 19;
    graphics.setClip(clipX - 1, clipY - 1, 140, clipH);
    if (list.size() > 0) {
      for (int row = 0; row < list.size(); ++row) {
        if (row >= scroll * pageSize && row < (scroll + 1) * pageSize) {
          final Drop drop = (Drop) list.elementAt(row);
          Assets.instance().drawText(HudScreen.graphics, Drop.names[drop.id], startX, cursorY + row * 19, 16645881, 10119237, 20, 1);
          // Value column: mode 0 shows the full price, mode 1 shows the price divided by 5 (123
          // gives 24 by integer division), mode 3 shows the stack count, and any other mode shows
          // names only.
          if (valueMode == 1) {
            Assets.instance().drawText(HudScreen.graphics, numberGlyphs(Drop.prices[drop.id] / 5), startX + 70, cursorY + row * 19, 16645881, 15292, 20, 1);
          } else if (valueMode == 0) {
            Assets.instance().drawText(HudScreen.graphics, numberGlyphs(Drop.prices[drop.id]), startX + 70, cursorY + row * 19, 16645881, 15292, 20, 1);
          } else if (valueMode == 3) {
            Assets.instance().drawText(HudScreen.graphics, numberGlyphs(drop.count), startX + 70, cursorY + row * 19, 16645881, 15292, 20, 1);
          }
          if (scroll * pageSize + selected == row && arrow != null) {
            graphics.drawImage(arrow, startX + 105, cursorY + row * 19, 20);
          }
        }
      }
    }
    graphics.setClip(0, 0, 240, 240);
  }

  public final void drawMarquee(final Graphics graphics, final int[] values, final int startX, final int startY, final int barX, final int barY, final int height) {
    // The 140-pixel window ends at startX + charWidth - 1, so text shifted left out of it is
    // hidden.
    graphics.setClip(startX - 140 + Clock.charWidth - 1, startY - 1, 140, height);
    Assets.instance().drawText(HudScreen.graphics, values, startX - this.scrollOffset * 5, startY, 16645881, 10119237, 20, 0);
    // Once the text's left edge passes marqueeEndX, the offset returns to 0. For example, with
    // startX 200 and marqueeEndX 40, offset 33 puts the edge at 35, which is less than 40, so the
    // next frame starts again at 200.
    if (startX - this.scrollOffset * 5 < this.marqueeEndX) {
      this.scrollOffset = 0;
    }
    graphics.setClip(0, 0, 240, 240);
  }

  public static void drawGrid(final Graphics graphics, final int[][] grid, final int startX, final int startY, final int scroll, final int anchor, final int clipX, final int clipY, final int clipW, final int clipH, final int cols) {
    // Rows are spaced by Clock.lineHeight, and the start is moved up by scroll*cols rows; the clip
    // rectangle limits what appears.
    int cursorY = startY - (scroll * cols) * Clock.lineHeight;
    graphics.setClip(clipX - 1, clipY - 1, clipW, clipH);
    if (grid.length > 0) {
      for (int i = 0; i < grid.length; ++i) {
        if (i >= scroll * cols || i < (scroll + 1) * cols) {
          Assets.instance().drawText(HudScreen.graphics, grid[i], startX, cursorY + i * Clock.lineHeight, 16645881, 10119237, anchor, 0);
        }
      }
    }
    graphics.setClip(0, 0, 240, 240);
  }

  /**
   * Any exception while loading gives null; on success the sprite starts at frame 0.
   */
  public static Sprite loadSprite(final String name, final byte spriteId) {
    Sprite sprite = null;
    try {
      final SpriteSheet sheet = ResourceLoader.loadSprite(name, false, spriteId);
      sprite = new Sprite(sheet, 0, 0);
      sprite.setFrame(0);
    } catch (final Exception ex) {}
    return sprite;
  }

  public static void loadDialog() {
    // The table name is "bin/dialo" followed by the id; for example dialogId 3 loads "bin/dialo3"
    // into mainScript.texts.
    HudScreen.mainScript.texts = Assets.instance().loadTable(new StringBuffer().append("bin/dialo").append(HudScreen.dialogId).toString());
  }

  public static void moveNpc(final int mapId, final int id, final int x, final int y) {
    int[] eventFlags = null;
    if (HudScreen.npcStates.size() > 0) {
      for (int i = 0; i < HudScreen.npcStates.size(); ++i) {
        final int[] entry = (int[]) HudScreen.npcStates.elementAt(i);
        // Removes every record for this map and id; --i keeps the scan on the element that moved
        // into the freed slot. The visibility and frame of the last match are carried over.
        if (entry[0] == mapId && entry[1] == id) {
          eventFlags = new int[] { entry[2], entry[5] };
          HudScreen.npcStates.removeElementAt(i);
          --i;
        }
      }
      if (eventFlags == null) {
        // Without an earlier record the NPC is saved as visible (1) with frame 0.
        eventFlags = new int[] { 1, 0 };
      }
    } else {
      eventFlags = new int[] { 1, 0 };
    }
    final int[] rec = new int[6];
    rec[0] = mapId;
    rec[1] = id;
    rec[2] = eventFlags[0];
    rec[3] = x;
    rec[4] = y;
    rec[5] = eventFlags[1];
    // Only a loaded map has live NPCs to move; every NPC of that kind is moved, not just the first
    // one.
    if (currentMapId == mapId && game.gameScreen.world.npcs.size() > 0) {
      for (int j = 0; j < game.gameScreen.world.npcs.size(); ++j) {
        final NpcData unit = (NpcData) game.gameScreen.world.npcs.elementAt(j);
        if (unit.kind == id) {
          unit.posX = x;
          unit.posY = y;
        }
      }
    }
    // The new record goes to the end of the list, so the list holds a single record for this pair.
    HudScreen.npcStates.addElement(rec);
  }

  public static void setNpcVisible(final int mapId, final int id, final boolean state, final int value) {
    int[] eventFlags = null;
    if (HudScreen.npcStates.size() > 0) {
      for (int i = 0; i < HudScreen.npcStates.size(); ++i) {
        final int[] entry = (int[]) HudScreen.npcStates.elementAt(i);
        if (entry[0] == mapId && entry[1] == id) {
          eventFlags = new int[3];
          eventFlags[0] = entry[3];
          eventFlags[1] = entry[4];
          // A value of -1 keeps the saved frame; any other value replaces it.
          if (value == -1) {
            eventFlags[2] = entry[5];
          } else {
            eventFlags[2] = value;
          }
          HudScreen.npcStates.removeElementAt(i);
          --i;
        }
      }
      if (eventFlags == null) {
        eventFlags = new int[3];
        // With no saved record, the position comes from NpcData's start tables and the frame
        // defaults to 0 when value is -1.
        eventFlags[0] = NpcData.startX[id];
        eventFlags[1] = NpcData.startY[id];
        if (value == -1) {
          eventFlags[2] = 0;
        } else {
          eventFlags[2] = value;
        }
      }
    } else {
      eventFlags = new int[3];
      eventFlags[0] = NpcData.startX[id];
      eventFlags[1] = NpcData.startY[id];
      if (value == -1) {
        eventFlags[2] = 0;
      } else {
        eventFlags[2] = value;
      }
    }
    final int[] rec = new int[6];
    rec[0] = mapId;
    rec[1] = id;
    if (state) {
      rec[2] = 1;
    } else {
      rec[2] = 0;
    }
    rec[3] = eventFlags[0];
    rec[4] = eventFlags[1];
    rec[5] = eventFlags[2];
    if (currentMapId == mapId && game.gameScreen.world.npcs.size() > 0) {
      for (int i = 0; i < game.gameScreen.world.npcs.size(); ++i) {
        final NpcData unit = (NpcData) game.gameScreen.world.npcs.elementAt(i);
        if (unit.kind == id) {
          unit.visible = state;
          // The live sprite is set to the same frame that is saved, so the screen and the record
          // agree.
          unit.sprite.setFrame(rec[5]);
        }
      }
    }
    HudScreen.npcStates.addElement(rec);
  }

  public static void setBossVisible(final int mapId, final int id, final boolean visible, final boolean dead) {
    if (HudScreen.bossStates.size() > 0) {
      for (int i = 0; i < HudScreen.bossStates.size(); ++i) {
        final int[] entry = (int[]) HudScreen.bossStates.elementAt(i);
        if (entry[0] == mapId && entry[1] == id) {
          HudScreen.bossStates.removeElementAt(i);
          --i;
        }
      }
    }
    // The old record is removed first, so at most one remains per map and boss id.
    final int[] rec = new int[4];
    rec[0] = mapId;
    rec[1] = id;
    if (visible) {
      rec[2] = 1;
    } else {
      rec[2] = 0;
    }
    if (dead) {
      rec[3] = 1;
    } else {
      rec[3] = 0;
    }
    if (currentMapId == mapId && game.gameScreen.world.bosses.size() > 0) {
      for (int i = 0; i < game.gameScreen.world.bosses.size(); ++i) {
        final Boss actor = (Boss) game.gameScreen.world.bosses.elementAt(i);
        if (actor.kind == id) {
          actor.visible = visible;
          actor.dead = dead;
        }
      }
    }
    // A boss that is visible and alive gets no record; having no record is what marks that default
    // state.
    if (visible && !dead) {
      return;
    }
    HudScreen.bossStates.addElement(rec);
  }

  /**
   * Replaces the saved action for this map and zone id; if the map is loaded, each matching zone's
   * sprite frame is set to that action.
   */
  public static void setZoneAction(final int mapId, final int id, final int action) {
    if (HudScreen.zoneActions.size() > 0) {
      for (int i = 0; i < HudScreen.zoneActions.size(); ++i) {
        final int[] entry = (int[]) HudScreen.zoneActions.elementAt(i);
        if (entry[0] == mapId && entry[1] == id) {
          HudScreen.zoneActions.removeElementAt(i);
          --i;
        }
      }
    }
    final int[] rec = new int[3];
    rec[0] = mapId;
    rec[1] = id;
    rec[2] = action;
    if (currentMapId == mapId && game.gameScreen.world.blocks.size() > 0) {
      for (int i = 0; i < game.gameScreen.world.blocks.size(); ++i) {
        final Zone zone = (Zone) game.gameScreen.world.blocks.elementAt(i);
        if (zone.id == id) {
          zone.sprite.setFrame(action);
        }
      }
    }
    HudScreen.zoneActions.addElement(rec);
  }

  /**
   * Searches only the loaded world's NPC list and returns the first one of that kind, or null when
   * none matches.
   */
  public static NpcData findNpc(final byte npcId) {
    if (game.gameScreen.world.npcs.size() > 0) {
      for (int i = 0; i < game.gameScreen.world.npcs.size(); ++i) {
        final NpcData unit = (NpcData) game.gameScreen.world.npcs.elementAt(i);
        if (unit.kind == npcId) {
          return unit;
        }
      }
    }
    return null;
  }

  /**
   * Same as findNpc, but over the loaded world's bosses.
   */
  public static Boss findBoss(final byte enemyId) {
    if (game.gameScreen.world.bosses.size() > 0) {
      for (int i = 0; i < game.gameScreen.world.bosses.size(); ++i) {
        final Boss actor = (Boss) game.gameScreen.world.bosses.elementAt(i);
        if (actor.kind == enemyId) {
          return actor;
        }
      }
    }
    return null;
  }

  /**
   * Same as findNpc, but over the loaded world's enemies.
   */
  public static Monster findMonster(final byte monsterId) {
    if (game.gameScreen.world.enemies.size() > 0) {
      for (int i = 0; i < game.gameScreen.world.enemies.size(); ++i) {
        final Monster m = (Monster) game.gameScreen.world.enemies.elementAt(i);
        if (m.kind == monsterId) {
          return m;
        }
      }
    }
    return null;
  }

  /**
   * Matches zones by id rather than kind; returns null when the list is empty or nothing matches.
   */
  public static Zone findObject(final byte zoneId) {
    if (HudScreen.game.gameScreen.world.blocks.size() > 0) {
      for (int i = 0; i < HudScreen.game.gameScreen.world.blocks.size(); ++i) {
        final Zone z = (Zone) HudScreen.game.gameScreen.world.blocks.elementAt(i);
        if (z.id == zoneId) {
          return z;
        }
      }
    }
    return null;
  }

  /**
   * Each bonus table feeds the player field it is paired with here, with no clamping.
   * removeItemStats uses the same pairing, so an item's bonuses are added and taken away
   * symmetrically.
   */
  public static void applyItemStats(final Drop d) {
    HudScreen.game.gameScreen.world.player.maxHp += Drop.maxHpBonus[d.id];
    HudScreen.game.gameScreen.world.player.maxMp += Drop.maxMpBonus[d.id];
    HudScreen.game.gameScreen.world.player.intellect += Drop.attackBonus[d.id];
    HudScreen.game.gameScreen.world.player.vitality += Drop.defenseBonus[d.id];
    HudScreen.game.gameScreen.world.player.dexterity += Drop.magicBonus[d.id];
    HudScreen.game.gameScreen.world.player.wisdom += Drop.resistanceBonus[d.id];
    HudScreen.game.gameScreen.world.player.charm += Drop.speedBonus[d.id];
    HudScreen.game.gameScreen.world.player.spirit += Drop.accuracyBonus[d.id];
    HudScreen.game.gameScreen.world.player.fortune += Drop.evasionBonus[d.id];
  }

  // Current HP and MP are clamped to the lowered maximums.
  public static void removeItemStats(final Drop drop) {
    HudScreen.game.gameScreen.world.player.maxHp -= Drop.maxHpBonus[drop.id];
    // For example, with maxHp 150, an item bonus of 30 and currentHp 140, maxHp drops to 120 and
    // currentHp is clamped to 120.
    if (HudScreen.game.gameScreen.world.player.currentHp > HudScreen.game.gameScreen.world.player.maxHp) {
      HudScreen.game.gameScreen.world.player.currentHp = HudScreen.game.gameScreen.world.player.maxHp;
    }
    HudScreen.game.gameScreen.world.player.maxMp -= Drop.maxMpBonus[drop.id];
    if (HudScreen.game.gameScreen.world.player.currentMp > HudScreen.game.gameScreen.world.player.maxMp) {
      HudScreen.game.gameScreen.world.player.currentMp = HudScreen.game.gameScreen.world.player.maxMp;
    }
    HudScreen.game.gameScreen.world.player.intellect -= Drop.attackBonus[drop.id];
    HudScreen.game.gameScreen.world.player.vitality -= Drop.defenseBonus[drop.id];
    HudScreen.game.gameScreen.world.player.dexterity -= Drop.magicBonus[drop.id];
    HudScreen.game.gameScreen.world.player.wisdom -= Drop.resistanceBonus[drop.id];
    HudScreen.game.gameScreen.world.player.charm -= Drop.speedBonus[drop.id];
    HudScreen.game.gameScreen.world.player.spirit -= Drop.accuracyBonus[drop.id];
    HudScreen.game.gameScreen.world.player.fortune -= Drop.evasionBonus[drop.id];
  }

  // Equips the item into the slot of its category (action 0) or only takes off what the slot holds.
  public final void equipItem(final byte action, final Drop drop) {
    // Categories 20 to 27 use the weapon slot, 28 armor, 29 and 30 helmet, 31 and 32 boots, and 33
    // and 34 ring; any other category does nothing. A slot id of -1 means the slot is empty.
    if (Drop.categories[drop.id] >= 20 && Drop.categories[drop.id] <= 27) {
      if (HudScreen.game.gameScreen.world.player.weaponId != -1) {
        // The item being taken off is rebuilt from its id, so its bonuses come from the same
        // tables as when it was equipped.
        final Drop d = new Drop(HudScreen.game.gameScreen.world.player.weaponId);
        // Old bonuses are removed before the new ones are added, so HP and MP are clamped against
        // the lowered maximum first.
        removeItemStats(d);
        if (action == 0) {
          HudScreen.game.gameScreen.world.player.weapon = drop;
          HudScreen.game.gameScreen.world.player.weaponId = drop.id;
          applyItemStats(drop);
        }
        // The removed item goes back to the inventory and message type 2 is posted for it, whether
        // or not a replacement was equipped.
        HudScreen.game.gameScreen.addItem(d);
        HudScreen.game.gameScreen.addMessage(2, d.id);
      } else if (action == 0) {
        HudScreen.game.gameScreen.world.player.weapon = drop;
        HudScreen.game.gameScreen.world.player.weaponId = drop.id;
        applyItemStats(drop);
      }
    } else if (Drop.categories[drop.id] == 28) {
      if (HudScreen.game.gameScreen.world.player.armor != -1) {
        final Drop d = new Drop(HudScreen.game.gameScreen.world.player.armor);
        removeItemStats(d);
        if (action == 0) {
          HudScreen.game.gameScreen.world.player.armorItem = drop;
          HudScreen.game.gameScreen.world.player.armor = drop.id;
          applyItemStats(drop);
        }
        HudScreen.game.gameScreen.addItem(d);
        HudScreen.game.gameScreen.addMessage(2, d.id);
      } else if (action == 0) {
        HudScreen.game.gameScreen.world.player.armorItem = drop;
        HudScreen.game.gameScreen.world.player.armor = drop.id;
        applyItemStats(drop);
      }
    } else if (Drop.categories[drop.id] == 29 || Drop.categories[drop.id] == 30) {
      if (HudScreen.game.gameScreen.world.player.helmet != -1) {
        final Drop d = new Drop(HudScreen.game.gameScreen.world.player.helmet);
        removeItemStats(d);
        if (action == 0) {
          HudScreen.game.gameScreen.world.player.helmetItem = drop;
          HudScreen.game.gameScreen.world.player.helmet = drop.id;
          applyItemStats(drop);
        }
        HudScreen.game.gameScreen.addItem(d);
        HudScreen.game.gameScreen.addMessage(2, d.id);
      } else if (action == 0) {
        HudScreen.game.gameScreen.world.player.helmetItem = drop;
        HudScreen.game.gameScreen.world.player.helmet = drop.id;
        applyItemStats(drop);
      }
    } else if (Drop.categories[drop.id] == 31 || Drop.categories[drop.id] == 32) {
      if (HudScreen.game.gameScreen.world.player.boots != -1) {
        final Drop d = new Drop(HudScreen.game.gameScreen.world.player.boots);
        removeItemStats(d);
        if (action == 0) {
          HudScreen.game.gameScreen.world.player.bootsItem = drop;
          HudScreen.game.gameScreen.world.player.boots = drop.id;
          applyItemStats(drop);
        }
        HudScreen.game.gameScreen.addItem(d);
        HudScreen.game.gameScreen.addMessage(2, d.id);
      } else if (action == 0) {
        HudScreen.game.gameScreen.world.player.bootsItem = drop;
        HudScreen.game.gameScreen.world.player.boots = drop.id;
        applyItemStats(drop);
      }
    } else if (Drop.categories[drop.id] == 33 || Drop.categories[drop.id] == 34) {
      if (HudScreen.game.gameScreen.world.player.ring != -1) {
        final Drop d = new Drop(HudScreen.game.gameScreen.world.player.ring);
        removeItemStats(d);
        if (action == 0) {
          HudScreen.game.gameScreen.world.player.ringItem = drop;
          HudScreen.game.gameScreen.world.player.ring = drop.id;
          applyItemStats(drop);
        }
        HudScreen.game.gameScreen.addItem(d);
        HudScreen.game.gameScreen.addMessage(2, d.id);
      } else if (action == 0) {
        HudScreen.game.gameScreen.world.player.ringItem = drop;
        HudScreen.game.gameScreen.world.player.ring = drop.id;
        applyItemStats(drop);
      }
    }
  }

  /**
   * Removes one unit of the item at index in itemList. A stack of 3 becomes 2; a last unit removes
   * the entry from itemList and also the first bagList entry with the same id.
   */
  public static void discardItemAt(final int index) {
    final Drop current = (Drop) HudScreen.game.gameScreen.itemList.elementAt(index);
    if (current.count > 1) {
      current.consume(1);
    } else {
      HudScreen.game.gameScreen.itemList.removeElementAt(index);
      for (int i = 0; i < HudScreen.game.gameScreen.bagList.size(); ++i) {
        final Drop owned = (Drop) HudScreen.game.gameScreen.bagList.elementAt(i);
        if (owned.id == current.id) {
          HudScreen.game.gameScreen.bagList.removeElementAt(i);
          return;
        }
      }
    }
  }

  /**
   * Like discardItemAt, but works on bagList only. The entry removed is the first one with a
   * matching id, which need not be the object that was passed in.
   */
  public static void removeItem(final Drop item) {
    if (item.count > 1) {
      item.consume(1);
      return;
    }
    for (int i = 0; i < HudScreen.game.gameScreen.bagList.size(); ++i) {
      final Drop owned = (Drop) HudScreen.game.gameScreen.bagList.elementAt(i);
      if (owned.id == item.id) {
        HudScreen.game.gameScreen.bagList.removeElementAt(i);
        return;
      }
    }
  }

  /**
   * Wraps source to the full 240-pixel width into the slot at index, which allocFrames must
   * already have created.
   */
  public final void setFrameAt(final int[] source, final int index, final int arg2) {
    this.textBlocks[index] = Assets.instance().wrapText(source, 240);
  }
  public int selection;
}
