package unnamed;

final class PairRemoveThread extends Thread
{
    private PairPanel panel;
    
    PairRemoveThread(final PairPanel panel) {
        this.panel = panel;
    }
    
    public final void run() {
        PairPanel.loadRanks(this.panel);
        this.panel.components.removeElement(this.panel.first);
        this.panel.components.removeElement(this.panel.second);
        this.panel.refresh();
        this.panel.addComponent(this.panel.second);
        this.panel.second.focused = true;
        if (this.panel.first != null) {
            this.panel.first.focused = false;
        }
        this.panel.second.show();
        GameManager.hideLoading();
    }
}
