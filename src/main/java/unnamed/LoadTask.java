package unnamed;

/** Loads the system messages (latest, or a page of the earlier ones) and shows them. */
final class LoadTask extends Thread
{
    private MessageScreen screen;

    LoadTask(MessageScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        boolean inList = screen.sysMsgList != null && screen.sysMsgList.focused;
        MessageScreen.loadPageData(screen);
        screen.components.removeElement(screen.myMsgList);
        screen.components.removeElement(screen.sysMsgList);
        MessageScreen.refreshSysMessages(screen);
        screen.addComponent(screen.sysMsgList);
        if (screen.myMsgList != null)
        {
            screen.myMsgList.focused = false;
        }
        // paging inside the list keeps the focus there; from the tab bar it stays on the tabs
        screen.sysMsgList.focused = inList;
        if (inList)
        {
            screen.sysMsgList.show();
        }
        GameManager.hideLoading();
    }
}
