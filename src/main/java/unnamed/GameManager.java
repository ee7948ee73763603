package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The community's state and its server calls. Every request goes through Net.get; its reply is
 * code, message, (lists:) pageCount TAB currentPage, then one record a line. A failed request
 * tells the player (showError).
 */
public final class GameManager
{
    /** [0] the page shown, [1] the menu popup over it */
    public static Screen[] screens = new Screen[2];
    /** [0] the loading box, [1] a question or notice */
    public static Action[] dialogs = new Action[2];
    /** who opens pages (nextPage) and text editors (editText) */
    public static MainCanvas canvas = MainCanvas.instance;
    /** menu entries that can be chosen: 排行 成就 挑战 好友 动态 消息 逛逛 设置 (逛逛 and 设置 have no page) */
    public static boolean[] menuEnabled = { true, true, true, true, true, true, false, false };
    /** the "new" badge of unread messages */
    public static Image newBadge = createIcon();
    /** pages of the last list, and the page the server sent (it keeps the page inside 1..pageCount) */
    public static int pageCount, currentPage;
    /** the message line of the last reply */
    public static String message = "";
    /** the challenge level started */
    public static String levelTitle, levelId;
    public static LevelLoader levelLoader;
    /** the game's MIDlet: application properties and the phone's text editor */
    public static MIDlet midlet;
    /** community server; SDK-Server (application property) or sdk.server (system property) replace it */
    public static String serverUrl = "http://127.0.0.1:8765/sdk";
    /** the player's key, made on the first run and kept in the record store "sdk_user" */
    public static String userKey = loadUserKey();
    /** score handed over by the game, -1 none */
    public static int score = -1;
    /** the player went back to the game */
    public static boolean finished;

    /** Opens the community on a page. */
    public static void open(int page)
    {
        // The system property wins over the application property. An empty value keeps the current
        // serverUrl.
        String url = System.getProperty("sdk.server");
        if (url == null && midlet != null)
        {
            url = midlet.getAppProperty("SDK-Server");
        }
        if (url != null && url.length() > 0)
        {
            serverUrl = url;
        }
        // prepare sets nextPage to -1, so it has to run before the requested page is set.
        prepare();
        finished = false;
        canvas.nextPage = page;
    }

    /** Back to the game (返回游戏). */
    public static void close()
    {
        prepare();
        finished = true;
    }

    /** Takes the community off the screen before the game runs a level. */
    public static void prepare()
    {
        screens[0] = null;
        screens[1] = null;
        dialogs[0] = null;
        dialogs[1] = null;
        // -1 for both means that no page is open or waiting.
        canvas.nextPage = -1;
        canvas.page = -1;
    }

    public static void showLoading()
    {
        Action box = new Action();
        // With no button, the box stays until hideLoading clears dialogs[0].
        box.buttons = 0;
        box.setMessage("加载中...");
        dialogs[0] = box;
    }

    public static void hideLoading()
    {
        dialogs[0] = null;
    }

    public static void showError(String text)
    {
        notice(text);
    }

    /** A box with the text and 确定. */
    private static void notice(String text)
    {
        Action box = new Action();
        // A notice replaces any question or notice already in dialogs[1].
        box.buttons = 1;
        box.setMessage(text);
        dialogs[1] = box;
    }

    // ---- requests -------------------------------------------------------------------------

    /** A request; keeps the reply's message line. */
    private static String[] call(String path, String[] keyValues)
    {
        String[] reply = Net.get(path, keyValues);
        // The message line is kept for every reply, successful or not.
        message = reply[1];
        return reply;
    }

    /** True for code 0; otherwise the player is told the reply's message. */
    private static boolean ok(String[] reply)
    {
        // The code is compared as text: only exactly "0" succeeds.
        if ("0".equals(reply[0]))
        {
            return true;
        }
        showError(reply[1]);
        return false;
    }

    /** The records of a list reply as field arrays; sets pageCount and currentPage. */
    private static Vector list(String path, String[] keyValues, int page)
    {
        String[] reply = call(path, keyValues);
        Vector rows = new Vector();
        // These are reset before the check, so a failed request leaves 0 pages and the page that
        // was asked for.
        pageCount = 0;
        currentPage = page;
        if (!ok(reply))
        {
            return rows;
        }
        // reply[2] is the page line and the records start at index 3. A reply with only a code and
        // a message gives no rows.
        if (reply.length > 2)
        {
            String[] p = Net.fields(reply[2]);
            pageCount = toInt(p[0]);
            // When the server sends only pageCount, the page that was asked for is kept.
            currentPage = p.length > 1 ? toInt(p[1]) : page;
        }
        for (int i = 3; i < reply.length; i++)
        {
            rows.addElement(Net.fields(reply[i]));
        }
        return rows;
    }

    private static String field(String[] f, int i)
    {
        // Missing trailing fields read as "", so short records never throw.
        return i < f.length ? f[i] : "";
    }

    private static int toInt(String s)
    {
        try
        {
            // Empty, non-numeric or null input gives 0, because the NullPointerException from trim
            // is caught too.
            return Integer.parseInt(s.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * The record fields are in this order: id, level, extra, time, detail, name.
     */
    private static Vector messages(Vector rows)
    {
        Vector out = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            String[] f = (String[])rows.elementAt(i);
            SysMessage m = new SysMessage();
            m.id = field(f, 0);
            m.level = toInt(field(f, 1));
            m.extra = field(f, 2);
            m.time = field(f, 3);
            m.detail = field(f, 4);
            m.name = field(f, 5);
            out.addElement(m);
        }
        return out;
    }

    /** My messages, one page. */
    public static Vector fetchMyMessages(int page, int size)
    {
        return messages(list("msg/mine", new String[] { "page", "" + page, "size", "" + size }, page));
    }

    /** System messages: the latest ones, or (more) a page of the earlier ones. */
    public static Vector fetchSystemMessages(int page, int size, boolean more)
    {
        return messages(list("msg/system", new String[] { "page", "" + page, "size", "" + size, "more", more ? "1" : "0" }, page));
    }

    /** Deletes a message on the server. */
    public static boolean deleteMessage(String id)
    {
        return ok(call("msg/delete", new String[] { "id", id }));
    }

    /** Sends a message to the player `to`; the server's answer is shown. */
    public static boolean sendMessage(String to, String text)
    {
        String[] reply = call("msg/send", new String[] { "to", to, "text", text });
        if (ok(reply))
        {
            // On success the server's message line is shown. On failure ok has already shown the
            // error.
            notice(reply[1]);
            return true;
        }
        return false;
    }

    /** Asks to start a challenge level: the reply's code, message and the level title. */
    public static MissionInfo requestLevel(String key, String name, String phone, String level)
    {
        String[] reply = call("level/start", new String[] { "key", key, "name", name, "phone", phone, "level", level });
        MissionInfo info = new MissionInfo();
        // ok is not used here, so no error box appears. The caller checks code and message itself.
        info.code = reply[0];
        info.message = reply[1];
        info.title = reply.length > 2 ? reply[2] : "";
        return info;
    }

    /** The challenge levels: id, name, note, difficulty. */
    public static Vector fetchLevels()
    {
        // Only one page of 20 is asked for. It still sets pageCount and currentPage like the other
        // lists.
        Vector rows = list("level/list", new String[] { "page", "1", "size", "20" }, 1);
        Vector out = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            String[] f = (String[])rows.elementAt(i);
            TextBlock t = new TextBlock();
            t.id = field(f, 0);
            t.name = field(f, 1);
            t.note = field(f, 2);
            t.difficulty = field(f, 3);
            out.addElement(t);
        }
        return out;
    }

    /** One page of friends: id, title = nickname, description = signature, phone, bestScore. */
    public static Vector fetchFriends(int page, int size)
    {
        Vector rows = list("friend/list", new String[] { "page", "" + page, "size", "" + size }, page);
        Vector out = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            String[] f = (String[])rows.elementAt(i);
            MissionInfo m = new MissionInfo();
            // A non-numeric id becomes 0.
            m.id = toInt(field(f, 0));
            m.title = field(f, 1);
            m.description = field(f, 2);
            m.phone = field(f, 3);
            m.bestScore = field(f, 4);
            out.addElement(m);
        }
        return out;
    }

    /** Removes a friend. */
    public static boolean removeFriend(int id)
    {
        return ok(call("friend/remove", new String[] { "id", "" + id }));
    }

    /** Adds the player with this phone number or nickname as a friend; the server's answer is shown. */
    public static boolean requestFriend(String phone, String nick)
    {
        String[] reply = call("friend/request", new String[] { "phone", phone, "nick", nick });
        if (ok(reply))
        {
            notice(reply[1]);
            return true;
        }
        return false;
    }

    /**
     * A page of the ranking (tab 0 everybody, 1 friends): rank, score, nickname.
     * A score handed over by the game (>= 0) is sent with it.
     */
    public static Vector fetchRanks(int tab, int page, int size, int handedScore)
    {
        // A score of -1 means none, so the score key is left out.
        String[] kv = handedScore >= 0
            ? new String[] { "tab", "" + tab, "page", "" + page, "size", "" + size, "score", "" + handedScore }
            : new String[] { "tab", "" + tab, "page", "" + page, "size", "" + size };
        Vector rows = list("rank/list", kv, page);
        Vector out = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            String[] f = (String[])rows.elementAt(i);
            ResourceKey r = new ResourceKey();
            r.rank = field(f, 0);
            r.score = field(f, 1);
            r.nickname = field(f, 2);
            out.addElement(r);
        }
        return out;
    }

    /** A page of achievements: label, reached, points, text = what to do, progress. */
    public static Vector fetchAchievements(int page, int size)
    {
        Vector rows = list("achieve/list", new String[] { "page", "" + page, "size", "" + size }, page);
        Vector out = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            String[] f = (String[])rows.elementAt(i);
            ItemEntry e = new ItemEntry();
            e.label = field(f, 0);
            // Only an exact "1" counts as reached.
            e.reached = "1".equals(field(f, 1));
            e.points = toInt(field(f, 2));
            e.text = field(f, 3);
            e.progress = field(f, 4);
            out.addElement(e);
        }
        return out;
    }

    // ---- local ----------------------------------------------------------------------------

    private static String loadUserKey()
    {
        RecordStore rs = null;
        try
        {
            // true creates the store when it does not exist yet.
            rs = RecordStore.openRecordStore("sdk_user", true);
            if (rs.getNumRecords() > 0)
            {
                // The first record added to a new store gets id 1.
                return new String(rs.getRecord(1), "UTF-8");
            }
            // The key is "u", the time in base 36, then 24 random bits. The mask keeps the random
            // part non-negative, so it has no minus sign and is at most "9zldr".
            String key = "u" + Long.toString(System.currentTimeMillis(), 36)
                + Integer.toString(new Random().nextInt() & 0xFFFFFF, 36);
            byte[] b = key.getBytes("UTF-8");
            rs.addRecord(b, 0, b.length);
            return key;
        }
        catch (Exception e)
        {
            // This key is not saved, so a new one is made on each run while the store fails.
            return "u" + Long.toString(System.currentTimeMillis(), 36);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    // The store is closed on every path, including the early return.
                    rs.closeRecordStore();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    private static Image createIcon()
    {
        Font f = Fonts.smallFont;
        // The badge is the glyph's width plus 6 px, and one line of the font high.
        Image img = Image.createImage(f.stringWidth("新") + 6, f.getHeight());
        Graphics g = img.getGraphics();
        // The image is filled white first. The white left outside the red rounded rectangle is
        // cleared below.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(0xE03C31);
        g.fillRoundRect(0, 0, img.getWidth(), img.getHeight(), 6, 6);
        g.setColor(0xFFFFFF);
        g.setFont(f);
        g.drawString("新", img.getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < rgb.length; i++)
        {
            // Only white pixels in the two outer columns on each side are cleared. The glyph is
            // centred with 3 px of margin each side, so its white stays.
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF && (i % img.getWidth() < 2 || i % img.getWidth() >= img.getWidth() - 2))
            {
                rgb[i] = 0;   // the corners outside the badge
            }
        }
        // true keeps the alpha, so the cleared corners are transparent.
        return Image.createRGBImage(rgb, img.getWidth(), img.getHeight(), true);
    }
}
