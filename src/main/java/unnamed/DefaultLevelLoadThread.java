package unnamed;

final class DefaultLevelLoadThread extends Thread
{
    private LevelListScreen screen;
    
    DefaultLevelLoadThread(final LevelListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        final String suffix = "0";
        final MissionInfo defaultMission = AppState.requestLevel(LevelListScreen.getPlayerKey(this.screen), this.screen.nameInput.text.trim(), LevelListScreen.playerPhone, suffix);
        AppState.closeLoading();
        if (defaultMission != null) {
            if ("0".equals(defaultMission.caption)) {
                AppState.levelTitle = defaultMission.title;
                AppState.prepare();
                AppState.levelId = suffix;
                System.out.println("....................levelId:" + suffix);
                AppState.levelLoader.load(suffix);
                return;
            }
            if ("3001".equals(defaultMission.caption)) {
                LevelListScreen.showMessage(this.screen, defaultMission.subtitle);
                return;
            }
            AppState.showError(defaultMission.subtitle);
            return;
        }
    }
}
