/*
 * Reloads the item page, replaces the list component with a newly built one, focuses and shows it,
 * then hides the loading overlay.
 */
package unnamed;

final class ItemRemoveThread extends Thread
{
    private ItemListScreen screen;
    
    ItemRemoveThread(final ItemListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        ItemListScreen.loadPage(this.screen);
        this.screen.components.removeElement(this.screen.list);
        ItemListScreen.buildList(this.screen);
        this.screen.addComponent(this.screen.list);
        this.screen.list.focused = true;
        this.screen.list.show();
        GameManager.hideLoading();
    }
}
