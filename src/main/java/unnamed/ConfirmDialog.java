package unnamed;

/** The question before a message of the list is deleted. */
final class ConfirmDialog extends Action
{
    private MessageScreen screen;

    ConfirmDialog(MessageScreen screen)
    {
        this.screen = screen;
    }

    public final void onConfirm()
    {
        // Only 确定 deletes; 取消 just closes the box.
        if (choice == 1)
        {
            MessageScreen.deleteSelected(screen);
        }
    }
}
