package unnamed;

final class LevelLoadThread extends Thread
{
    private LevelListScreen screen;
    
    LevelLoadThread(final LevelListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        final String suffix = ((TextBlock)LevelListScreen.levels.elementAt(this.screen.selectedIndex)).suffix;
        final MissionInfo mission = GameManager.requestLevel(LevelListScreen.getPlayerKey(this.screen), this.screen.nameInput.text.trim(), LevelListScreen.playerPhone, suffix);
        GameManager.hideLoading();
        if (mission != null) {
            if ("0".equals(mission.caption)) {
                GameManager.levelTitle = mission.title;
                GameManager.prepare();
                GameManager.levelId = suffix;
                System.out.println("....................levelId:" + suffix);
                GameManager.levelLoader.load(suffix);
                return;
            }
            if ("3001".equals(mission.caption)) {
                LevelListScreen.showMessage(this.screen, mission.subtitle);
                return;
            }
            GameManager.showError(mission.subtitle);
            return;
        }
    }
}
