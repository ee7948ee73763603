package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// One MIDI track at a time. No method throws: a missing file or a phone without
// sound leaves the player empty and the game silent.
public final class MusicPlayer
{
  private Player player;

  // prepares /music/<id>.mid; loopCount -1 plays forever, n plays n times
  public void open(int id, int loopCount)
  {
    // The previous track is closed first, so only one player exists at a time and a failed open
    // leaves none.
    close();
    InputStream in = getClass().getResourceAsStream("/music/" + id + ".mid");
    if(in == null)
      return;
    try
    {
      player = Manager.createPlayer(in, "audio/midi");
      player.realize();
      player.prefetch();
      player.setLoopCount(loopCount);
    }
    catch(Exception e)
    {
      System.out.println("music " + id + ": " + e);
      // Clearing the half-made player means start() and stop() then do nothing. The stream is
      // closed only here; after a successful open the player reads from it.
      close();
      try
      {
        in.close();
      }
      catch(Exception closed)
      {
      }
    }
  }

  public void start()
  {
    if(player == null)
      return;
    try
    {
      player.start();
    }
    catch(Exception e)
    {
      System.out.println("music: " + e);
    }
  }

  public void stop()
  {
    if(player == null)
      return;
    try
    {
      player.stop();
    }
    catch(Exception e)
    {
      System.out.println("music: " + e);
    }
  }

  public void close()
  {
    if(player == null)
      return;
    try
    {
      player.close();
    }
    catch(Exception e)
    {
      System.out.println("music: " + e);
    }
    player = null;
  }
}
