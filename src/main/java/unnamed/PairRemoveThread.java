package unnamed;

final class PairRemoveThread extends Thread
{
    private PairPanel panel;
    
    PairRemoveThread(final PairPanel panel) {
        this.panel = panel;
    }
    
    public final void run() {
        PairPanel.lock(this.panel);
        this.panel.items.removeElement(this.panel.first);
        this.panel.items.removeElement(this.panel.second);
        this.panel.refresh();
        this.panel.select(this.panel.second);
        this.panel.second.selected = true;
        if (this.panel.first != null) {
            this.panel.first.selected = false;
        }
        this.panel.second.refreshView();
        AppState.closeLoading();
    }
}
