/*
 * Sends requests to the community server. get builds the URL from GameManager.serverUrl, the
 * caller's key/value pairs and GameManager.userKey, reads the whole reply and splits it into
 * lines. Every error path returns the same two-line failure reply, so callers can always read
 * index 0 and 1. fields then splits one record line at its tabs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The community server client. A request is an HTTP GET of
 * serverUrl/path?k1=v1&k2=v2&uid=userKey (values UTF-8 %XX-encoded); the reply is text/plain UTF-8,
 * one line each: code, message, then (lists) "pageCount TAB currentPage" and one record a line,
 * fields separated by tabs.
 */
public final class Net
{
    private static final String HEX = "0123456789ABCDEF";

    /** Lines of the reply; {"-1","网络错误"} when the server cannot be reached or fails. */
    public static String[] get(final String path, final String[] keyValues) {
        final StringBuffer url = new StringBuffer(GameManager.serverUrl);
        url.append('/').append(path).append('?');
        if (keyValues != null) {
            // i + 1 < length pairs each key with a value, so a trailing key with no value is
            // dropped. The '&' left after the last pair is followed by uid.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                url.append(encode(keyValues[i])).append('=').append(encode(keyValues[i + 1])).append('&');
            }
        }
        url.append("uid=").append(encode(GameManager.userKey));
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection)Connector.open(url.toString());
            conn.setRequestMethod(HttpConnection.GET);
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                // Any status other than 200 fails without reading the body.
                return failure();
            }
            in = conn.openInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[512];
            int n;
            // All chunks are collected before decoding, so a multi-byte UTF-8 character split
            // across two reads is still decoded whole.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            final String[] lines = split(new String(out.toByteArray(), "UTF-8"), '\n', true);
            // A reply with fewer than two lines has no code and message, so it counts as a
            // failure.
            if (lines.length < 2) {
                return failure();
            }
            return lines;
        }
        catch (Exception e) {
            // Any exception, from opening, reading or decoding, becomes the failure reply.
            System.out.println("Net.get " + path + ": " + e);
            return failure();
        }
        finally {
            // Each close has its own try, so a failing stream close does not skip closing the
            // connection.
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (Exception e) {}
            try {
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e) {}
        }
    }

    /** The tab-separated fields of one record line (empty fields kept). */
    public static String[] fields(final String line) {
        return split(line, '\t', false);
    }

    private static String[] failure() {
        return new String[] { "-1", "网络错误" };
    }

    /**
     * In line mode a trailing '\r' is cut and the empty piece after a final newline is dropped, so
     * "0\nok\n" gives {"0","ok"}. In field mode every piece is kept, so "a\t\tb" gives
     * {"a","","b"}.
     */
    private static String[] split(final String s, final char sep, final boolean lines) {
        final Vector parts = new Vector();
        int start = 0;
        final int len = s.length();
        for (int i = 0; i <= len; i++) {
            if (i == len || s.charAt(i) == sep) {
                int end = i;
                if (lines && end > start && s.charAt(end - 1) == '\r') {
                    end--;
                }
                // The end-of-string piece is always kept for fields. For lines it is kept only if
                // text follows the last separator.
                if (i < len || !lines || start < len) {
                    parts.addElement(s.substring(start, end));
                }
                start = i + 1;
            }
        }
        final String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * A null value becomes an empty one. Letters, digits and - _ . ~ pass through, and every other
     * UTF-8 byte becomes %XX, so a space is %20 and "é" (bytes C3 A9) is %C3%A9.
     */
    private static String encode(final String s) {
        if (s == null) {
            return "";
        }
        final byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e) {
            // If UTF-8 is unavailable, the text is returned unencoded.
            return s;
        }
        final StringBuffer sb = new StringBuffer(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF undoes Java's signed bytes, so b >> 4 stays within 0..15 and indexes HEX.
            final int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                sb.append((char)b);
            }
            else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
            }
        }
        return sb.toString();
    }
}
