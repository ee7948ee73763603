package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

// Test helper: MicroEmulator's device without a display, record stores in memory, and the game's
// own MIDlet and canvas driven frame by frame on the test thread.
final class Phone
{
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

  private static MemoryRecordStoreManager stores;
  static GameMIDlet midlet;
  static GameCanvas canvas;
  /**
   * boot() runs once, when the class is initialised, before any test drives the game. stores and
   * midlet are set inside it and so have no initialisers.
   */
  static final Image screen = boot();

  private static Image boot()
  {
    final NoUiDisplayComponent display = new NoUiDisplayComponent();
    final J2SEInputMethod input = new J2SEInputMethod();
    final J2SEFontManager fonts = new J2SEFontManager();
    EmulatorContext context = new EmulatorContext()
    {
      private final J2SEDeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      public DisplayComponent getDisplayComponent() { return display; }
      public InputMethod getDeviceInputMethod() { return input; }
      public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
      public boolean platformRequest(String url) { return false; }
    };
    J2SEDevice device = new J2SEDevice();
    device.init(context);
    // The device is registered first, then the record stores and the bridge. The MIDlet is created
    // last, once the bridge has an emulator and the thread has a MIDlet context.
    DeviceFactory.setDevice(device);
    stores = new MemoryRecordStoreManager();
    MicroEmulator emulator = new MicroEmulator()
    {
      public RecordStoreManager getRecordStoreManager() { return stores; }
      public org.microemu.app.launcher.Launcher getLauncher() { return null; }
      public String getAppProperty(String key) { return null; }
      public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
      public void notifyDestroyed(MIDletContext c) { }
      public void destroyMIDletContext(MIDletContext c) { }
      public int checkPermission(String permission) { return 1; }
      public boolean platformRequest(String url) { return false; }
    };
    stores.init(emulator);
    MIDletBridge.setMicroEmulator(emulator);
    MIDletBridge.setThreadMIDletContext(new MIDletContext());
    midlet = new GameMIDlet();
    // The display is 240x320. The game's 240x240 area is centred in it, at canvas.left() and
    // canvas.top().
    return Image.createImage(240, 320);
  }

  /** Starts the game afresh, as when the program is started: a new canvas at the first logo. */
  static GameCanvas start()
  {
    // Only the canvas is replaced. The same midlet serves every start.
    canvas = new GameCanvas(midlet);
    return canvas;
  }

  /** One frame: queued input, the screen's tick, and a paint into the off-screen phone display. */
  static void frame()
  {
    canvas.step();
    Graphics g = screen.getGraphics();
    canvas.paint(g);
  }

  static void frames(int n)
  {
    for(int i = 0; i < n; i++)
      frame();
  }

  static void press(int key)
  {
    // A frame runs between press and release, so one step sees the key held.
    canvas.keyPressed(key);
    frame();
    canvas.keyReleased(key);
    frame();
  }

  /** A tap at (x, y) of the game's 240x240 area, which the canvas centres on the display. */
  static void tap(int x, int y)
  {
    // Converts from game-area coordinates to display coordinates.
    x += canvas.left();
    y += canvas.top();
    canvas.pointerPressed(x, y);
    frame();
    canvas.pointerReleased(x, y);
    frame();
  }

  /** The colour painted at (x, y) of the game's area. */
  static int pixel(int x, int y)
  {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x + canvas.left(), y + canvas.top(), 1, 1);
    return rgb[0];
  }

  static HudScreen current()
  {
    return canvas.screen;
  }

  /** Runs frames until the current screen is s in state type, at most max frames. */
  static boolean until(HudScreen s, int type, int max)
  {
    for(int i = 0; i < max; i++)
    {
      if(canvas.screen == s && s.type == type)
        return true;
      frame();
    }
    // Checked once more after the last frame, so a state reached on frame max still counts.
    return canvas.screen == s && s.type == type;
  }

  // ---- added by TESTS-GAME-1 ----

  /** Runs frames until c holds, at most max frames. */
  static boolean until(java.util.function.BooleanSupplier c, int max)
  {
    for(int i = 0; i < max && !c.getAsBoolean(); i++)
      frame();
    // The condition is checked once more after the loop, so one reached on the final frame counts.
    return c.getAsBoolean();
  }

  /** A program start (restart()) up to the title menu (MenuScreen state 1): logos, sound off, the community home left. */
  static GameCanvas toMenu() throws InterruptedException
  {
    MenuScreen m = restart().menuScreen;
    until(m, 51, 100);
    press(SOFT_RIGHT);
    until(m, 98, 100);
    for(int i = 0; i < 500 && m.type == 98; i++)
    {
      if(GameManager.dialogs[0] == null && GameManager.screens[0] != null)
        press(SOFT_RIGHT);   // closes the "no network" notice, then 返回游戏
      else
      {
        // The sleep gives that thread time before the next frame is run.
        Thread.sleep(5);     // the page is built in a thread of its own
        frame();
      }
    }
    until(m, 0, 10);
    press(FIRE);
    until(m, 1, 10);
    return canvas;
  }

  /** From the title menu on "new game": the intro skipped (right soft key), in play on map 0 at the first talk gate. */
  static GameScreen newGame()
  {
    final GameScreen g = canvas.gameScreen;
    press(FIRE);
    until(() -> canvas.screen == g, 200);
    press(SOFT_RIGHT);
    until(() -> canvas.screen == g && g.type == 0 && g.world.player.visible && HudScreen.mainScript.index == 11, 300);
    return g;
  }

  /** Holds key for n frames, then lets it go. */
  static void hold(int key, int n)
  {
    canvas.keyPressed(key);
    frames(n);
    canvas.keyReleased(key);
    frame();
  }

  /** Walks the hero (held arrow key) until his x passes x or the game leaves its play state 0. */
  static void walkTo(final int x)
  {
    final GameScreen g = canvas.gameScreen;
    final Hero h = g.world.player;
    // The direction is fixed once. If the hero already stands at x, LEFT is chosen and the wait
    // ends at once.
    final int key = h.posX < x ? RIGHT : LEFT;
    canvas.keyPressed(key);
    // The walk also stops if the screen or the play state changes, such as at a portal, a dialog
    // or a gate.
    until(() -> (key == RIGHT ? h.posX >= x : h.posX <= x) || canvas.screen != g || g.type != 0, 300);
    canvas.keyReleased(key);
    frames(2);
  }

  /** The program started again: record stores kept, the game's static state as a new JVM has it, a new canvas. */
  static GameCanvas restart()
  {
    // Only static state is reset. The record stores made in boot() are kept, so saved data such as
    // unread message keys survives a restart.
    HudScreen.mainScript = new InstructionLoader();
    HudScreen.dialogId = 0;
    HudScreen.currentMapId = 0;
    HudScreen.arrivalX = 0;
    HudScreen.arrivalY = 0;
    HudScreen.arrivalFacing = HudScreen.arrivalMusicId = HudScreen.statusFlagE = HudScreen.statusFlagF = 0;
    HudScreen.score = 0;
    HudScreen.zoneActions.removeAllElements();
    HudScreen.bossStates.removeAllElements();
    HudScreen.npcStates.removeAllElements();
    return start();
  }
}
