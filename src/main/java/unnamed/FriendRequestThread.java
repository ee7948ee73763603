package unnamed;

/** Asks the server to add the player with the phone number or nickname typed in AddFriendScreen. */
final class FriendRequestThread extends Thread
{
    private AddFriendScreen screen;

    FriendRequestThread(AddFriendScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        // Both fields are trimmed before they are sent. The loading box goes away whether or not
        // the request succeeded.
        boolean added = GameManager.requestFriend(screen.phoneField.text.trim(), screen.nicknameField.text.trim());
        GameManager.hideLoading();
        if (added)
        {
            // Page 5 is the friends page, which FriendsScreen also uses to turn pages. Opening it
            // again shows the new friend.
            GameManager.canvas.nextPage = 5;
        }
    }
}
