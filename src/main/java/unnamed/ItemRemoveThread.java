package unnamed;

final class ItemRemoveThread extends Thread
{
    private ItemListScreen screen;
    
    ItemRemoveThread(final ItemListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        ItemListScreen.lock(this.screen);
        this.screen.components.removeElement(this.screen.item);
        ItemListScreen.unlock(this.screen);
        this.screen.select(this.screen.item);
        this.screen.item.focused = true;
        this.screen.item.refreshView();
        GameManager.hideLoading();
    }
}
