package unnamed;

final class ItemRemoveThread extends Thread
{
    private ItemListScreen screen;
    
    ItemRemoveThread(final ItemListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        ItemListScreen.lock(this.screen);
        this.screen.items.removeElement(this.screen.item);
        ItemListScreen.unlock(this.screen);
        this.screen.select(this.screen.item);
        this.screen.item.selected = true;
        this.screen.item.refreshView();
        AppState.closeLoading();
    }
}
