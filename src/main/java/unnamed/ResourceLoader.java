package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
  public static SpriteSheet loadSprite(String resourceFolder, boolean mirror, int spriteId)
  {
    try
    {
      SpriteSheet spriteSheet = new SpriteSheet(mirror);
      DataInputStream inputStream = new DataInputStream(
          ResourceLoader.class.getResourceAsStream(
              String.valueOf(String.valueOf(new StringBuffer(String.valueOf(resourceFolder)).append("/").append(spriteId).append("/").append(0).append(".anu")))));
      short[] palettes;
      short[] patterns;
      short[] patterStream;
      short[] frames;
      short[] patterOffsets;
      short[] layerOffsets;
      int[] hitAreas;
      int[] nodeList;
      int[] tileData;
      int[] tileLayerData;
      short[] patterData;
      int chunkIndex;

      try
      {
        // header fields, not used
        inputStream.readShort();
        inputStream.readUTF();
        int moduleCount = inputStream.readByte();
        palettes = new short[moduleCount << 1];
        for(chunkIndex = 0; chunkIndex < moduleCount; chunkIndex++)
        {
          palettes[chunkIndex * 2] = inputStream.readShort();
          palettes[chunkIndex * 2 + 1] = inputStream.readShort();
        }

        int patterCount = inputStream.readShort();
        patterns = new short[patterCount << 2];
        for(chunkIndex = 0; chunkIndex < patterCount; chunkIndex++)
        {
          patterns[chunkIndex * 4] = inputStream.readShort();
          patterns[chunkIndex * 4 + 1] = inputStream.readByte();
          patterns[chunkIndex * 4 + 2] = inputStream.readShort();
          patterns[chunkIndex * 4 + 3] = inputStream.readShort();
        }

        patterStream = new short[inputStream.readShort()];
        moduleCount = inputStream.readShort();
        short index = 0;
        frames = new short[moduleCount << 1];

        for(chunkIndex = 0; chunkIndex < moduleCount; chunkIndex++)
        {
          frames[chunkIndex * 2] = index;
          short frameLen = inputStream.readShort();
          for(int val = 0; val < frameLen; val++)
          {
            patterStream[index++] = inputStream.readShort();
            patterStream[index++] = inputStream.readShort();
            patterStream[index++] = inputStream.readShort();
            patterStream[index++] = inputStream.readByte();
          }

          frames[chunkIndex * 2 + 1] = (short)(index - 1);
        }

        int frameSize = inputStream.readShort();
        int imageCount = inputStream.readByte();
        patterOffsets = new short[frameSize << 2];

        short layerCount = 0;
        layerOffsets = new short[imageCount];
        int[] imageIndices = new int[imageCount];

        int imageOffset;
        for(imageOffset = 0; imageOffset < imageCount; imageOffset++)
          imageIndices[imageOffset] = imageOffset;

        Image[] imagePool = new Image[imageCount];
        loadImages(imagePool, imageIndices, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(resourceFolder)).append("/").append(spriteId)))));
        imageOffset = 0;

        for(chunkIndex = 0; chunkIndex < imageCount; chunkIndex++)
        {
          layerOffsets[chunkIndex] = (short)imageOffset;
          int clipCount = inputStream.readShort();

          for(int patIndex = 0; patIndex < clipCount; patIndex++)
          {
            patterOffsets[layerCount++] = inputStream.readShort();
            patterOffsets[layerCount++] = inputStream.readShort();
            patterOffsets[layerCount++] = inputStream.readShort();
            patterOffsets[layerCount++] = inputStream.readShort();
          }

          imageOffset += clipCount;
          Image img = imagePool[chunkIndex];
          spriteSheet.images.addElement(img);
        }

        int hitCount = inputStream.readShort();
        hitAreas = new int[hitCount * 5];

        int hitIndex;
        for(hitIndex = 0; hitIndex < hitCount; hitIndex++)
        {
          hitAreas[hitIndex * 5] = inputStream.readShort();
          hitAreas[hitIndex * 5 + 1] = inputStream.readShort();
          hitAreas[hitIndex * 5 + 2] = inputStream.readShort();
          hitAreas[hitIndex * 5 + 3] = inputStream.readShort();
          hitAreas[hitIndex * 5 + 4] = inputStream.readInt();
        }

        int nodeCount = inputStream.readShort();
        nodeList = new int[nodeCount * 3];
        for(hitIndex = 0; hitIndex < nodeCount; hitIndex++)
        {
          nodeList[hitIndex * 3] = inputStream.readShort();
          nodeList[hitIndex * 3 + 1] = inputStream.readShort();
          nodeList[hitIndex * 3 + 2] = inputStream.readInt();
        }

        int tileCount = inputStream.readShort();
        tileData = new int[tileCount * 3];
        for(hitIndex = 0; hitIndex < tileCount; hitIndex++)
        {
          tileData[hitIndex * 3] = inputStream.readShort();
          tileData[hitIndex * 3 + 1] = inputStream.readShort();
          tileData[hitIndex * 3 + 2] = inputStream.readInt();
        }

        int tileLayerCount = inputStream.readShort();
        tileLayerData = new int[tileLayerCount * 5];

        int tileIndex;
        for(tileIndex = 0; tileIndex < tileLayerCount; tileIndex++)
        {
          tileLayerData[tileIndex * 5] = inputStream.readShort();
          tileLayerData[tileIndex * 5 + 1] = inputStream.readShort();
          tileLayerData[tileIndex * 5 + 2] = inputStream.readShort();
          tileLayerData[tileIndex * 5 + 3] = inputStream.readShort();
          tileLayerData[tileIndex * 5 + 4] = inputStream.readInt();
        }

        patterCount = inputStream.readShort();
        patterData = new short[patterCount << 1];
        for(hitIndex = 0; hitIndex < patterCount; hitIndex++)
        {
          patterData[hitIndex * 2] = inputStream.readShort();
          patterData[hitIndex * 2 + 1] = inputStream.readShort();
        }
      }

      finally
      {
        inputStream.close();
      }

      spriteSheet.palettes = palettes;
      spriteSheet.patterns = patterns;
      spriteSheet.frames = frames;
      spriteSheet.patterStream = patterStream;
      spriteSheet.patterOffsets = patterOffsets;
      spriteSheet.hitAreas = hitAreas;
      spriteSheet.nodeList = nodeList;
      spriteSheet.tileData = tileData;
      spriteSheet.tileLayerData = tileLayerData;
      spriteSheet.patterData = patterData;
      spriteSheet.layerOffsets = layerOffsets;
      return spriteSheet;
    }
    catch(Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  private static Image loadImage(int index, String basePath)
  {
    try
    {
      return Image.createImage(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(basePath)).append("/").append(index).append(".png")))));
    }
    catch(IOException e)
    {
      System.out.println(String.valueOf(String.valueOf((new StringBuffer("创建图片出错:")).append(basePath).append("/").append(index))));
      return null;
    }
  }

  private static void loadImages(Image[] imagePool, int[] indices, String basePath)
  {
    int length = indices.length;

    for(int k = 0; k < length; ++k)
    {
      if(imagePool[indices[k]] == null)
      {
        imagePool[indices[k]] = loadImage(indices[k], basePath);
      }
      else
      {
        System.out.println(String.valueOf(String.valueOf((new StringBuffer("图片已存在:")).append(basePath).append("/").append(indices[k]))));
      }
    }

  }

  // rethrows any exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
