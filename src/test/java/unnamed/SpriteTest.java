package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Rules of Sprite on the sheets the game loads: frame delays, playing once vs looping, isFinished,
// frameAt, and the collision rectangles of a mirrored sprite.
public class SpriteTest
{
  static Sprite load(String folder, int id, int action, int loop)
  {
    Phone.start();
    Sprite s = new Sprite(ResourceLoader.loadSprite(folder, false, id), 100, 207);
    s.setFrame(action);
    s.setLoop(loop);
    return s;
  }

  @Test
  public void aFrameLastsItsDelayPlusOneTicksAndPlayingOnceStopsOnTheLast()
  {
    Sprite chest = load("/other", BoxData.RESOURCE, 1, -1);   // opening: 2 frames, delay 2
    assertEquals(2, chest.getFrameCount());
    // With delay 2 each frame lasts 3 ticks. Loop -1 plays once: isFinished turns true on the last
    // tick of frame 1 (tick 5), and the sprite then stays on frame 1.
    int[] frames = {0, 0, 0, 1, 1, 1, 1, 1, 1};
    boolean[] finished = {false, false, false, false, false, true, true, true, true};
    int starts = 0;
    for(int tick = 0; tick < frames.length; tick++)
    {
      assertEquals("tick " + tick, frames[tick], chest.currentFrame());
      assertEquals("tick " + tick, finished[tick], chest.isFinished());
      // frameAt(1) is true only on the tick frame 1 begins, not on every tick it shows.
      if(chest.frameAt(1))
        starts++;
      chest.update();
    }
    assertEquals("frame 1 starts once", 1, starts);
  }

  @Test
  public void aLoopGoesOnFromItsLoopFrameAndResetFrameHoldsTheLast()
  {
    Sprite walk = load("/other", 2, 1, 0);   // the wolf walking: 2 frames, delay 1
    // With delay 1 each frame lasts 2 ticks. isFinished is true only on the last tick of a cycle
    // (tick 3) and goes false again when the loop restarts.
    int[] frames = {0, 0, 1, 1, 0, 0, 1};
    for(int tick = 0; tick < frames.length; tick++)
    {
      assertEquals("tick " + tick, frames[tick], walk.currentFrame());
      assertEquals(tick == 3, walk.isFinished());
      walk.update();
    }
    Sprite hit = load("/other", 100, 0, 1);   // hit effect: 3 frames, delay 0, again from frame 1
    // Loop 1 restarts from frame 1, so frame 0 plays only once.
    int[] again = {0, 1, 2, 1, 2, 1};
    for(int tick = 0; tick < again.length; tick++, hit.update())
      assertEquals("tick " + tick, again[tick], hit.currentFrame());
    hit.setFrame(0);
    // Repeated resetFrame calls stop on the last frame and do not wrap.
    for(int tick = 0; tick < 6; tick++)
      hit.resetFrame();
    assertEquals("held on the last frame", 2, hit.currentFrame());
    assertTrue(hit.isFinished());
  }

  @Test
  public void mirroredSpritesMirrorTheirRectanglesAboutTheAnchor()
  {
    // With no setDirection call, the reach below faces left.
    Sprite hero = load("/role", 0, 10, -1);   // a sword swing
    assertNull("no reach before the strike", hero.frameBounds(1));
    hero.setFrameIndex(1);                    // the strike frame: the only one with the reach
    assertArrayEquals("body", new int[]{90, 153, 20, 54}, hero.frameBounds(0));
    // The sprite is anchored at 100. The reach runs 64 to 96 facing left and is mirrored to 104 to
    // 136 facing right: 100 - (104 - 100) - 32 = 64. The body is symmetric, so it does not change.
    assertArrayEquals("reach, facing left", new int[]{64, 163, 32, 24}, hero.frameBounds(1));
    assertNull(hero.frameBounds(2));
    hero.setDirection(1);
    assertArrayEquals("body", new int[]{90, 153, 20, 54}, hero.frameBounds(0));
    assertArrayEquals("reach, facing right", new int[]{104, 163, 32, 24}, hero.frameBounds(1));

    Sprite wolf = load("/other", 2, 0, 0);   // body (-15,-24,30,24)
    // The wolf's body at 150 spans 135 to 165, overlapping the reach (ending at 136) by 1 px. At
    // 151 the body starts at 136, so the edges only touch.
    wolf.setPosition(150, 207);              // body 135-165: the reach ends at 136
    assertTrue(hero.collidesWith(wolf, 0, 1));
    wolf.setPosition(151, 207);              // touching edges are not a hit
    assertFalse(hero.collidesWith(wolf, 0, 1));
    hero.setDirection(0);
    // The wolf's body at 50 spans 35 to 65, which overlaps the left reach (64 to 96) by 1 px.
    wolf.setPosition(50, 207);               // behind him while he faced right, in reach now
    assertTrue(hero.collidesWith(wolf, 0, 1));
    hero.setDirection(1);
    assertFalse(hero.collidesWith(wolf, 0, 1));
  }
}
