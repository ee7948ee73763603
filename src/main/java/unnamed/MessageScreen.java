package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Screen with a send button, a two-tab bar and a message list for each tab. Focus moves down that
 * chain and back up.
 */
public final class MessageScreen extends Screen
{
    private int         yOffset;
    private Button      sendBtn;
    private Component      tabBar;

    public Component       myMsgList; 
    public Component       sysMsgList; 
    /**
     * These static paging fields drive the "my messages" list (see loadMessages), and they are
     * shared by every MessageScreen instance.
     */
    private static int   sysPageIndex=1;
    private static int   sysPageSize=10;
    private static int   sysPageCount=0;
    private static int   sysCurrentPage=0;

    public static Vector  messages;
    public static Vector sysMessages;


    private int   pageIndex=1;
    private int   pageSize=10;
    private int   pageCount,currentPage;
    public static Vector moreMessages;
    private boolean showingMore=false;
    public static SysMessage selected = null;
    private static Hashtable unreadKeys;

    public MessageScreen()
    {
        screenType = 2;
        this.title = "消息";
        // Must run before buildMyMessages, which reads messages.size() and would fail on a null
        // Vector.
        loadMessages();
        font = Fonts.text;
        yOffset = top;
        // Layout runs top to bottom. With top = 30 the button sits at 32, the tab bar at 55 and
        // the lists at 80.
        yOffset += 2;
        sendBtn = new Button("发消息",
                             Fonts.button, Fonts.button.stringWidth("发消息"));
        sendBtn.style = 1;
        // Centres the button: width 240 and button 60 gives x + 90.
        sendBtn.x = x + (width - sendBtn.width) / 2;
        sendBtn.y = yOffset;
        sendBtn.height = 21;
        sendBtn.focused = false;
        addComponent(this.sendBtn);
        yOffset += sendBtn.height;
        yOffset += 2;
        tabBar = createTabBar("我的消息", "系统消息", x, yOffset, width, 25, 6);
        yOffset += 25;
        buildMyMessages();
        addComponent(myMsgList);
        myMsgList.focused = false;
    }



    public final void buildMyMessages() {
        myMsgList = new ScrollPane();
        myMsgList.setWidth(this.width);
        myMsgList.wrap = true;
        myMsgList.focused = false;
        myMsgList.listener = this;

        // Rows are added in messages order. onCommand and deleteSelected rely on row index ==
        // index in messages.
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            SysMessage msg = (SysMessage) messages.elementAt(i);
            ListItem item;
            Item readBtn,delBtn=null;
            ListMenu menu;
            
            item = new ListItem();
            item.width = myMsgList.width;
            menu = new ListMenu();
            menu.gap = 5;
            menu.padX = 2;
            menu.padY = 2;

            menu.theme = Fonts.text;
            menu.wrap = false;

            item.setContent(menu);
            // unread messages carry an extra icon
            if(msg.level == 1){
                menu.addText(msg.extra, 0);
                ImageItem badge = new ImageItem(GameManager.newBadge);
                menu.add(badge);
                menu.addLines(MessageStore.createDetail(msg.detail), 0);
                menu.addText(MessageStore.createTime(msg.time, menu.width,menu.theme), 0);
                readBtn = menu.addText("查看", 0x59A9DE);
                // Registration order fixes content.selectedIndex in onCommand: 0 is 查看, 1 is 删除.
                // The badge is not selectable.
                menu.selectables.addElement(menu.items.lastElement());
                delBtn=new Item(0x59A9DE, "删除", menu.theme);
                menu.add(delBtn);
                // Places 删除 10 px right of 查看.
                delBtn.x=readBtn.x+readBtn.width+10;
                menu.selectables.addElement(menu.items.lastElement());
                menu.focused = false;
            }else
            {
                 menu.addText(msg.extra, 0);
                 menu.addLines(MessageStore.createDetail(msg.detail), 0);
                 menu.addText(MessageStore.createTime(msg.time,menu.width,menu.theme), 0);
                 readBtn = menu.addText("查看", 0x59A9DE);
                 menu.selectables.addElement(menu.items.lastElement());
                 delBtn=new Item(0x59A9DE,"删除", menu.theme);
                 menu.add(delBtn);
                 delBtn.x=readBtn.x+readBtn.width+10;
                 menu.selectables.addElement(menu.items.lastElement());
                 menu.focused = false;
            }
            menu.layout(0);
            item.setContent(menu);
            myMsgList.add(item);
            item.setContent(menu);
        }
        if(messages.size() == 0){
        	// The byte argument is screenWidth / 40, e.g. 6 for a 240 px screen.
        	myMsgList.add(MessageStore.createEmpty(myMsgList.width, (byte)(screenWidth / 40)));
        }else
        {
            // fillPage gets the page count and current page recorded by the last loadMessages.
            MessageStore.fillPage(myMsgList, screenWidth , sysPageCount, sysCurrentPage);
        }

        // The list fills from below the tab bar to height + BAR.
        myMsgList.setBounds(x, yOffset, width, height + BAR - yOffset);
        myMsgList.focused = false;

	}

    private void buildSysMessages() {
        sysMsgList = new ScrollPane();
        sysMsgList.setWidth(width);
        sysMsgList.wrap = true;
        sysMsgList.focused = false;
        sysMsgList.listener = this;

        ListItem item;
        ListMenu menu;

        // The chosen Vector must be non-null. The tab handler loads sysMessages before the first
        // build.
        Vector currentMessages = showingMore ? moreMessages : sysMessages;
        for (int i = 0, count = currentMessages.size(); i < count; i++) {
            SysMessage msg = (SysMessage)currentMessages.elementAt(i);
            item = new ListItem();
            item.width = sysMsgList.width;
            menu = new ListMenu();
            menu.gap = 5;
            menu.padX = 2;
            menu.padY = 2;

            menu.theme = Fonts.text;
            menu.wrap = false;
            item.setContent(menu);
            menu.addText("系统", 0);
            menu.addLines(msg.detail, 0);
            menu.addText(MessageStore.createTime(msg.time, menu.width,menu.theme), 0);
            menu.focused = false;
            menu.layout(0);
            item.setContent(menu);
            sysMsgList.add(item);
            item.setContent(menu);
        }

        if (showingMore) {
            if (moreMessages.size() == 0) {
                Item empty = MessageStore.createEmpty(sysMsgList.width, (byte)(screenWidth / 40));
                sysMsgList.add(empty);
            }
            else
            {
                MessageStore.fillPage(sysMsgList, screenWidth ,pageCount , currentPage);
            }
        } else {
            if (sysMessages.size() == 0) {
                sysMsgList.add(MessageStore.createEmptyHint(sysMsgList.width, (byte)(screenWidth / 40),"没有最新的系统消息，请点击查看更多" ));
            }
            // A type 1 row. Its label is not selectable, so selectables index 0 is 查看更多, which
            // onCommand matches by text.
            item = new ListItem();
            item.type = 1;
            item.width = sysMsgList.width;
            menu = new ListMenu();
            menu.gap = screenWidth / 40;
            menu.padX = 2;
            menu.padY = 2;
            menu.theme = Fonts.text;
            menu.wrap = false;
            item.setContent(menu);
            menu.addLabel("");
            menu.addText("查看更多" , 0x59A9DE);
            menu.selectables.addElement(menu.items.lastElement());
            item.setContent(menu);
            sysMsgList.add(item);
            item.setContent(menu);
        }

        sysMsgList.setBounds(x, yOffset, width, height + BAR - yOffset);
        sysMsgList.focused = false;

    }

    private static void loadMessages()
    {
        // Fetches page sysPageIndex. sysPageIndex then adopts the page GameManager reports, so
        // later prev/next steps start from the page actually shown.
        messages = GameManager.fetchMyMessages(sysPageIndex,sysPageSize);
        sysPageCount = GameManager.pageCount;
        sysPageIndex=sysCurrentPage = GameManager.currentPage;

        System.out.println("......handleMsgs..........1");

        unreadKeys =MessageStore.loadKeys();
        System.out.println("......handleMsgs..........2:"+unreadKeys.size());

        int len=messages.size();

        // new messages are stored locally; stored ones stay marked as unread
        for (int i=0;i<len;i++){
            SysMessage msg=(SysMessage)messages.elementAt(i);
            if (msg.level == 1){

                System.out.println("write...1:"+msg.id);
                MessageStore.markUnread(msg.id);
                System.out.println("write...2");

            }else {
                if(unreadKeys.containsKey(msg.id) ){
                    msg.level = 1;
                }
            }
        }

        // Reloaded after markUnread so the keys just written are present. markRead fails on an id
        // missing from this table.
        unreadKeys =MessageStore.loadKeys();

    }

    public final void update()
    {
        super.update();

        // While the button has focus, DOWN moves focus to the tab bar and every other key goes to
        // the button.
        if (sendBtn.focused) {
            if (MainCanvas.instance.altKey == Canvas.DOWN) {
                sendBtn.focused = false;
                tabBar.focused = true;
            } else {
                sendBtn.update();
            }
            return;
        }

        if (tabBar.focused) {
            // LEFT/RIGHT are forwarded to the tab bar. DOWN enters the list of the selected tab.
            // Other keys are ignored.
            if (MainCanvas.instance.altKey == Canvas.UP) {
                tabBar.focused = false;
                sendBtn.focused = true;
                return;
            } else if(MainCanvas.instance.altKey == Canvas.DOWN) {
                if (tabBar.selectedIndex == 0) {
                    tabBar.focused = false;
                    myMsgList.focused = true;
                    myMsgList.show();
                } else if (tabBar.selectedIndex == 1) {
                    tabBar.focused = false;
                    sysMsgList.focused = true;
                    sysMsgList.show();
                }
            } else if(MainCanvas.instance.altKey == Canvas.LEFT || MainCanvas.instance.altKey == Canvas.RIGHT) {
                tabBar.update();
            }
            return;
        }

        if(myMsgList != null && myMsgList.focused) {
            // Focus goes back to the tab bar on UP from the first row, or at once when the list is
            // empty.
            if((myMsgList.selectedIndex == 0 && MainCanvas.instance.altKey == Canvas.UP) || myMsgList.items.size() == 0 ) {
                tabBar.focused = true;
                myMsgList.focused = false;
                ((ListItem)myMsgList.getSelected()).content.focused = false;
                myMsgList.selectedIndex = -1;
                myMsgList.reflow();
                return;
            }
            myMsgList.update();
            return;
        } else if(sysMsgList != null && sysMsgList.focused) {
            if((sysMsgList.selectedIndex == 0 && MainCanvas.instance.altKey == Canvas.UP) || sysMsgList.items.size() == 0) {
                tabBar.focused = true;
                sysMsgList.focused = false;
                ((ListItem)sysMsgList.getSelected()).content.focused = false;
                sysMsgList.selectedIndex = -1;
                sysMsgList.reflow();
                return;
            }
            sysMsgList.update();
            return;
        }
    }

    public final void onCommand(Object source, int index)
    {
        super.onCommand(source, index);

        // Cleared on every command, so selected only holds a message chosen by this command.
        selected = null;

        if (source == myMsgList) {
            Item selectedItem = myMsgList.getSelected();
            switch (selectedItem.type) {
                case 0: {
                    ListItem listItem = ((ListItem)myMsgList.getSelected());
                    // Valid because list rows match messages by index.
                    selected =(SysMessage) messages.elementAt(myMsgList.selectedIndex);
                if (selected.level == 1) {
                    if (listItem.content.selectedIndex == 0) {
                        // Marks the message read locally before leaving, so it shows without the
                        // badge once the list is rebuilt.
                        markRead(selected.id);
                        selected.level = 0;
                        Selection.message = selected;
                        // Mode 0 opens page 16 for a personal message. System messages use mode 1.
                        Selection.mode = 0;
                        GameManager.canvas.nextPage = 16;
                    } else if (listItem.content.selectedIndex == 1) {
                        markRead(selected.id);
                        selected.level = 0;
                        Navigator.nextScreen = 17;
                        Navigator.backPage = 6;
                        GameManager.canvas.nextPage = 17;
                    } else {
                        confirmDelete();
                    }
                    } else {
 if (listItem.content.selectedIndex == 0) {
                            Selection.message = selected;
                            Selection.mode = 0;
                            GameManager.canvas.nextPage = 16;
                        } else if (listItem.content.selectedIndex == 1) {
                            confirmDelete();
                        }
                    }
                    return;
                }
                case 1: {
                    ListItem navItem = (ListItem)selectedItem;
                    if (navItem.content.selectedIndex != -1) {
                        Item selectedNav = (Item)(navItem.content.selectables.elementAt(navItem.content.selectedIndex));
                        // Any selectable other than 上一页 is taken as next page.
                        if (selectedNav.text.equals("上一页") ) {
                            System.out.println("...prePage");
                            sysPageIndex--;
                            reloadMine();
                        } else {
                            System.out.println("...nextPage");
                            sysPageIndex++;
                            reloadMine();
                        }
                    }

                    break;
                }

            }

            return;
        }

        if (source == sysMsgList) {

            Item selectedItem = sysMsgList.getSelected();
            switch (selectedItem.type) {
                case 0:
                    if (selectedItem instanceof ListItem) {
                        if (showingMore) {
                            selected = (SysMessage)moreMessages.elementAt(sysMsgList.selectedIndex);
                        } else {
                            selected = (SysMessage)sysMessages.elementAt(sysMsgList.selectedIndex);
                        }
                        Selection.message = selected;
                            Selection.mode = 1;
                        GameManager.canvas.nextPage = 16;
                    }
                    break;
                case 1:
                    ListItem navItem = (ListItem)selectedItem;
                    if (navItem.content.selectedIndex != -1) {
                        Item selectedNav = (Item)(navItem.content.selectables.elementAt(navItem.content.selectedIndex));
                        if (selectedNav.text.equals("上一页") ) {
                            System.out.println("...prePage");
                            pageIndex--;
                            reloadSystem();
                        } else if (selectedNav.text.equals("下一页" )) {
                            System.out.println("...nextPage");
                            pageIndex++;
                            reloadSystem();
                        } else if (selectedNav.text.equals("查看更多" )) {
                            // showingMore is only ever set true here, so this screen instance
                            // shows moreMessages from then on.
                            showingMore = true;
                            reloadSystem();
                        }
                    }
                    break;
            }
            return;
        }

        if (source == tabBar){
            if(tabBar.selectedIndex == 0) {
                components.removeElement(myMsgList);
                components.removeElement(sysMsgList);
                buildMyMessages();
                this.components.addElement(myMsgList);
                myMsgList.focused = false;
                if (sysMsgList != null) {
                    sysMsgList.focused = false;
                }
            } else if (tabBar.selectedIndex == 1) {
                // The first visit loads system messages on a background task. Later visits rebuild
                // from the cached static Vector without fetching.
                if(sysMessages == null) {
                    reloadSystem();
                } else {
                    components.removeElement(myMsgList);
                    components.removeElement(sysMsgList);
                    buildSysMessages();
                    this.components.addElement(sysMsgList);
                    sysMsgList.focused = false;
                    myMsgList.focused = false;
                }
                return;
            }
        } else if (source == sendBtn) {
            System.out.println("sendMsgBtn perss");
            GameManager.canvas.nextPage = 5;
            return;
        }



    }


    private void reloadMine() {
        // The fetch runs on ReloadThread. The loading indicator is shown first and hidden by the
        // thread when it finishes.
        GameManager.showLoading();
        Thread t = new ReloadThread(this);
        t.start();
    }

    private void reloadSystem() {
        GameManager.showLoading();
        Thread t = new LoadTask(this);
        t.start();
    }

    private static void markRead(String p){
        // Precondition: p must be a key in unreadKeys, or the unboxing throws. The table is then
        // reloaded to drop the removed key.
        int key =((Integer)unreadKeys.get(p)).intValue();
        MessageStore.removeKey(key);
        unreadKeys = MessageStore.loadKeys();
    }

    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("确认删除?");
        GameManager.dialogs[1] = dialog;
    }

    /**
     * Removes only the first message with the same id. Does nothing while messages is null, as
     * during a reload.
     */
    public static void removeMessage(SysMessage msg){
        if (messages == null) {
            return;
        }
        int count = messages.size();
        String p="";
        for (int i = 0; i < count; i++) {
            p = ((SysMessage)messages.elementAt(i)).id;
            if(msg.id.equals(p)){
                messages.removeElementAt(i);
                break;
            }
        }
    }

    public final void release() {
        super.release();
    }

    public final void deactivate() {
        super.deactivate();
    }


    public final void goBack() {
        GameManager.canvas.nextPage = 0;
    }


    static void reloadAll() {
        loadMessages();
    }

    static boolean isShowingMore(MessageScreen ms) {
        return ms.showingMore;
    }

    /**
     * The result goes to moreMessages or sysMessages depending on mode. pageIndex then adopts the
     * page GameManager reports.
     */
    static void loadPageData(MessageScreen ms) {
        if (ms.showingMore) {
            moreMessages = GameManager.fetchSystemMessages(ms.pageIndex, ms.pageSize, ms.showingMore);
        } else {
            sysMessages = GameManager.fetchSystemMessages(ms.pageIndex, ms.pageSize, ms.showingMore);
        }
        ms.pageCount = GameManager.pageCount;
        ms.currentPage = GameManager.currentPage;
        ms.pageIndex=ms.currentPage;
    }
    static void refreshSysMessages(MessageScreen ms) {
        ms.buildSysMessages();
    }

    /**
     * Requires selected to be set by onCommand. The local list and row change only after
     * GameManager.deleteMessage returns true.
     */
    static void deleteSelected(MessageScreen ms) {
        if (selected.level == 1) {
            if (GameManager.deleteMessage(selected.id)) {
                // An unread message also has its stored key removed, so the id is not flagged
                // unread again.
                markRead(selected.id);
                messages.removeElement(selected);
                ms.myMsgList.removeSelected();
            }
        } else {
            if (GameManager.deleteMessage(selected.id)) {
                messages.removeElement(selected);
                ms.myMsgList.removeSelected();
            }
        }
        // Once the current page is emptied, the page is fetched again.
        if (messages.size() == 0) {
            ms.reloadMine();
        }
    }
}
