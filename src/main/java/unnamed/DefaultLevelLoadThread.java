package unnamed;

final class DefaultLevelLoadThread extends Thread
{
    private LevelListScreen screen;
    
    DefaultLevelLoadThread(final LevelListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        final String suffix = "0";
        final MissionInfo defaultMission = GameManager.requestLevel(LevelListScreen.getPlayerKey(this.screen), this.screen.nameInput.text.trim(), LevelListScreen.playerPhone, suffix);
        GameManager.hideLoading();
        if (defaultMission != null) {
            if ("0".equals(defaultMission.caption)) {
                GameManager.levelTitle = defaultMission.title;
                GameManager.prepare();
                GameManager.levelId = suffix;
                System.out.println("....................levelId:" + suffix);
                GameManager.levelLoader.load(suffix);
                return;
            }
            if ("3001".equals(defaultMission.caption)) {
                LevelListScreen.showMessage(this.screen, defaultMission.subtitle);
                return;
            }
            GameManager.showError(defaultMission.subtitle);
            return;
        }
    }
}
