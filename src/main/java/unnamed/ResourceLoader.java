/*
 * Reads a sprite description from the binary file <folder>/<id>/0.anu into a new SpriteSheet and
 * loads its PNG images from the same directory. The sections are read in a fixed order, each a
 * count followed by fixed-size records, so every read depends on those before it: adding, dropping
 * or resizing one shifts everything after. The stream is closed in all cases, and any failure,
 * checked or not, reaches the caller through rethrow without a throws clause.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
  public static SpriteSheet loadSprite(String resourceFolder, boolean splitClips, int spriteId)
  {
    try
    {
      SpriteSheet spriteSheet = new SpriteSheet(splitClips);
      // If the resource is absent, getResourceAsStream returns null and the first read fails; the
      // outer catch passes that failure on.
      DataInputStream inputStream = new DataInputStream(
          ResourceLoader.class.getResourceAsStream(
              String.valueOf(new StringBuffer(String.valueOf(resourceFolder)).append("/").append(spriteId).append("/").append(0).append(".anu"))));
      short[] actionRanges;
      short[] actionFrames;
      short[] frameClips;
      short[] frames;
      short[] clipRects;
      short[] imageFirstClip;
      int[] arcs;
      int[] lines;
      int[] rects;
      int[] roundRects;
      short[] collisionRects;
      int chunkIndex;

      try
      {
        // header fields, not used
        inputStream.readShort();
        inputStream.readUTF();
        // The count is a signed byte and each record holds two shorts, so a count of 3 fills six
        // entries.
        int moduleCount = inputStream.readByte();
        actionRanges = new short[moduleCount << 1];
        for(chunkIndex = 0; chunkIndex < moduleCount; chunkIndex++)
        {
          actionRanges[chunkIndex * 2] = inputStream.readShort();
          actionRanges[chunkIndex * 2 + 1] = inputStream.readShort();
        }

        int patterCount = inputStream.readShort();
        actionFrames = new short[patterCount << 2];
        for(chunkIndex = 0; chunkIndex < patterCount; chunkIndex++)
        {
          actionFrames[chunkIndex * 4] = inputStream.readShort();
          // The second of the four values is stored as a byte in the file and widened to short
          // here.
          actionFrames[chunkIndex * 4 + 1] = inputStream.readByte();
          actionFrames[chunkIndex * 4 + 2] = inputStream.readShort();
          actionFrames[chunkIndex * 4 + 3] = inputStream.readShort();
        }

        // frameClips is sized from a total read up front, which must equal four values per clip
        // across all frames, or the writes below overrun the array.
        frameClips = new short[inputStream.readShort()];
        moduleCount = inputStream.readShort();
        short index = 0;
        frames = new short[moduleCount << 1];

        for(chunkIndex = 0; chunkIndex < moduleCount; chunkIndex++)
        {
          // frames keeps, per frame, the first and last index of its slice in frameClips, both
          // inclusive; a first frame with two clips gets 0 and 7, and the next starts at 8.
          frames[chunkIndex * 2] = index;
          short frameLen = inputStream.readShort();
          for(int val = 0; val < frameLen; val++)
          {
            frameClips[index++] = inputStream.readShort();
            frameClips[index++] = inputStream.readShort();
            frameClips[index++] = inputStream.readShort();
            frameClips[index++] = inputStream.readByte();
          }

          frames[chunkIndex * 2 + 1] = (short)(index - 1);
        }

        int frameSize = inputStream.readShort();
        int imageCount = inputStream.readByte();
        // frameSize counts clip rectangles across all images, four shorts each.
        clipRects = new short[frameSize << 2];

        short layerCount = 0;
        imageFirstClip = new short[imageCount];
        int[] imageIndices = new int[imageCount];

        int imageOffset;
        // The identity index list makes loadImages fill every slot of the freshly allocated pool,
        // reading <id>/0.png, <id>/1.png and so on.
        for(imageOffset = 0; imageOffset < imageCount; imageOffset++)
          imageIndices[imageOffset] = imageOffset;

        Image[] imagePool = new Image[imageCount];
        loadImages(imagePool, imageIndices, String.valueOf((new StringBuffer(String.valueOf(resourceFolder)).append("/").append(spriteId))));
        imageOffset = 0;

        for(chunkIndex = 0; chunkIndex < imageCount; chunkIndex++)
        {
          // Counted in rectangles, not shorts: if image 0 has three clips, image 1 starts at 3
          // while layerCount is already 12.
          imageFirstClip[chunkIndex] = (short)imageOffset;
          int clipCount = inputStream.readShort();

          for(int patIndex = 0; patIndex < clipCount; patIndex++)
          {
            clipRects[layerCount++] = inputStream.readShort();
            clipRects[layerCount++] = inputStream.readShort();
            clipRects[layerCount++] = inputStream.readShort();
            clipRects[layerCount++] = inputStream.readShort();
          }

          imageOffset += clipCount;
          Image img = imagePool[chunkIndex];
          // An image that failed to load is added as null, so positions still line up with
          // imageFirstClip.
          spriteSheet.images.addElement(img);
        }

        int hitCount = inputStream.readShort();
        // Each record packs four shorts and an int into five ints; the next two tables use two
        // shorts and an int, the last one two shorts.
        arcs = new int[hitCount * 5];

        int hitIndex;
        for(hitIndex = 0; hitIndex < hitCount; hitIndex++)
        {
          arcs[hitIndex * 5] = inputStream.readShort();
          arcs[hitIndex * 5 + 1] = inputStream.readShort();
          arcs[hitIndex * 5 + 2] = inputStream.readShort();
          arcs[hitIndex * 5 + 3] = inputStream.readShort();
          arcs[hitIndex * 5 + 4] = inputStream.readInt();
        }

        int nodeCount = inputStream.readShort();
        lines = new int[nodeCount * 3];
        for(hitIndex = 0; hitIndex < nodeCount; hitIndex++)
        {
          lines[hitIndex * 3] = inputStream.readShort();
          lines[hitIndex * 3 + 1] = inputStream.readShort();
          lines[hitIndex * 3 + 2] = inputStream.readInt();
        }

        int tileCount = inputStream.readShort();
        rects = new int[tileCount * 3];
        for(hitIndex = 0; hitIndex < tileCount; hitIndex++)
        {
          rects[hitIndex * 3] = inputStream.readShort();
          rects[hitIndex * 3 + 1] = inputStream.readShort();
          rects[hitIndex * 3 + 2] = inputStream.readInt();
        }

        int tileLayerCount = inputStream.readShort();
        roundRects = new int[tileLayerCount * 5];

        int tileIndex;
        for(tileIndex = 0; tileIndex < tileLayerCount; tileIndex++)
        {
          roundRects[tileIndex * 5] = inputStream.readShort();
          roundRects[tileIndex * 5 + 1] = inputStream.readShort();
          roundRects[tileIndex * 5 + 2] = inputStream.readShort();
          roundRects[tileIndex * 5 + 3] = inputStream.readShort();
          roundRects[tileIndex * 5 + 4] = inputStream.readInt();
        }

        patterCount = inputStream.readShort();
        collisionRects = new short[patterCount << 1];
        for(hitIndex = 0; hitIndex < patterCount; hitIndex++)
        {
          collisionRects[hitIndex * 2] = inputStream.readShort();
          collisionRects[hitIndex * 2 + 1] = inputStream.readShort();
        }
      }

      finally
      {
        // Results are stored only after the whole file parses, so a failed read never yields a
        // partly filled sheet.
        inputStream.close();
      }

      spriteSheet.actionRanges = actionRanges;
      spriteSheet.actionFrames = actionFrames;
      spriteSheet.frames = frames;
      spriteSheet.frameClips = frameClips;
      spriteSheet.clipRects = clipRects;
      spriteSheet.arcs = arcs;
      spriteSheet.lines = lines;
      spriteSheet.rects = rects;
      spriteSheet.roundRects = roundRects;
      spriteSheet.collisionRects = collisionRects;
      spriteSheet.imageFirstClip = imageFirstClip;
      return spriteSheet;
    }
    catch(Throwable thrown)
    {
      // rethrow always throws, so this throw never completes; it only lets the method end without
      // a return value.
      throw rethrow(thrown);
    }
  }

  private static Image loadImage(int index, String basePath)
  {
    try
    {
      return Image.createImage(String.valueOf((new StringBuffer(String.valueOf(basePath)).append("/").append(index).append(".png"))));
    }
    catch(IOException e)
    {
      // Logs and returns null so one missing image does not stop the rest of the sheet from
      // loading.
      System.out.println(String.valueOf((new StringBuffer("创建图片出错:")).append(basePath).append("/").append(index)));
      return null;
    }
  }

  private static void loadImages(Image[] imagePool, int[] indices, String basePath)
  {
    int length = indices.length;

    for(int k = 0; k < length; ++k)
    {
      // Only empty slots are filled; an existing image is kept and the repeat is logged.
      if(imagePool[indices[k]] == null)
      {
        imagePool[indices[k]] = loadImage(indices[k], basePath);
      }
      else
      {
        System.out.println(String.valueOf((new StringBuffer("图片已存在:")).append(basePath).append("/").append(indices[k])));
      }
    }

  }

  // rethrows any exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at the call site and the cast is unchecked after erasure,
    // so any Throwable, including IOException, leaves unchanged without being declared.
    throw (T)thrown;
  }
}
