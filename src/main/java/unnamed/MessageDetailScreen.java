package unnamed;

/**
 * The message page. Page 16 shows Selection.message (mode 0 mine: 回复 and 删除; 1 a system
 * message; 2 a new message to a friend). Page 17 shows MessageScreen.selected with the delete
 * question already asked, and goes back to Navigator.backPage.
 */
public final class MessageDetailScreen extends Screen
{
    private SysMessage message;
    private int mode;
    private int back;
    private Component form;
    private TextField reply;
    private Button send;
    private Button delete;

    public MessageDetailScreen(int id)
    {
        screenType = 2;
        back = MainCanvas.instance.page;
        if (id == 17)
        {
            message = MessageScreen.selected;
            mode = 0;
            back = Navigator.backPage;
        }
        else
        {
            message = Selection.message;
            mode = Selection.mode;
        }
        if (back < 0)
        {
            back = 0;
        }
        title = mode == 2 ? "写消息" : mode == 1 ? "系统消息" : "消息";
        form = new Component();
        form.setBounds(x, top, width, height);
        form.cycle = false;
        form.indent = 4;
        form.padY = 4;
        form.spacing = 3;
        form.gap = 12;
        form.theme = Fonts.text;
        if (mode == 2)
        {
            form.addText("发给：" + message.extra, 0x1E6FB0);
        }
        else
        {
            form.addText(mode == 1 ? message.extra : "来自：" + message.extra, 0x1E6FB0);
            form.addText(message.time, 0x808080);
            form.addLines(message.detail, 0);
        }
        if (mode != 1)
        {
            reply = new TextField(mode == 2 ? "内容:" : "回复:", font, width - 12);
            reply.newLine = true;
            form.add(reply);
            form.selectables.addElement(reply);
            send = new Button("发送", font);
            send.newLine = true;
            form.add(send);
            form.selectables.addElement(send);
            form.setDefaultButton(send);
        }
        if (mode == 0)
        {
            delete = new Button("删除", font);
            form.add(delete);
            form.selectables.addElement(delete);
        }
        setRoot(form);
        form.select(form.selectables.size() > 0 ? 0 : -1);
        if (id == 17)
        {
            askDelete();
        }
    }

    public final void onCommand(Object source, int index)
    {
        Item chosen = form.getSelected();
        if (source != form || chosen == null)
        {
            return;
        }
        if (chosen == reply)
        {
            GameManager.canvas.editText((byte)0);
        }
        else if (chosen == send)
        {
            if (reply.text.length() > 0 && GameManager.sendMessage(message.name, reply.text))
            {
                reply.text = "";
            }
        }
        else if (chosen == delete)
        {
            askDelete();
        }
    }

    private void askDelete()
    {
        Action question = new Action()
        {
            public void onConfirm()
            {
                if (choice == 1)
                {
                    remove();
                }
            }
        };
        question.setMessage("确认删除?");
        GameManager.dialogs[1] = question;
    }

    /** Deletes the message on the server and goes back. */
    private void remove()
    {
        if (GameManager.deleteMessage(message.id))
        {
            MessageScreen.removeMessage(message);
            GameManager.canvas.nextPage = back;
        }
    }

    public final void goBack()
    {
        GameManager.canvas.nextPage = back;
    }
}
