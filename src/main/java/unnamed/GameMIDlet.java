/*
 * Starts the game: the first startApp builds the canvas, shows it and starts its thread, later
 * calls only show it again, and exit stops the canvas before notifying the platform.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
  private GameCanvas canvas;

  protected void startApp()
  {
    if(canvas == null)
    {
      canvas = new GameCanvas(this);
      Display.getDisplay(this).setCurrent(canvas);
      canvas.start();
    }
    else
      Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
    if(canvas != null)
      canvas.stop();
  }

  // the game's "exit"
  public void exit()
  {
    destroyApp(true);
    notifyDestroyed();
  }
}
