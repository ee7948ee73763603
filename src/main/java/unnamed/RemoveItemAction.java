package unnamed;

final class RemoveItemAction extends Action
{
    private FriendsScreen screen;
    
    RemoveItemAction(final FriendsScreen screen) {
        this.screen = screen;
    }
    
    public final void onConfirm() {
        if (this.kind == 1 && GameManager.requestRemove(FriendsScreen.target.id)) {
            this.screen.items.removeElementAt(this.screen.current.selectedIndex);
            this.screen.current.removeSelected();
            if (this.screen.items.size() == 0) {
                FriendsScreen.refresh(this.screen);
                this.screen.onConfirm();
            }
        }
    }
}
