package unnamed;

/** The page the message page is opened as (17: with the delete question) and the page it returns to. */
public final class Navigator
{
    /**
     * Static fields: one value shared by every page that reads them.
     */
    public static int nextScreen;
    public static int backPage;
}
