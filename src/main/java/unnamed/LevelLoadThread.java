package unnamed;

final class LevelLoadThread extends Thread
{
    private LevelListScreen screen;
    
    LevelLoadThread(final LevelListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        final String suffix = ((TextBlock)LevelListScreen.levels.elementAt(this.screen.selectedIndex)).suffix;
        final MissionInfo mission = AppState.requestLevel(LevelListScreen.getPlayerKey(this.screen), this.screen.nameInput.text.trim(), LevelListScreen.playerPhone, suffix);
        AppState.closeLoading();
        if (mission != null) {
            if ("0".equals(mission.caption)) {
                AppState.levelTitle = mission.title;
                AppState.prepare();
                AppState.levelId = suffix;
                System.out.println("....................levelId:" + suffix);
                AppState.levelLoader.load(suffix);
                return;
            }
            if ("3001".equals(mission.caption)) {
                LevelListScreen.showMessage(this.screen, mission.subtitle);
                return;
            }
            AppState.showError(mission.subtitle);
            return;
        }
    }
}
