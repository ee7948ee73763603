/*
 * Requests the fixed level "0" for the player on a background thread, then hides the loading
 * overlay. Reply code "0" prepares the game and loads the level. Code "3001" shows the reply
 * message on the list screen. Any other code shows it as an error. A null reply only hides the
 * overlay.
 */
package unnamed;

final class DefaultLevelLoadThread extends Thread
{
    private LevelListScreen screen;
    
    DefaultLevelLoadThread(final LevelListScreen screen) {
        this.screen = screen;
    }
    
    public final void run() {
        final String levelId = "0";
        final MissionInfo reply = GameManager.requestLevel(LevelListScreen.getPlayerKey(this.screen), this.screen.nameInput.text.trim(), LevelListScreen.playerPhone, levelId);
        GameManager.hideLoading();
        if (reply != null) {
            if ("0".equals(reply.code)) {
                GameManager.levelTitle = reply.title;
                // prepare runs before levelId is stored and the loader is started.
                GameManager.prepare();
                GameManager.levelId = levelId;
                System.out.println("....................levelId:" + levelId);
                GameManager.levelLoader.load(levelId);
                return;
            }
            if ("3001".equals(reply.code)) {
                LevelListScreen.showMessage(this.screen, reply.message);
                return;
            }
            GameManager.showError(reply.message);
            return;
        }
    }
}
