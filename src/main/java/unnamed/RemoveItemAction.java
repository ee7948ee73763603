package unnamed;

final class RemoveItemAction extends Action
{
    private MenuScreen2 screen;
    
    RemoveItemAction(final MenuScreen2 screen) {
        this.screen = screen;
    }
    
    public final void onConfirm() {
        if (this.kind == 1 && GameManager.requestRemove(MenuScreen2.target.id)) {
            this.screen.items.removeElementAt(this.screen.current.selectedIndex);
            this.screen.current.refresh();
            if (this.screen.items.size() == 0) {
                MenuScreen2.refresh(this.screen);
                this.screen.onConfirm();
            }
        }
    }
}
