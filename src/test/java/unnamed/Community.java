package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

// Test helper: the stand-in community server (stubs/CommunityStub.java, run as its own process on a
// free port) and the community pages reached through the game's door (Renderer).
final class Community
{
  private static Process server;
  private static String url;
  private static int players;
  private static String defaultUrl;

  /** Starts the stand-in server and points the game at it (GameManager reads sdk.server). */
  static void startServer() throws Exception
  {
    if(Phone.midlet == null)   // the phone is booted before the game's classes are touched
      throw new IllegalStateException("no phone");
    // Port 0 lets the system pick a free port; the probe is closed so the stub can bind it.
    ServerSocket probe = new ServerSocket(0);
    int port = probe.getLocalPort();
    probe.close();
    // The java of the running JVM launches the stub from its single source file.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    ProcessBuilder pb = new ProcessBuilder(java, "stubs/CommunityStub.java", "--port", "" + port);
    pb.directory(new File(System.getProperty("user.dir")));
    // stderr joins stdout, so one thread drains all output and the process never blocks on a full
    // pipe.
    pb.redirectErrorStream(true);
    server = pb.start();
    final CountDownLatch up = new CountDownLatch(1);
    final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
    Thread drain = new Thread()
    {
      public void run()
      {
        try
        {
          // Reading goes on after the ready line so the stub's output keeps draining.
          for(String line; (line = out.readLine()) != null; )
            if(line.startsWith("CommunityStub"))
              up.countDown();
        }
        catch(Exception e)
        {
        }
      }
    };
    drain.setDaemon(true);
    drain.start();
    // Allows time for the stub's source to be compiled at launch.
    if(!up.await(60, TimeUnit.SECONDS))
      throw new IllegalStateException("stub server did not start");
    // Kept so stopServer can put the game back on it.
    defaultUrl = GameManager.serverUrl;
    url = "http://127.0.0.1:" + port + "/sdk";
    System.setProperty("sdk.server", url);
  }

  /** Stops the server; the game goes back to its default address. */
  static void stopServer() throws Exception
  {
    if(server != null)
    {
      server.destroy();
      // Waits for the process to end, so the next class starts a stub of its own.
      server.waitFor();
      server = null;
    }
    System.clearProperty("sdk.server");
    GameManager.serverUrl = defaultUrl;
  }

  /** A new player for the server (23 messages, 2 of them new; 4 friends) with no unread keys kept. */
  static void newPlayer() throws Exception
  {
    // nanoTime plus a counter keeps keys unique in the run, so each test is a new player on the
    // server.
    GameManager.userKey = "test" + System.nanoTime() + "-" + (++players);
    try
    {
      // A missing store throws; there is then nothing to delete.
      RecordStore.deleteRecordStore("sdk_unread");
    }
    catch(Exception e)
    {
    }
    // the pages keep their page numbers (and the system messages) in statics: as at a program start
    set(MessageScreen.class, "sysPageIndex", new Integer(1));
    set(FriendsScreen.class, "page", new Integer(1));
    set(ItemListScreen.class, "page", new Integer(1));
    MessageScreen.sysMessages = null;
    set(LevelListScreen.class, "playerName", "");
    LevelListScreen.playerPhone = "";
  }

  private static void set(Class c, String name, Object value) throws Exception
  {
    java.lang.reflect.Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** Reply lines of a request made straight to the server for this player (to check server data). */
  static String[] ask(String path, String query) throws Exception
  {
    // The uid of the current player is added, so the reply is that player's data.
    HttpURLConnection c = (HttpURLConnection)new URL(url + "/" + path + "?" + query + "&uid=" + GameManager.userKey).openConnection();
    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
    StringBuffer sb = new StringBuffer();
    for(String line; (line = in.readLine()) != null; )
      sb.append(line).append('\n');
    in.close();
    // An empty reply gives one empty line, not an empty array.
    return sb.toString().split("\n");
  }

  /** From the title menu, the community home, then page n (a page of MainCanvas.createPage) as the menu grid opens it. */
  static Screen open(int n) throws Exception
  {
    Phone.toMenu();
    openFromTitle(3);
    // nextPage asks the canvas to build page n, as a choice in the menu grid does.
    GameManager.canvas.nextPage = n;
    idle();
    return page();
  }

  /** Frames until no page is waiting to be built and no loading box is up (the pages load in threads). */
  static void idle()
  {
    // Gives up after 20 seconds rather than hanging on a page that never loads.
    long end = System.currentTimeMillis() + 20000;
    int quiet = 0;
    // Three quiet frames in a row count as settled; any busy frame starts the count again.
    while(quiet < 3 && System.currentTimeMillis() < end)
    {
      Phone.frame();
      boolean busy = GameManager.dialogs[0] != null || MainCanvas.instance.nextPage != -1;
      quiet = busy ? 0 : quiet + 1;
      try
      {
        Thread.sleep(busy ? 5 : 15);
      }
      catch(InterruptedException e)
      {
      }
    }
  }

  /** A key in the community, then the frames until it settles. */
  static void key(int key)
  {
    Phone.press(key);
    idle();
  }

  static void keys(int key, int times)
  {
    for(int i = 0; i < times; i++)
      key(key);
  }

  static Screen page()
  {
    return GameManager.screens[0];
  }

  /** The text of the notice or question shown, or null. */
  static String notice()
  {
    return GameManager.dialogs[1] == null ? null : GameManager.dialogs[1].message;
  }

  /** From the title menu: 3 = the community home (社区), 4 = the ranking. */
  static void openFromTitle(int bar)
  {
    // At most 9 DOWNs; stops as soon as the selection is on bar.
    for(int i = 0; i < 9 && Phone.canvas.menuScreen.selection != bar; i++)
      Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    idle();
  }

  /**
   * Types a text into the chosen field of the page as a player does: FIRE opens the phone's text editor (the
   * game's TextBox; the headless phone shows no Displayable, so it is taken from MainCanvas), OK closes it.
   */
  static void type(String text) throws Exception
  {
    Phone.press(Phone.FIRE);
    // The editor is the private field box of MainCanvas.
    java.lang.reflect.Field field = MainCanvas.class.getDeclaredField("box");
    field.setAccessible(true);
    TextBox box = (TextBox)field.get(MainCanvas.instance);
    if(box == null)
      throw new IllegalStateException("no text editor");
    box.setString(text);
    // getCommands is reached by reflection, since it cannot be called from here.
    java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    Vector v = (Vector)commands.invoke(box);
    for(int i = 0; i < v.size(); i++)
      if(((Command)v.elementAt(i)).getCommandType() == Command.OK)
        MainCanvas.instance.commandAction((Command)v.elementAt(i), box);
    idle();
  }

  /** All texts of the page (its widgets, rows and links), one a line: what the player reads. */
  static String text(Screen s)
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < s.components.size(); i++)
      text((Item)s.components.elementAt(i), sb);
    return sb.toString();
  }

  private static void text(Item item, StringBuffer sb)
  {
    // Empty texts are skipped, so each line is a text the player sees.
    if(item.text.length() > 0)
      sb.append(item.text).append('\n');
    // Nested content and items are read depth first, in the order they are held.
    if(item instanceof ListItem && ((ListItem)item).content != null)
      text(((ListItem)item).content, sb);
    if(item instanceof Component)
      for(int i = 0; i < ((Component)item).items.size(); i++)
        text((Item)((Component)item).items.elementAt(i), sb);
  }
}
