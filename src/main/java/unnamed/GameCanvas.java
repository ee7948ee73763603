package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game's canvas (HudScreen.game). The screens draw on a 240x240 logical screen,
// centred on the real one. Keys and taps are queued by the system thread and handed
// to the current screen by the game thread, which also ticks and repaints it.
public final class GameCanvas extends Canvas implements Runnable
{
  /**
   * Each frame is 80 ms long, which is about 12 frames a second.
   */
  private static final int FRAME_TIME = 80;
  private static final int KEY_DOWN = 0;
  private static final int KEY_UP = 1;
  private static final int POINTER_DOWN = 2;
  private static final int POINTER_UP = 3;

  public GameScreen gameScreen;
  public MenuScreen menuScreen;
  public LoadingScreen loadingScreen;
  public HudScreen screen;
  public Image[] menuImages = new Image[36];      // folder "menu"
  public Image[] logoImages = new Image[11];   // folder "logomenu"
  public Image[] portraits = new Image[64];      // folder "head"
  public Image[] cornerImages = new Image[1];   // [0] = dialog frame corner
  public TouchRegion[] buttonList;
  public boolean soundOn;
  public boolean paused;
  public int musicId;
  public MusicPlayer musicPlayer = new MusicPlayer();

  private final GameMIDlet midlet;
  /**
   * The system thread fills this queue and the game thread empties it. Every access holds its
   * lock.
   */
  private final Vector events = new Vector();
  /**
   * volatile because stop() runs on another thread and the loop reads the flag on every frame.
   */
  private volatile boolean running;

  public GameCanvas(GameMIDlet midlet)
  {
    this.midlet = midlet;
    GameManager.midlet = midlet;
    HudScreen.game = this;
    setFullScreenMode(true);
    HudScreen.systemTexts = Assets.instance().loadTable("bin/system");
    HudScreen.npcTexts = Assets.instance().loadTable("bin/npc");
    HudScreen.openedChests = new byte[BoxData.firstItem.length];   // opened flag per chest id
    cornerImages[0] = HudScreen.loadImage(0, "corner");
    gameScreen = new GameScreen();
    menuScreen = new MenuScreen();
    loadingScreen = new LoadingScreen();
    screen = menuScreen;
    menuScreen.initScreen((byte)-1, (byte)50);
  }

  public void start()
  {
    // A second start while the loop runs starts no second thread.
    if(running)
      return;
    running = true;
    new Thread(this).start();
  }

  public void stop()
  {
    running = false;
    musicPlayer.close();
  }

  public void run()
  {
    while(running)
    {
      long begin = System.currentTimeMillis();
      step();
      repaint();
      serviceRepaints();
      // The loop sleeps for the rest of the 80 ms, but never less than 10 ms. A 30 ms frame sleeps
      // 50 ms; a 75 ms frame sleeps 10 ms.
      long rest = FRAME_TIME - (System.currentTimeMillis() - begin);
      try
      {
        Thread.sleep(rest > 10 ? rest : 10);
      }
      catch(InterruptedException e)
      {
      }
    }
  }

  // one frame of the game: the queued keys and taps, then the current screen's tick
  void step()
  {
    dispatchEvents();
    screen.tick();
  }

  private void dispatchEvents()
  {
    while(true)
    {
      int[] event;
      // Only taking one event off the queue holds the lock. The handlers run outside it, so the
      // system thread can keep queueing.
      synchronized(events)
      {
        if(events.size() == 0)
          return;
        event = (int[])events.elementAt(0);
        events.removeElementAt(0);
      }
      // screen is read once per event. If a handler switches screens, the following events go to
      // the new screen.
      HudScreen s = screen;
      switch(event[0])
      {
      case KEY_DOWN:
        s.setKey(event[1]);
        s.keyPressed();
        break;
      case KEY_UP:
        s.setReleasedKey(event[1]);
        s.keyReleased();
        break;
      case POINTER_DOWN:
        s.setCursor(event[1], event[2]);
        s.pointerPressed();
        break;
      case POINTER_UP:
        s.pointerReleased();
        break;
      }
    }
  }

  private void queue(int kind, int a, int b)
  {
    synchronized(events)
    {
      events.addElement(new int[] { kind, a, b });
    }
  }

  int left()
  {
    // This is the offset that centres the 240-wide logical screen. A 360 px wide canvas gives 60;
    // a narrower one gives 0 and is not centred.
    return getWidth() > 240 ? (getWidth() - 240) / 2 : 0;
  }

  int top()
  {
    return getHeight() > 240 ? (getHeight() - 240) / 2 : 0;
  }

  protected void keyPressed(int keyCode)
  {
    queue(KEY_DOWN, keyCode, 0);
  }

  protected void keyReleased(int keyCode)
  {
    queue(KEY_UP, keyCode, 0);
  }

  protected void pointerPressed(int x, int y)
  {
    // Taps are moved into logical-screen coordinates with the same offsets that paint uses.
    queue(POINTER_DOWN, x - left(), y - top());
  }

  protected void pointerReleased(int x, int y)
  {
    queue(POINTER_UP, x - left(), y - top());
  }

  protected void paint(Graphics g)
  {
    // The whole canvas is cleared to black, so the border around the 240x240 area is black.
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    if(screen == null)
      return;
    int x = left();
    int y = top();
    // Screens draw from 0,0. The translation is undone afterwards, so the Graphics is returned as
    // it came.
    g.translate(x, y);
    HudScreen.graphics = g;
    screen.paint();
    g.translate(-x, -y);
  }

  protected void hideNotify()
  {
    // The music stops while the canvas is hidden. showNotify starts it again only when soundOn is
    // set.
    musicPlayer.stop();
  }

  protected void showNotify()
  {
    if(soundOn)
      startMusic();
  }

  // prepares the track musicId; loopCount -1 repeats it forever
  public void playMusic(int loopCount)
  {
    musicPlayer.open(musicId, loopCount);
  }

  public void startMusic()
  {
    musicPlayer.start();
  }

  // leaves the game
  public void quit()
  {
    midlet.exit();
  }

  // the "more games" link, when the application descriptor names one
  public void openMoreGames()
  {
    String url = midlet.getAppProperty("More-Games-URL");
    // Nothing happens when the descriptor has no link.
    if(url == null)
      return;
    try
    {
      midlet.platformRequest(url);
    }
    catch(Exception e)
    {
      System.out.println("more games: " + e);
    }
  }
}
