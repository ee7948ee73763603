/*
 * When choice 1 is confirmed and the server removal succeeds, the friend is dropped from the data
 * vector and the list together. An empty list triggers a refresh and the screen's confirm.
 */
package unnamed;

final class RemoveItemAction extends Action
{
    private FriendsScreen screen;
    
    RemoveItemAction(final FriendsScreen screen) {
        this.screen = screen;
    }
    
    public final void onConfirm() {
        if (this.choice == 1 && GameManager.removeFriend(FriendsScreen.target.id)) {
            // The vector entry is removed first, while selectedIndex still points at it.
            this.screen.friends.removeElementAt(this.screen.list.selectedIndex);
            this.screen.list.removeSelected();
            if (this.screen.friends.size() == 0) {
                FriendsScreen.refresh(this.screen);
                this.screen.onConfirm();
            }
        }
    }
}
