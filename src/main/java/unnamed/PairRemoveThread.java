/*
 * Reloads rank data, takes both rank lists out of the panel, rebuilds only the friend ranks, then
 * adds, focuses and shows them. allRanks is unfocused when present, and the loading overlay is
 * hidden last.
 */
package unnamed;

final class PairRemoveThread extends Thread
{
    private PairPanel panel;
    
    PairRemoveThread(final PairPanel panel) {
        this.panel = panel;
    }
    
    public final void run() {
        PairPanel.loadRanks(this.panel);
        this.panel.components.removeElement(this.panel.allRanks);
        this.panel.components.removeElement(this.panel.friendRanks);
        this.panel.buildFriendRanks();
        this.panel.addComponent(this.panel.friendRanks);
        this.panel.friendRanks.focused = true;
        if (this.panel.allRanks != null) {
            this.panel.allRanks.focused = false;
        }
        this.panel.friendRanks.show();
        GameManager.hideLoading();
    }
}
