package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The keys of my unread messages, one record each in the record store "sdk_unread" (the server
 * marks a message new only once), and the rows the message lists share.
 */
public final class MessageStore
{
    private static final String STORE = "sdk_unread";

    /** key -> Integer record id */
    public static Hashtable loadKeys()
    {
        Hashtable keys = new Hashtable();
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(STORE, true);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            while (e.hasNextElement())
            {
                int id = e.nextRecordId();
                keys.put(new String(rs.getRecord(id), "UTF-8"), new Integer(id));
            }
            e.destroy();
        }
        catch (Exception e)
        {
            System.out.println("MessageStore.loadKeys: " + e);
        }
        finally
        {
            close(rs);
        }
        return keys;
    }

    /** Remembers the key of a message not read yet. */
    public static void markUnread(String key)
    {
        if (loadKeys().containsKey(key))
        {
            return;
        }
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(STORE, true);
            byte[] b = key.getBytes("UTF-8");
            rs.addRecord(b, 0, b.length);
        }
        catch (Exception e)
        {
            System.out.println("MessageStore.markUnread: " + e);
        }
        finally
        {
            close(rs);
        }
    }

    /** Forgets a key (the message was read or deleted). */
    public static void removeKey(int recordId)
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(STORE, true);
            rs.deleteRecord(recordId);
        }
        catch (Exception e)
        {
            System.out.println("MessageStore.removeKey: " + e);
        }
        finally
        {
            close(rs);
        }
    }

    private static void close(RecordStore rs)
    {
        try
        {
            if (rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
        }
    }

    /** The start of a message for its row in a list. */
    public static String createDetail(String detail)
    {
        if (detail == null)
        {
            return "";
        }
        return detail.length() > 24 ? detail.substring(0, 22) + "..." : detail;
    }

    /** The time line of a row, cut to the width. */
    public static String createTime(String time, int width, Font font)
    {
        if (time == null)
        {
            return "";
        }
        if (font.stringWidth(time) <= width - 4)
        {
            return time;
        }
        int n = time.length();
        while (n > 0 && font.stringWidth(time.substring(0, n) + "..") > width - 4)
        {
            n--;
        }
        return time.substring(0, n) + "..";
    }

    /** The row of an empty list. */
    public static Item createEmpty(int width, byte padY)
    {
        return createEmptyHint(width, padY, "暂无消息");
    }

    /** A row with a hint (it does nothing when chosen). */
    public static Item createEmptyHint(int width, byte padY, String hint)
    {
        ListItem row = new ListItem();
        row.type = 2;
        row.width = width;
        ListMenu menu = new ListMenu();
        menu.padX = 4;
        menu.padY = padY;
        menu.theme = Fonts.text;
        row.setContent(menu);
        menu.addLines(hint, 0x808080);
        menu.layout(0);
        row.setContent(menu);
        return row;
    }

    /** A paging row: "current/count" with the links 上一页 and 下一页 where there is such a page. */
    public static void fillPage(Component list, int screenWidth, int pageCount, int currentPage)
    {
        if (pageCount <= 1)
        {
            return;
        }
        ListItem row = new ListItem();
        row.type = 1;
        row.width = list.width;
        ListMenu menu = new ListMenu();
        menu.gap = screenWidth / 24;
        menu.padX = 4;
        menu.padY = 3;
        menu.theme = Fonts.text;
        menu.wrap = false;
        row.setContent(menu);
        menu.addText(currentPage + "/" + pageCount, 0);
        if (currentPage > 1)
        {
            Item prev = new Item(0x59A9DE, "上一页", menu.theme);
            menu.add(prev);
            menu.selectables.addElement(prev);
        }
        if (currentPage < pageCount)
        {
            Item next = new Item(0x59A9DE, "下一页", menu.theme);
            menu.add(next);
            menu.selectables.addElement(next);
        }
        menu.layout(0);
        row.setContent(menu);
        list.add(row);
    }
}
