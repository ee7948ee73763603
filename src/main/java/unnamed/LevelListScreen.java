package unnamed;

import java.util.Vector;

/**
 * 挑战: the challenge levels. The player types a name (and may give a phone number), then
 * chooses a level (LevelLoadThread) or 快速挑战, the default level "0" (DefaultLevelLoadThread).
 * The game starts the level through GameManager.levelLoader.
 */
public final class LevelListScreen extends Screen
{
    /** the levels (TextBlock) */
    public static Vector levels;
    public static String playerPhone = "";
    private static String playerName = "";
    /** the level chosen, an index of `levels` */
    public int selectedIndex;
    public TextField nameInput;
    private TextField phoneInput;
    private String playerKey;
    private Component form;
    private Item hint;
    private Button quick;
    private int firstLevel;

    public LevelListScreen()
    {
        screenType = 2;
        title = "挑战";
        playerKey = GameManager.userKey;
        levels = GameManager.fetchLevels();
        form = new Component();
        form.setBounds(x, top, width, height);
        form.cycle = false;
        form.wrap = true;
        form.indent = 4;
        form.padY = 4;
        form.spacing = 4;
        nameInput = new TextField("名字:", font, width - 12);
        nameInput.setWidth(font.stringWidth("啊啊啊啊啊啊啊啊") + 8);
        nameInput.text = playerName;
        phoneInput = new TextField("手机:", font, width - 12);
        phoneInput.setWidth(font.stringWidth("12332123432") + 8);
        phoneInput.text = playerPhone;
        form.add(nameInput);
        form.selectables.addElement(nameInput);
        form.add(phoneInput);
        form.selectables.addElement(phoneInput);
        hint = form.addText("", 0xCC0000);
        firstLevel = form.selectables.size();
        for (int i = 0; i < levels.size(); i++)
        {
            TextBlock level = (TextBlock)levels.elementAt(i);
            ListMenu text = rowMenu(width - 8);
            text.addText(level.name, 0x1E6FB0);
            text.add(new Item(0xE03C31, level.difficulty, text.theme));
            text.addLines(level.note, 0x606060);
            ListItem row = new ListItem();
            row.width = width - 8;
            text.layout(0);
            row.setContent(text);
            form.add(row);
            form.selectables.addElement(row);
        }
        if (levels.size() == 0)
        {
            form.addText("暂无挑战关卡", 0x808080);
        }
        quick = new Button("快速挑战", font);
        quick.newLine = true;
        form.add(quick);
        form.selectables.addElement(quick);
        setRoot(form);
        form.select(0);
    }

    public final void onCommand(Object source, int index)
    {
        if (source != form)
        {
            return;
        }
        Item chosen = form.getSelected();
        if (chosen == nameInput)
        {
            GameManager.canvas.editText((byte)6);
        }
        else if (chosen == phoneInput)
        {
            GameManager.canvas.editText((byte)3);
        }
        else if (chosen == quick)
        {
            start(new DefaultLevelLoadThread(this));
        }
        else if (chosen instanceof ListItem)
        {
            selectedIndex = index - firstLevel;
            start(new LevelLoadThread(this));
        }
    }

    private void start(Thread request)
    {
        playerName = nameInput.text;
        playerPhone = phoneInput.text.trim();
        hint.text = "";
        GameManager.showLoading();
        request.start();
    }

    static String getPlayerKey(LevelListScreen screen)
    {
        return screen.playerKey;
    }

    /** The server refused (3001): its message is shown above the levels. */
    static void showMessage(LevelListScreen screen, String text)
    {
        screen.hint.text = text;
        screen.hint.width = screen.hint.font.stringWidth(text);
    }
}
