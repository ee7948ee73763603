package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game's door into the community. The game's screens call it in their community states
 * (MenuScreen 98, 9, 10; GameScreen 41): they hand it their keys and the Graphics of each frame,
 * and go back when it is finished (the player chose 返回游戏). It is also the game's LevelLoader:
 * a challenge level is started on the game thread by loading its map as a map change of a script
 * does.
 */
public final class Renderer implements LevelLoader
{
    /**
     * One instance, made on first use.
     */
    private static Renderer instance;
    /** opened from a game in progress (rather than from the title) */
    private boolean fromGame;
    /** challenge level waiting to be started, or null */
    private String level;

    public static Renderer getInstance()
    {
        if (instance == null)
        {
            instance = new Renderer();
        }
        return instance;
    }

    /** After the logos: the community home. */
    public void reset()
    {
        open(0, false);
    }

    /** Title menu: the community home. */
    public void prepareFirstPage()
    {
        open(0, false);
    }

    /** Title menu: the ranking. */
    public void prepareSecondPage()
    {
        open(1, false);
    }

    /** From the game: the ranking, with the game's score handed over. */
    public void show(int score)
    {
        // The score is set before open so that the ranking's first request carries it.
        GameManager.score = score;
        open(1, true);
    }

    private void open(int page, boolean game)
    {
        fromGame = game;
        level = null;
        // Registered again on each open so that load requests reach this instance.
        GameManager.levelLoader = this;
        GameManager.open(page);
    }

    public void paint(Graphics g)
    {
        // A requested level replaces this frame's drawing and runs on the game thread. The field
        // is cleared first so the level starts only once.
        if (level != null)
        {
            String id = level;
            level = null;
            startLevel(id);
            return;
        }
        MainCanvas.instance.frame(g);
    }

    public void handleKey(int key)
    {
        MainCanvas.instance.keyPressed(key);
    }

    /** The key is taken at once, since the game asks isFinished right after it. */
    public void handleKeyNow(int key)
    {
        handleKey(key);
        // keyFrame processes the key within this call, so isFinished already reflects it.
        MainCanvas.instance.keyFrame();
    }

    public boolean isFinished()
    {
        return GameManager.finished;
    }

    /** The level thread's request; the game thread starts the level at the next frame. */
    public void load(String levelId)
    {
        // Only stores the id; the game state is changed later, in paint.
        level = levelId;
    }

    /**
     * Loads the map of the level (its id is the map number) as a script's map change does
     * (GameScreen, script event 3); from the title a new game is set up first.
     */
    private static final int LEVEL_START_X = 120;

    private void startLevel(String id)
    {
        if (!fromGame)
        {
            HudScreen.game.gameScreen.resetGame();
            // the story's opening moves to its own map before its first gate: it goes on after its
            // last map change (the hero is still shown), so the level keeps the level's map
            InstructionLoader story = HudScreen.mainScript;
            // The loop stops at the first event whose gate is 0 or more, so such an event must
            // exist. index ends just after the last type 3 event before it. Example: types 1, 3,
            // 2, 3 and then a gate give index 4.
            for (int i = 0; story.events[i].gate < 0; i++)
            {
                if (story.events[i].type == 3)
                {
                    story.index = i + 1;
                }
            }
        }
        // The id must be a decimal number; parseInt throws otherwise.
        HudScreen.currentMapId = Integer.parseInt(id);
        HudScreen.arrivalX = LEVEL_START_X;   // the hero drops in near the map's left end, clear of its portal
        HudScreen.arrivalY = 0;
        HudScreen.arrivalFacing = 1;
        HudScreen.game.loadingScreen.enterScene(HudScreen.game.screen, (byte)3, (byte)0);
    }
}
