package unnamed;

final class ReloadThread extends Thread
{
    private MessageScreen screen;

    ReloadThread(MessageScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // While messages is null, removeMessage returns early.
        MessageScreen.messages = null;
        MessageScreen.reloadAll();

        screen.components.removeElement(screen.myMsgList);
        screen.components.removeElement(screen.sysMsgList);
        screen.buildMyMessages();
        screen.addComponent(screen.myMsgList);
        if (screen.sysMsgList != null) {
            screen.sysMsgList.focused = false;
        }
        // After the rebuild, focus lands on the my-messages list, and the loading indicator is
        // hidden last.
        screen.myMsgList.focused = true;
        screen.myMsgList.show();
        GameManager.hideLoading();
    }
}
