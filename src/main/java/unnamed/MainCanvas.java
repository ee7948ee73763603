package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * The community's engine. It runs inside the game canvas: Renderer hands it the keys and the
 * Graphics of each frame. It keeps the keys of the frame, hands them to the box, the menu popup
 * or the page on top, builds the page asked for in `nextPage` (in a thread of its own, behind
 * the loading box) and paints the page, the popup and the boxes.
 */
public final class MainCanvas implements Runnable, CommandListener
{
    public static final MainCanvas instance = new MainCanvas();

    /** key of this frame as a game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), 99 left soft key, 98 right soft key, 0 none */
    public int altKey;
    /** key held in this frame (keys come one frame each, so the same key) */
    public int inputKey;
    public int pointerX, pointerY;
    /** y of a tap not handled yet, -1 none */
    public int touchPending = -1;
    /** the Graphics of the frame */
    public Graphics graphics;
    public int screenWidth = 240, screenHeight = 240;
    /** page to open on the next frame, -1 none */
    public int nextPage = -1;
    /** page shown */
    public int page = -1;
    private int building = -1;

    private TextBox box;
    private TextField field;
    private Component form;
    private final Command ok = new Command("确定", Command.OK, 1);
    private final Command cancel = new Command("取消", Command.BACK, 1);

    /** A key of the game (after HudScreen.setKey): 2/8/4/6/5 arrows and fire, -6/-7 soft keys. */
    public void keyPressed(int key)
    {
        int action;
        switch (key)
        {
        case Canvas.KEY_NUM2: action = Canvas.UP; break;
        case Canvas.KEY_NUM8: action = Canvas.DOWN; break;
        case Canvas.KEY_NUM4: action = Canvas.LEFT; break;
        case Canvas.KEY_NUM6: action = Canvas.RIGHT; break;
        case Canvas.KEY_NUM5: action = Canvas.FIRE; break;
        case -6: action = 99; break;
        case -7: action = 98; break;
        default: return;
        }
        altKey = action;
        inputKey = action;
    }

    /** One frame: keys, page change, painting. */
    public void frame(Graphics g)
    {
        graphics = g;
        update();
        paint(g);
        altKey = 0;
        inputKey = 0;
    }

    /** The keys of the frame taken at once, without painting (Renderer.release). */
    public void keyFrame()
    {
        update();
        altKey = 0;
        inputKey = 0;
    }

    private void update()
    {
        if (GameManager.dialogs[0] != null)
        {
            return;
        }
        if (GameManager.dialogs[1] != null)
        {
            GameManager.dialogs[1].update();
        }
        else if (GameManager.screens[1] != null)
        {
            GameManager.screens[1].update();
        }
        else if (GameManager.screens[0] != null)
        {
            GameManager.screens[0].update();
        }
        if (nextPage != -1 && GameManager.dialogs[0] == null)
        {
            building = nextPage;
            nextPage = -1;
            GameManager.showLoading();
            new Thread(this).start();
        }
    }

    /** Builds the page `building` and puts it in place of the old one. */
    public void run()
    {
        try
        {
            Screen s = createPage(building);
            if (s != null)
            {
                Screen old = GameManager.screens[0];
                if (old != null)
                {
                    old.deactivate();
                    old.onExit();
                    old.release();
                }
                GameManager.screens[1] = null;
                GameManager.screens[0] = s;
                page = building;
                s.onShow();
            }
        }
        finally
        {
            GameManager.hideLoading();
        }
    }

    private static Screen createPage(int id)
    {
        switch (id)
        {
        case 0: return new NewsScreen();
        case 1: return new PairPanel();
        case 2: return new ItemListScreen();
        case 3: return new LevelListScreen();
        case 4: return new AddFriendScreen();
        case 5: return new FriendsScreen();
        case 6: return new MessageScreen();
        case 16:
        case 17: return new MessageDetailScreen(id);
        default: return null;   // 7 逛逛, 8 设置: switched off (GameManager.menuEnabled)
        }
    }

    private void paint(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        Action loadingBox = GameManager.dialogs[0];   // once: the page thread may clear it meanwhile
        boolean loading = loadingBox != null;
        Screen s = GameManager.screens[0];
        if (s == null || loading)
        {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        else
        {
            s.paint(g);
            if (GameManager.screens[1] != null)
            {
                GameManager.screens[1].paint(g);
            }
            if (GameManager.dialogs[1] != null)
            {
                GameManager.dialogs[1].paint(g);
            }
        }
        if (loading)
        {
            loadingBox.paint(g);
        }
    }

    /**
     * Opens the phone's text editor for the chosen TextField of the page: 3 a phone number,
     * 6 a name (8 characters), otherwise a text. OK writes the text back and chooses the form's default button.
     */
    public void editText(byte kind)
    {
        Screen s = GameManager.screens[0];
        if (s == null || s.root == null || !(s.root.getSelected() instanceof TextField) || GameManager.midlet == null)
        {
            return;
        }
        form = s.root;
        field = (TextField)form.getSelected();
        box = new TextBox(field.label, field.text, kind == 3 ? 11 : kind == 6 ? 8 : 100,
                          kind == 3 ? javax.microedition.lcdui.TextField.PHONENUMBER : javax.microedition.lcdui.TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        Display.getDisplay(GameManager.midlet).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == ok)
        {
            field.text = box.getString().trim();
            form.chooseDefault();
        }
        Display.getDisplay(GameManager.midlet).setCurrent(HudScreen.game);
        box = null;
    }
}
