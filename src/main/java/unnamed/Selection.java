package unnamed;

/** What the message page (16) shows: the message and where it comes from. */
public final class Selection
{
    public static SysMessage message;
    /** 0 = one of my messages, 1 = a system message, 2 = a new message to message.name */
    public static int mode;
}
