/*
 * Runs the in-game screen as a state machine keyed by the byte `type`. tick advances the world and
 * the story scripts, keyPressed and pointerPressed turn input into actions for the current state,
 * and paint draws the map overlay, the HUD, the message log and that state's panel. State changes
 * go through initScreen. When a state is entered, onUpdate builds its touch regions, onSelect
 * resets its cursors and onLayout loads the images it needs; onShow and onHide release images. A
 * story script (InstructionLoader) runs one event at a time: state 1 hands the current event to
 * runScriptEvent, which switches to a waiting state that increments script.index and returns to
 * state 1 once its condition holds. selection, column, lineCount and flagsA are shared by every
 * state and mean different things in each, which is why each state's onSelect resets the ones it
 * uses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Most per-state data lives in fields inherited from HudScreen (key, releasedKey, selection,
 * flagsA, textBlocks, panelX and panelY among them). key and releasedKey hold -99 when no input is
 * pending, and the handlers here put -99 back after consuming a key.
 */
public final class GameScreen extends HudScreen
{

    /**
     * handleFieldKey ignores every key unless this is 0. paint draws the overlay after the message
     * log and the effect sprite but before the current state's panel, so menus and dialogs stay
     * visible over a blacked-out map. The fade-out script event sets it, and the fade-in event
     * clears it.
     */
    public byte fadeMode=0; //遮罩模式，0=无，1=全屏黑，2=上下黑边，3=上下两半黑，4=按flagsA渐变的黑色
    private boolean paused=false;
    /**
     * tick, paint and all of the key handlers read it directly. player, nearbyNpc, nearbyShop,
     * nearbyChest and activePortal decide what a field key does, and onHide clears the four
     * "nearby" and portal references when the screen is left.
     */
    public MapScene world; //地图场景，游戏主世界实例
    /**
     * Loaded once in onLayout for states 0 and 101 and then kept, because the null check stops it
     * from being loaded a second time.
     */
    public Sprite levelUpSprite; //升级特效精灵
    /**
     * Created by script event 1, positioned, and then painted and updated on every frame in paint.
     * State 2 waits until it reports finished. Script event 6 clears it, and so does skipping the
     * intro with key -7.
     */
    private Sprite effectSprite; //脚本效果精灵
    /**
     * One shared window sprite whose frame selects the art shown: 0 to 3 for the main-menu pages,
     * 4 to 8 for the system-menu entries, 10 and 11 for sound on and off, and 12 and 13 for equip
     * and sell. It is created on demand at (120,120), and each menu state sets its frame before
     * switching. The menu paints draw nothing while it is null.
     */
    public Sprite menuWindow; //菜单窗口精灵
    /**
     * Created the first time key -7 opens the main menu in the field, placed at (200,205). Its
     * frame always equals the selected main-menu entry, 0 to 3.
     */
    private Sprite mainMenuSprite; //游戏菜单精灵
    private Sprite animator;
    /**
     * Each entry is an int[2] of {category, value}. addMessage keeps at most five entries and tick
     * removes the oldest one every 20 ticks. paint draws row i at y = 55 + i*15.
     */
    public Vector messageLog=new Vector(); //消息提示队列，屏幕上的消息列表
    /**
     * When buying, this holds fresh Drop objects built from the shop's stock. When selling or
     * choosing equipment, filterItems fills it with references to the very Drop objects held in
     * bagList, so a change to one list's entry is seen through the other.
     */
    public Vector itemList=new Vector(); //物品列表，商店/装备界面的显示列表
    /**
     * Holds one Drop per item id, with the quantity kept inside that Drop. addItem keeps that rule
     * by stacking onto an existing entry instead of adding a second one.
     */
    public Vector bagList=new Vector(); //背包列表，玩家拥有的物品
    /**
     * Runs from 0, bar fully shown, to 10. Each step draws the bar 6 pixels higher, and at 10
     * paint switches to the compact outlined bars.
     */
    private byte hudSlideOffset=0; //状态栏滑出偏移
    /**
     * The script that states 1 to 13 step through. It is set in tick from the main script or an
     * active side script, or in handleFieldKey when talking to an NPC starts a script. Ending a
     * side script sets it to null.
     */
    private InstructionLoader currentScript; //当前执行的脚本
    /**
     * Each script event that names an actor clears this list and stores the actor that
     * HudScreen.find* returns. The waiting states 6, 9 and 10 then read element 0, casting it by
     * the event's mode: NpcData for 1, Boss for 3, Monster for 4 and Zone for 5.
     */
    private Vector targets=new Vector(); //脚本当前操作的角色
    /**
     * Teleport event 25 fills this with at most one sprite. State 10 paints element 0 and leaves
     * that state once the sprite is finished, clearing the list.
     */
    public Vector effects=new Vector(); //脚本播放的特效精灵
    /**
     * A side script moves here from pendingScripts the first time it supplies NPC dialogue. tick
     * checks each one in turn to see whether it can run, and ending event 99 removes it.
     */
    public Vector activeScripts=new Vector(); //已开启的支线脚本
    /**
     * Side scripts loaded by event 27 wait here until handleFieldKey finds one whose next event
     * talks to the NPC being addressed.
     */
    public Vector pendingScripts=new Vector(); //待开启的支线脚本

    /**
     * A key of -99 means no key is pending, so keyPressed does nothing until the canvas stores a
     * real code. A messageTimer of 0 starts the 20-tick removal cycle of the message log from the
     * beginning.
     */
    public GameScreen()
    {
        key=-99;
        messageTimer=0;
    }

    /**
     * Replaces game.buttonList with the touch regions for newType. pointerPressed turns each
     * region, by its position in the array, into a key code for the same state, so the order built
     * here must match the order tested there. States not listed keep whatever regions were built
     * before.
     */
    public void onUpdate(byte newType)
    {
        switch(newType)
        {
            case 0:
                // Field layout. Regions 0 and 1 are the bottom-left and bottom-right corners, 2 to
                // 4 split the top 60 pixels into thirds, 5 and 6 are the left and right halves of
                // the middle band, 7 to 10 are small buttons on the bottom row, and 11 and 12
                // cover the lower area. pointerPressed tests them in index order and stops at the
                // first hit, so the small buttons win where they overlap regions 11 and 12.
                game.buttonList=null;
                game.buttonList=new TouchRegion[13];
                game.buttonList[0]=new TouchRegion(0,210,40,20);
                game.buttonList[1]=new TouchRegion(200,210,40,20);
                game.buttonList[2]=new TouchRegion(0,0,80,60);
                game.buttonList[3]=new TouchRegion(80,0,80,60);
                game.buttonList[4]=new TouchRegion(160,0,80,60);
                game.buttonList[5]=new TouchRegion(0,60,120,120);
                game.buttonList[6]=new TouchRegion(120,60,120,120);
                game.buttonList[7]=new TouchRegion(66,210,22,22);
                game.buttonList[8]=new TouchRegion(95,210,22,22);
                game.buttonList[9]=new TouchRegion(124,210,22,22);
                game.buttonList[10]=new TouchRegion(153,210,22,22);
                game.buttonList[11]=new TouchRegion(80,180,80,180);
                game.buttonList[12]=new TouchRegion(160,180,80,180);
                return;
            // Menu and confirmation states get two corner regions: index 0 at the bottom right,
            // which pointerPressed maps to -7, and index 1 at the bottom left, mapped to -6. In
            // every layout built here, the bottom-left corner gives -6 and the bottom-right corner
            // gives -7.
            case 3:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                game.buttonList=null;
                game.buttonList=new TouchRegion[2];
                game.buttonList[0]=new TouchRegion(200,210,40,30);
                game.buttonList[1]=new TouchRegion(0,210,40,30);
                return;
            // Script dialogue: one strip across the bottom 60 pixels, starting at y 180, that
            // pointerPressed turns into KEY_NUM5 so a tap turns the dialogue page.
            case 5:
                game.buttonList=null;
                game.buttonList=new TouchRegion[1];
                game.buttonList[0]=new TouchRegion(0,180,240,60);
                return;
            case 27:
                game.buttonList=null;
                game.buttonList=new TouchRegion[6];
                // Only this region is read by pointerPressed in state 27. It sends -7, which
                // closes the main menu and goes back to the field.
                game.buttonList[0]=new TouchRegion(200,210,40,30); // 返回按钮
                game.buttonList[1]=new TouchRegion(0,78,60,22);
                game.buttonList[2]=new TouchRegion(0,117,78,16);
                game.buttonList[3]=new TouchRegion(0,140,78,16);
                game.buttonList[4]=new TouchRegion(0,163,78,16);
                game.buttonList[5]=new TouchRegion(0,186,78,16);
                return;
            case 40:
                game.buttonList=null;
                game.buttonList=new TouchRegion[1];
                game.buttonList[0]=new TouchRegion(200,210,40,30);
                return;
            case 41:
            case 42:
            case 100:
                // These states use the field's corner order: index 0 at the bottom left sends -6,
                // and index 1 at the bottom right sends -7.
                game.buttonList=null;
                game.buttonList=new TouchRegion[2];
                game.buttonList[0]=new TouchRegion(0,210,40,20);
                game.buttonList[1]=new TouchRegion(200,210,40,20);
                break;
            default:
                break;
        }
    }

    /**
     * Runs onUpdate first so the touch regions match newType, then resets the cursor fields that
     * newType uses. selection, column, lineCount and flagsA are shared by all states, so any field
     * left unreset here would carry the previous screen's cursor or countdown into the new one.
     */
    public void onSelect(byte newType)
    {
        onUpdate(newType);
        switch (newType) {
            case 0:
                // Dropping the menu sprites on return to the field makes the next menu open load
                // them again. Music is restarted only when sound is enabled.
                animator=null;
                menuWindow=null;
                mainMenuSprite=null;
                selection=0;
                column=0;
                lineCount=0;
                if(game.soundOn)
                {
                    game.startMusic();
                    return;
                }
                break;
            case 3:
                // Narration: selection 1 skips text block 0. revealedLength 0 starts the
                // typewriter reveal from scratch, and flagsA 0 is the starting scroll offset for
                // the credits mode.
                selection=1;
                column=0;
                lineCount=0;
                revealedLength=0;
                flagsA=0;
                return;
            case 4:
            case 21:
            case 22:
            case 23:
                // Dialogue-style states keep the speaker name in text block 0, so reading starts
                // at block 1. column is the first line shown on the page and lineCount is the page
                // number, both starting at 0.
                selection=1;
                column=0;
                lineCount=0;
                return;
            case 5:
            case 19:
                selection=1;
                column=0;
                lineCount=0;
                return;
            case 11:
                return;
            case 20:
                // 以最宽的一行作为对话框宽度
                column=textBlocks[0].length;
                lineCount=0;
                for(int i=0;i<textBlocks[0].length;i++)
                {
                    if(Assets.instance().measure(textBlocks[0][i])>lineCount)
                    {
                        lineCount=Assets.instance().measure(textBlocks[0][i]);
                    }
                }
                // selection becomes a countdown here. tick decrements it once per tick and returns
                // to the field when it reaches 0, so the popup stays up for about 25 ticks unless
                // key 5 closes it sooner.
                selection=25;
                return;
            case 24:
                // The buy/sell choice opens with entry 0, buy, highlighted.
                selection=0;
                return;
            case 25:
                selection=0;
                column=0;
                lineCount=0;
                // Both grid coordinates are 0, so this focuses item index 0 of the five-column buy
                // grid and loads its description into the marquee.
                focusItem(itemList, lineCount*5+column);
                return;
            case 26:
                selection=0;
                column=0;
                lineCount=0;
                // The sell grid has four columns, so its index is lineCount*4 + column, written as
                // a shift. Here that is still index 0.
                focusItem(itemList, (lineCount<<2)+column);
                return;
            case 27:
                // scrollLimit holds the main-menu entry that was chosen before a sub-page opened,
                // so returning from that page puts the cursor back on the same entry.
                selection=scrollLimit;
                return;
            case 29:
                selection=0;
                return;
            case 30:
                selection=0;
                column=0;
                lineCount=0;
                // The bag grid uses five columns, the same as the buy grid, so it is indexed the
                // same way.
                focusItem(bagList, lineCount*5+column);
                return;
            case 31:
                selection=0;
                // Entry 0 of the quest list is the main story. Its text is shown in the marquee
                // only when the main script's current event has type 11; the event's option picks
                // the text.
                if(HudScreen.mainScript.events[HudScreen.mainScript.index].type==11)
                {
                    setCurrentLines(HudScreen.mainScript.texts[HudScreen.mainScript.events[HudScreen.mainScript.index].option]);
                    return;
                }
                break;
            case 32:
                flagsA=0;
                // flagsA 0 hides any message. direction holds the system-menu entry chosen last,
                // which keyPressed saves, so returning from a sub-screen restores the cursor.
                selection=direction;
                return;
            case 33:
                selection=0;
                column=0;
                lineCount=0;
                focusItem(itemList, lineCount*5+column);
                return;
            case 34:
                flagsA=0;
                return;
            case 35:
                flagsA=0;
                // flagsA mirrors the sound setting: 1 means off, shown as frame 11, and 0 means
                // on, shown as frame 10. handleSoundKey flips the same pair.
                if(!game.soundOn)
                {
                    menuWindow.setFrame(11);
                    flagsA=1;
                    return;
                }
                menuWindow.setFrame(10);
                flagsA=0;
                return;
            case 36:
                flagsA=0;
                // One text block is allocated and filled with systemTexts[44] wrapped to 150
                // pixels. In the help screen flagsA is the first visible line, so it starts at 0.
                allocFrames(1);
                textBlocks[0]=Assets.instance().wrapText(HudScreen.systemTexts[44],150);
                return;
            case 39:
                return;
            case 40:
                flagsA=0;
                return;
            case 41:
                // The score is handed to the Renderer singleton, which state 41 paints and sends
                // keys to.
                Renderer.getInstance().show(HudScreen.score);
                return;
            case 42:
                return;
            case 44:
                selection=0;
                break;
            case 99:
            case 100:
                // Drops the character to rank 1 through setRank and then empties every equipment
                // slot. For each occupied slot, the item's bonuses are removed with
                // removeItemStats before the slot id is set to -1 and its Drop cleared. A slot
                // already at -1 is skipped, so no bonus is subtracted twice.
                setRank((byte)1);
                world.player.weaponType=0;
                if(world.player.weaponId!=-1)
                {
                    HudScreen.removeItemStats(world.player.weapon);
                    world.player.weaponId=-1;
                    world.player.weapon=null;
                }
                if(world.player.armor!=-1)
                {
                    HudScreen.removeItemStats(world.player.armorItem);
                    world.player.armor=-1;
                    world.player.armorItem=null;
                }
                if(world.player.boots!=-1)
                {
                    HudScreen.removeItemStats(world.player.bootsItem);
                    world.player.boots=-1;
                    world.player.bootsItem=null;
                }
                if(world.player.helmet!=-1)
                {
                    HudScreen.removeItemStats(world.player.helmetItem);
                    world.player.helmet=-1;
                    world.player.helmetItem=null;
                }
                if(world.player.ring!=-1)
                {
                    HudScreen.removeItemStats(world.player.ringItem);
                    world.player.ring=-1;
                    world.player.ringItem=null;
                }
                // flagsA 0 starts the black wipe that tick counts up to 12 before the loading
                // screen takes over.
                flagsA=0;
                return;
            case 102:
                // The same rank reset and unequipping as states 99 and 100. This state is reached
                // by confirming with -6 in state 34.
                setRank((byte)1);
                world.player.weaponType=0;
                if(world.player.weaponId!=-1)
                {
                    HudScreen.removeItemStats(world.player.weapon);
                    world.player.weaponId=-1;
                    world.player.weapon=null;
                }
                if(world.player.armor!=-1)
                {
                    HudScreen.removeItemStats(world.player.armorItem);
                    world.player.armor=-1;
                    world.player.armorItem=null;
                }
                if(world.player.boots!=-1)
                {
                    HudScreen.removeItemStats(world.player.bootsItem);
                    world.player.boots=-1;
                    world.player.bootsItem=null;
                }
                if(world.player.helmet!=-1)
                {
                    HudScreen.removeItemStats(world.player.helmetItem);
                    world.player.helmet=-1;
                    world.player.helmetItem=null;
                }
                if(world.player.ring!=-1)
                {
                    HudScreen.removeItemStats(world.player.ringItem);
                    world.player.ring=-1;
                    world.player.ringItem=null;
                }
                flagsA=0;
                return;
            default:
                break;
        }
    }

    /**
     * Points the marquee at the description of entry index in pool and restarts its scroll.
     * marqueeEndX = 240 - charWidth - textWidth - 176; for example, with charWidth 12 and a
     * 100-pixel description it is -48. With an empty pool nothing changes and the previous marquee
     * text stays. A non-empty pool needs index below its size.
     */
    private void focusItem(Vector pool, int index) {
        if (pool.size() > 0) {
            Drop item = (Drop) pool.elementAt(index);
            marqueeText = Drop.descriptions[item.id];
            int width = Assets.instance().measure(marqueeText);
            marqueeEndX = 240 - Clock.charWidth - width - 176;
            scrollOffset = 0;
        }
    }

    // 使用脚本的对话行来设置当前滚动信息
    private void setCurrentLines(int currentLines[]) {
        // Uses the same end-position formula as focusItem, but for a script's text line rather
        // than an item description, so quest entries scroll the same way as item descriptions.
        marqueeText = currentLines;
        int width = Assets.instance().measure(marqueeText);
        marqueeEndX = 240 - Clock.charWidth - width - 176;
        scrollOffset = 0;
    }

    /**
     * Loads the images the new state needs and records their indices in the inherited array
     * `pixels`. The previous state's list is first moved into `colors` so that onShow can tell
     * which images are still in use. When previousType is -1 there is no earlier list. `type` is
     * assigned last, after all loading.
     */
    public void onLayout(byte newType)
    {
        if(previousType==-1)
        {
            pixels=null;
        }
        else
        {
            colors=null;
            colors=pixels;
        }

        switch(newType)
        {
            case 0:
            case 101:
                // The hit and death effect sprites are static on HudScreen, and all three effect
                // sprites are loaded only while null, so repeated returns to the field reuse them.
                // Menu images 27 and 21 are then loaded for the field.
                if (HudScreen.hitEffectSprite == null) {
                    HudScreen.hitEffectSprite = HudScreen.loadSprite("/other", (byte) 100);
                }
                if (HudScreen.deathEffectSprite == null) {
                    HudScreen.deathEffectSprite = HudScreen.loadSprite("/other", (byte) 95);
                }
                if (levelUpSprite == null) {
                    levelUpSprite = HudScreen.loadSprite("/other", (byte) 98);
                }
                pixels = new int[]{27, 21};
                loadImages(game.menuImages, pixels, "menu");
                break;
            case 5:
                // A non-negative event option picks the speaker portrait. pixels is then cleared,
                // so the list kept for the next comparison holds only the dialogue frames 34 and
                // 35 set in the shared case below.
                if (currentScript.events[currentScript.index].option >= 0) {
                    pixels = new int[]{currentScript.events[currentScript.index].option};
                    loadImages(game.portraits, pixels, "head");
                }
                pixels = null;
                // 继续加载对话框图片
            case 23:
                pixels = new int[]{34, 35};
                loadImages(game.menuImages, pixels, "menu");
                break;
            case 21:
                pixels = new int[]{34, 35};
                loadImages(game.menuImages, pixels, "menu");
                break;
            case 22:
                pixels = new int[]{34, 35};
                loadImages(game.menuImages, pixels, "menu");
                break;
            default:
                break;
        }
        this.type = newType;
    }

    /**
     * Runs on leaving previousType. Every index in the old list (colors) that the new list
     * (pixels) also holds is overwritten with -1, so only images used by the old state alone keep
     * their index. For example, colors {27,21} against pixels {34,35} is unchanged, while colors
     * {34,35} against {34,35} becomes {-1,-1}. Portraits are released only when leaving script
     * dialogue.
     */
    public void onShow()
    {
        if(this.previousType==-1)
        {
            colors=null;
        }
        else if(colors!=null)
        {
            // 新布局仍要用的图片不释放
            for(int i=0;i<colors.length;i++)
            {
                // Only entered when colors is non-null, which onLayout sets from a non-null
                // pixels. Each old index is matched against the new list at most once, thanks to
                // the break.
                for(int j=0;j<pixels.length;j++)
                {
                    if(colors[i]==pixels[j])
                    {
                        colors[i]=-1;
                        break;
                    }
                }
            }
        }

        switch(this.previousType)
        {
            case 0:
                return;
            case 5:
                // Portraits are loaded only by state 5, so this is the one place they are
                // released.
                for(int i=0;i<game.portraits.length;i++)
                {
                    game.portraits[i]=null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the pending key in `key` for the current state and always resets it to -99 at the
     * end, so each key press is handled once even when a handler calls keyPressed again through
     * pointerPressed.
     */
    public void keyPressed()
    {
        if(key!=-99)
        {
            // While the main script is on event 8 or earlier, every key except -7 is ignored. -7
            // clears the effect sprite, jumps the main script to event 9 and returns to the field,
            // skipping events 0 to 8.
            if(HudScreen.mainScript.index<=8)
            {
                if(key==-7)
                {
                    effectSprite=null;
                    HudScreen.mainScript.index=9;
                    initScreen(type,(byte)0);
                }
                return;
            }
            switch(type)
            {
                case 0:
                    handleFieldKey();
                    break;
                case 5:
                    switch(key)
                    {
                        // Dialogue paging shows two lines at a time. With a five-line block,
                        // column goes 0, 2, 4, because 0 < 3 and 2 < 3, and at 4 the check fails.
                        // lineCount = column/2 is the page number that drawGrid receives. After
                        // the last page of a block, the next block starts at column 0.
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(column<textBlocks[selection].length-2)
                            {
                                column+=2;
                                lineCount=column/2;
                                break;
                            }
                            if(selection<textBlocks.length-1)
                            {
                                selection++;
                                column=0;
                                lineCount=0;
                                break;
                            }
                            // After the last page of the last block, the script moves to its next
                            // event, the player's talking flag is cleared, and control goes back
                            // to state 1 so that event runs.
                            currentScript.index++;
                            world.player.talking=false;
                            initScreen(type,(byte)1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 7: // 等待脚本模拟的按键
                    if(key==HudScreen.scriptKey)
                    {
                        handleFieldKey();
                        HudScreen.scriptKey=-99;
                    }
                    break;
                case 19:
                    switch(key)
                    {
                        case -5:
                        case Canvas.KEY_NUM5:
                            // On map 99 this key skips paging and goes straight to state 43.
                            if(HudScreen.currentMapId==99)
                            {
                                initScreen(type,(byte)43);
                                break;
                            }
                            if(column<textBlocks[selection].length-2)
                            {
                                column+=2;
                                lineCount=column/2;
                                break;
                            }
                            if(selection<textBlocks.length-1)
                            {
                                selection++;
                                column=0;
                                lineCount=0;
                                break;
                            }
                            initScreen(type,(byte)0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 20:
                    switch(key)
                    {
                        case -5:
                        case Canvas.KEY_NUM5:
                            // Closes the popup early; otherwise tick's 25-tick countdown closes
                            // it.
                            initScreen(type,(byte)0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 21: // NPC对话
                    switch(key)
                    {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(column<textBlocks[selection].length-2)
                            {
                                column+=2;
                                lineCount=column/2;
                                break;
                            }
                            if(selection<textBlocks.length-1)
                            {
                                selection++;
                                column=0;
                                lineCount=0;
                                break;
                            }
                            // Ending an NPC chat restores iconFrame -1, which handleFieldKey set
                            // to -2 for the talk, and resumes walking only for NPCs whose level is
                            // above 1. nearbyNpc is cleared so the next key 5 does not reopen the
                            // chat.
                            world.nearbyNpc.iconFrame=-1;
                            if(world.nearbyNpc.level>1)
                            {
                                world.nearbyNpc.walking=true;
                            }
                            world.nearbyNpc=null;
                            initScreen(type,(byte)0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 22: // 商人问候
                    switch(key)
                    {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(column<textBlocks[selection].length-2)
                            {
                                column+=2;
                                lineCount=column/2;
                                break;
                            }
                            if(selection<textBlocks.length-1)
                            {
                                selection++;
                                column=0;
                                lineCount=0;
                                break;
                            }
                            // After the greeting, the buy/sell choice opens.
                            initScreen(type,(byte)24);
                            break;
                        default:
                            break;
                    }
                    break;
                case 23: // 商人告别
                    switch(key)
                    {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(column<textBlocks[selection].length-2)
                            {
                                column+=2;
                                lineCount=column/2;
                                break;
                            }
                            if(selection<textBlocks.length-1)
                            {
                                selection++;
                                column=0;
                                lineCount=0;
                                break;
                            }
                            // The farewell is the last step of a shop visit, so the shop's icon is
                            // reset and nearbyShop is cleared before returning to the field.
                            world.nearbyShop.iconFrame=-1;
                            world.nearbyShop=null;
                            initScreen(type,(byte)0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 24: // 选择购买或出售
                    switch(key)
                    {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(selection==0)
                            {
                                // The shop's kind is mapped through BusinessData.shopIndex to a
                                // stock row in BusinessBgData, and each listed id becomes a new
                                // Drop, so buying never shares objects with the bag.
                                byte shopIndex=BusinessData.shopIndex[world.nearbyShop.kind];
                                int size=BusinessBgData.items[shopIndex].length;
                                itemList.removeAllElements();
                                for(int i=0;i<size;i++)
                                {
                                    Drop drop=new Drop(BusinessBgData.items[shopIndex][i]);
                                    itemList.addElement(drop);
                                }
                                menuWindow.setFrame(2);
                                initScreen(type,(byte)25);
                                break;
                            }
                            if(selection==1)
                            {
                                menuWindow.setFrame(13);
                                // Category filter 5 lists every bag item whose category is not 35,
                                // and those entries are the bag's own Drops.
                                filterItems((byte)5);
                                initScreen(type,(byte)26);
                            }
                            break;
                        case Canvas.KEY_NUM2:
                            // With two entries, both keys toggle: (0+1)%2 = 1 and (1+3)%2 = 0.
                            selection=(selection+1)%2;
                            break;
                        case Canvas.KEY_NUM8:
                            selection=(selection+3)%2;
                            break;
                        default:
                            break;
                    }
                    break;
                case 25: // 购买物品
                    switch(key)
                    {
                        case -7:
                            // Leaving works only when no hint panel is up (selection 0). The
                            // farewell text is rebuilt from the shop's extra range: frame 0 holds
                            // the shop name and the rest hold lines. For example, rangeStart 10,
                            // extraStart 14 and extraEnd 15 give 3 frames and offset 4, so the
                            // lines read are lines[4] and lines[5]; the lines array is counted
                            // from rangeStart.
                            if(selection==0)
                            {
                                allocFrames(BusinessData.extraEnd[world.nearbyShop.kind]-BusinessData.extraStart[world.nearbyShop.kind]+2);
                                int offset;
                                if(BusinessData.rangeStart[world.nearbyShop.kind]>=0)
                                {
                                    offset=BusinessData.extraStart[world.nearbyShop.kind]-BusinessData.rangeStart[world.nearbyShop.kind];
                                }
                                else
                                {
                                    offset=0;
                                }
                                for(int i=0;i<textBlocks.length;i++)
                                {
                                    if(i==0)
                                    {
                                        setFrameAt(BusinessData.names[world.nearbyShop.kind],i,240);
                                    }
                                    else
                                    {
                                        setFrameAt(world.nearbyShop.lines[i-1+offset],i,240);
                                    }
                                }
                                initScreen(type,(byte)23);
                            }
                            break;
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(selection==0)
                            {
                                // The focused cell of the five-column grid is row*5 + column. The
                                // purchase goes through only when coins cover Drop.prices for that
                                // item, and the item is stacked into the bag by addItem.
                                Drop tempItem=(Drop)itemList.elementAt(lineCount*5+column);
                                if(world.player.coins>=Drop.prices[tempItem.id])
                                {
                                    world.player.coins-=Drop.prices[tempItem.id];
                                    addItem(tempItem); // 将购买的物品添加到背包中
                                    message=HudScreen.systemTexts[15];
                                    // selection 10 opens the hint panel. tick counts it down,
                                    // renderHint draws it while it is above 0, and while it is up
                                    // the grid keys do nothing.
                                    selection=10;
                                    break;
                                }
                                message=HudScreen.systemTexts[16];
                                selection=10;
                                break;
                            }
                            // While the hint is up, this key only dismisses it.
                            selection=0;
                            break;
                        case Canvas.KEY_NUM2:
                            if(selection==0)
                            {
                                // Moves back one cell, wrapping to the last column of the previous
                                // row; nothing moves at row 0, column 0. For example, row 1 column
                                // 0 becomes row 0 column 4, which is index 4. The marquee is
                                // refreshed either way.
                                if(column>0||column==0&&lineCount>0)
                                {
                                    if(column==0) lineCount--;
                                    column=(column+4)%5;
                                }
                                focusItem(itemList, lineCount*5+column);
                            }
                            break;
                        case Canvas.KEY_NUM8:
                            if(selection==0)
                            {
                                // Moves forward only while the cursor is before the last item.
                                // Column 4 wraps to the next row: (4+6)%5 = 0 and lineCount goes
                                // up by one.
                                if(lineCount*5+column<itemList.size()-1)
                                {
                                    if(column==4) lineCount++;
                                    column=(column+6)%5;
                                }
                                focusItem(itemList, lineCount*5+column);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 26: // 出售物品
                    switch(key)
                    {
                        case -7:
                            // Leaving the sell list rebuilds the same farewell text as leaving the
                            // buy list.
                            if(selection==0)
                            {
                                allocFrames(BusinessData.extraEnd[world.nearbyShop.kind]-BusinessData.extraStart[world.nearbyShop.kind]+2);
                                int offset;
                                if(BusinessData.rangeStart[world.nearbyShop.kind]>=0)
                                {
                                    offset=BusinessData.extraStart[world.nearbyShop.kind]-BusinessData.rangeStart[world.nearbyShop.kind];
                                }
                                else
                                {
                                    offset=0;
                                }
                                for(int i=0;i<textBlocks.length;i++)
                                {
                                    if(i==0)
                                    {
                                        setFrameAt(BusinessData.names[world.nearbyShop.kind],i,240);
                                    }
                                    else
                                    {
                                        setFrameAt(world.nearbyShop.lines[i-1+offset],i,240);
                                    }
                                }
                                initScreen(type,(byte)23);
                            }
                            break;
                        case Canvas.KEY_NUM2:
                            if(selection==0)
                            {
                                if(column>0||column==0&&lineCount>0)
                                {
                                    if(column==0) lineCount--;
                                    // The sell grid has four columns. (column+3)%4 steps back, and
                                    // from column 0 the cursor wraps to column 3 of the previous
                                    // row.
                                    column=(column+3)%4;
                                }
                                focusItem(itemList, (lineCount<<2)+column);
                            }
                            break;
                        case Canvas.KEY_NUM5:
                            if(selection==0)
                            {
                                if(itemList.size()>0)
                                {
                                    Drop tempItem=(Drop)itemList.elementAt((lineCount<<2)+column);
                                    // One unit sells for a fifth of its price, using integer
                                    // division, so a price of 99 pays 19 coins.
                                    world.player.coins+=Drop.prices[tempItem.id]/5;
                                    HudScreen.discardItemAt((lineCount<<2)+column);
                                    // When the list still has entries and the sold entry's count
                                    // reads 1, a cursor now equal to the list size, one past the
                                    // end, is stepped back one cell before the marquee is
                                    // refreshed.
                                    if(itemList.size()>0&&tempItem.count==1)
                                    {
                                        if((lineCount<<2)+column==itemList.size()
                                                &&(column>0||column==0&&lineCount>0))
                                        {
                                            if(column==0) lineCount--;
                                            column=(column+3)%4;
                                        }
                                        focusItem(itemList, (lineCount<<2)+column);
                                    }
                                    // Either outcome opens the same 10-tick hint. systemTexts[17]
                                    // follows a sale, and [18] shows when there was nothing to
                                    // sell.
                                    message=HudScreen.systemTexts[17];
                                    selection=10;
                                    break;
                                }
                                message=HudScreen.systemTexts[18];
                                selection=10;
                                break;
                            }
                            selection=0;
                            break;
                        case Canvas.KEY_NUM8:
                            if(selection==0)
                            {
                                if((lineCount<<2)+column<itemList.size()-1)
                                {
                                    if(column==3) lineCount++;
                                    // (column+5)%4 steps forward, and from column 3 the cursor
                                    // wraps to column 0 of the next row.
                                    column=(column+5)%4;
                                }
                                focusItem(itemList, (lineCount<<2)+column);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 27: // 主菜单
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)0);
                            break;
                        case -5:
                        case Canvas.KEY_NUM5:
                            // The chosen entry is saved in scrollLimit so onSelect 27 can restore
                            // it when the sub-page closes.
                            scrollLimit=selection;
                            if(menuWindow==null)
                            {
                                menuWindow=HudScreen.loadSprite("/menu",(byte)1);
                                menuWindow.setPosition(120,120);
                            }
                            if(selection==0)
                            {
                                // Each main-menu entry sets its window frame before switching: 0
                                // for status (28), 1 for equipment (29), 2 for the bag (30) and 3
                                // for quests (31).
                                menuWindow.setFrame(0);
                                initScreen(type,(byte)28);
                                break;
                            }
                            if(selection==1)
                            {
                                menuWindow.setFrame(1);
                                initScreen(type,(byte)29);
                                break;
                            }
                            if(selection==2)
                            {
                                menuWindow.setFrame(2);
                                initScreen(type,(byte)30);
                                break;
                            }
                            if(selection==3)
                            {
                                menuWindow.setFrame(3);
                                initScreen(type,(byte)31);
                            }
                            break;
                        case Canvas.KEY_NUM4:
                            // Over four entries, NUM4 moves forward and NUM6 moves back; for
                            // example, 3 with NUM4 gives 8%4 = 0. The sprite frame follows
                            // selection so the highlight moves.
                            selection=(selection+5)%4;
                            mainMenuSprite.setFrame(selection);
                            break;
                        case Canvas.KEY_NUM6:
                            selection=(selection+3)%4;
                            mainMenuSprite.setFrame(selection);
                            break;
                        default:
                            break;
                    }
                    break;
                case 28: // 角色状态
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)27);
                            break;
                        default:
                            break;
                    }
                    break;
                case 29: // 装备栏
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)27);
                            break;
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(selection==0)
                            {
                                // The slot rows map to filters: row 0 to filter 2, which state 33
                                // equips into boots; row 1 to filter 4, the ring; row 2 to filter
                                // 1, the armour. flagsA carries the row into state 33 so it knows
                                // which slot to fill.
                                filterItems((byte)2);
                            }
                            else if(selection==1)
                            {
                                filterItems((byte)4);
                            }
                            else if(selection==2)
                            {
                                filterItems((byte)1);
                            }
                            flagsA=selection;
                            menuWindow.setFrame(12);
                            initScreen(type,(byte)33);
                            break;
                        case Canvas.KEY_NUM2:
                            // (selection+2)%3 moves up and (selection+4)%3 moves down across the
                            // three slot rows, wrapping at both ends.
                            selection=(selection+2)%3;
                            break;
                        case Canvas.KEY_NUM8:
                            selection=(selection+4)%3;
                            break;
                        default:
                            break;
                    }
                    break;
                case 30: // 背包，使用物品
                    switch(key)
                    {
                        case -7:
                            // Closing the bag is blocked while the hint panel is up.
                            if(selection==0)
                            {
                                initScreen(type,(byte)27);
                            }
                            break;
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(selection==0&&bagList.size()>0)
                            {
                                Drop tempItem=(Drop)bagList.elementAt(lineCount*5+column);
                                // Categories 0 to 2 restore HP and MP, each clamped at its
                                // maximum. Categories 11 to 19 apply their stat bonus permanently
                                // through applyItemStats. Both kinds are removed from the bag with
                                // removeItem, and any other category does nothing.
                                if(Drop.categories[tempItem.id]>=0&&Drop.categories[tempItem.id]<=2)
                                {
                                    // When the cursor is on the last entry and that entry's count
                                    // is 1, it steps back a cell before removal, so it stays
                                    // inside the shorter list. For example, with 6 entries and the
                                    // cursor at row 1 column 0 (index 5), it moves to row 0 column
                                    // 4.
                                    if(lineCount*5+column==bagList.size()-1&&tempItem.count==1
                                            &&(column>0||column==0&&lineCount>0))
                                    {
                                        if(column==0) lineCount--;
                                        column=(column+4)%5;
                                    }
                                    world.player.currentHp+=Drop.hpRestore[tempItem.id];
                                    world.player.currentMp+=Drop.mpRestore[tempItem.id];
                                    if(world.player.currentHp>world.player.maxHp)
                                    {
                                        world.player.currentHp=world.player.maxHp;
                                    }
                                    if(world.player.currentMp>world.player.maxMp)
                                    {
                                        world.player.currentMp=world.player.maxMp;
                                    }
                                    HudScreen.removeItem(tempItem);
                                    if(tempItem.count==1)
                                    {
                                        focusItem(bagList, lineCount*5+column);
                                    }
                                    // A 10-tick hint reports the use. systemTexts[31] is for
                                    // restoring items and [32] for stat items.
                                    selection=10;
                                    message=HudScreen.systemTexts[31];
                                }
                                else if(Drop.categories[tempItem.id]>=11&&Drop.categories[tempItem.id]<=19)
                                {
                                    if(lineCount*5+column==bagList.size()-1&&tempItem.count==1
                                            &&(column>0||column==0&&lineCount>0))
                                    {
                                        if(column==0) lineCount--;
                                        column=(column+4)%5;
                                    }
                                    HudScreen.applyItemStats(tempItem);
                                    HudScreen.removeItem(tempItem);
                                    if(tempItem.count==1)
                                    {
                                        focusItem(bagList, lineCount*5+column);
                                    }
                                    selection=10;
                                    message=HudScreen.systemTexts[32];
                                }
                            }
                            break;
                        case Canvas.KEY_NUM2:
                            if(selection==0&&(column>0||column==0&&lineCount>0))
                            {
                                if(column==0) lineCount--;
                                column=(column+4)%5;
                                focusItem(bagList, lineCount*5+column);
                            }
                            break;
                        case Canvas.KEY_NUM8:
                            if(selection==0&&lineCount*5+column<bagList.size()-1)
                            {
                                if(column==4) lineCount++;
                                column=(column+6)%5;
                                focusItem(bagList, lineCount*5+column);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 31: // 任务列表
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)27);
                            break;
                        case Canvas.KEY_NUM2:
                            // selection 0 is the main story and 1 to size() are the active side
                            // scripts. Both keys clamp at the ends, and the marquee always shows
                            // the selected script's text for its current event option.
                            if(activeScripts.size()>0)
                            {
                                if(selection>0) selection--;
                                if(selection==0)
                                {
                                    setCurrentLines(HudScreen.mainScript.texts[HudScreen.mainScript.events[HudScreen.mainScript.index].option]);
                                }
                                else
                                {
                                    InstructionLoader subScript=(InstructionLoader)activeScripts.elementAt(selection-1);
                                    setCurrentLines(subScript.texts[subScript.events[subScript.index].option]);
                                }
                            }
                            break;
                        case Canvas.KEY_NUM8:
                            if(activeScripts.size()>0)
                            {
                                if(selection<activeScripts.size()) selection++;
                                if(selection==0)
                                {
                                    setCurrentLines(HudScreen.mainScript.texts[HudScreen.mainScript.events[HudScreen.mainScript.index].option]);
                                }
                                else
                                {
                                    InstructionLoader subScript=(InstructionLoader)activeScripts.elementAt(selection-1);
                                    setCurrentLines(subScript.texts[subScript.events[subScript.index].option]);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 32: // 系统菜单
                    switch(key)
                    {
                        case -7:
                            // flagsA above 0 means a message is showing; tick counts it down.
                            // Until it clears, the menu ignores navigation and selection keys.
                            if(flagsA==0)
                            {
                                initScreen(type,(byte)0);
                            }
                            break;
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:
                            if(flagsA==0)
                            {
                                // Saving the entry in direction lets onSelect 32 restore the
                                // cursor after the chosen sub-screen returns.
                                direction=(byte)selection;
                                if(selection==0)
                                {
                                    // Saving is offered only while the player's state is 0 and
                                    // inScene is false. Otherwise message 29 is shown for 10
                                    // ticks.
                                    if(world.player.state==0&&!world.player.inScene)
                                    {
                                        initScreen(type,(byte)37);
                                    }
                                    else
                                    {
                                        message=HudScreen.systemTexts[29];
                                        flagsA=10;
                                    }
                                }
                                else if(selection==1)
                                {
                                    // Loading needs a saved record; without one, message 39 is
                                    // shown.
                                    if(SaveManager.hasSavedRecord())
                                    {
                                        initScreen(type,(byte)38);
                                    }
                                    else
                                    {
                                        message=HudScreen.systemTexts[39];
                                        flagsA=10;
                                    }
                                }
                                else if(selection==2)
                                {
                                    menuWindow.setFrame(11);
                                    initScreen(type,(byte)35);
                                }
                                else if(selection==3)
                                {
                                    menuWindow.setFrame(9);
                                    initScreen(type,(byte)36);
                                }
                                else if(selection==4)
                                {
                                    initScreen(type,(byte)41);
                                }
                            }
                            break;
                        case Canvas.KEY_NUM2:
                            if(flagsA==0)
                            {
                                // Five entries wrap: (s+4)%5 moves up and (s+6)%5 moves down. The
                                // window frame is 4 + selection, so entry 2 is frame 6 and entry 3
                                // is frame 7; the sound and help screens put these frames back
                                // when they return.
                                selection=(selection+4)%5;
                                menuWindow.setFrame(4+selection);
                            }
                            break;
                        case Canvas.KEY_NUM8:
                            if(flagsA==0)
                            {
                                selection=(selection+6)%5;
                                menuWindow.setFrame(4+selection);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 33: // 更换装备
                    switch(key)
                    {
                        case -7:
                            menuWindow.setFrame(1);
                            initScreen(type,(byte)29);
                            break;
                        case -5:
                        case Canvas.KEY_NUM5:
                            // Swaps equipment. The item in the slot named by flagsA has its bonus
                            // removed and is put back into both the bag and the shown list, and
                            // then the chosen entry's bonus is applied and it takes the slot.
                            if(itemList.size()>0)
                            {
                                // 先卸下当前部位的装备放回背包
                                if(flagsA==0)
                                {
                                    if(world.player.bootsItem!=null&&world.player.boots>=0)
                                    {
                                        HudScreen.removeItemStats(world.player.bootsItem);
                                        addItem(world.player.bootsItem);
                                        // addToList after addItem keeps the count right when
                                        // itemList and bagList share the same Drop object.
                                        addToList(world.player.bootsItem);
                                    }
                                }
                                else if(flagsA==1)
                                {
                                    if(world.player.ringItem!=null&&world.player.ring>=0)
                                    {
                                        HudScreen.removeItemStats(world.player.ringItem);
                                        addItem(world.player.ringItem);
                                        addToList(world.player.ringItem);
                                    }
                                }
                                else if(flagsA==2&&world.player.armorItem!=null&&world.player.armor>=0)
                                {
                                    HudScreen.removeItemStats(world.player.armorItem);
                                    addItem(world.player.armorItem);
                                    addToList(world.player.armorItem);
                                }
                                Drop tempItem;
                                // The equipment grid has three columns, so the focused entry is
                                // lineCount*3 + column.
                                HudScreen.applyItemStats(tempItem=(Drop)itemList.elementAt(lineCount*3+column));
                                if(flagsA==0)
                                {
                                    world.player.bootsItem=tempItem;
                                    world.player.boots=tempItem.id;
                                }
                                else if(flagsA==1)
                                {
                                    world.player.ringItem=tempItem;
                                    world.player.ring=tempItem.id;
                                }
                                else if(flagsA==2)
                                {
                                    world.player.armorItem=tempItem;
                                    world.player.armor=tempItem.id;
                                }
                                // The chosen entry's index is passed to HudScreen.discardItemAt
                                // after the slot has been filled.
                                HudScreen.discardItemAt(lineCount*3+column);
                            }
                            break;
                        case Canvas.KEY_NUM2:
                            // Stops at row 0 column 0. Otherwise the cursor steps back, and column
                            // 0 wraps to column 2 of the previous row through (column+2)%3.
                            if(column<=0&&(column!=0||lineCount<=0))
                            {
                                break;
                            }
                            if(column==0) lineCount--;
                            column=(column+2)%3;
                            break;
                        case Canvas.KEY_NUM8:
                            // Moves forward only before the last item. (column+4)%3 wraps column 2
                            // to 0, and the row goes up by one.
                            if(lineCount*3+column<itemList.size()-1)
                            {
                                if(column==2) lineCount++;
                                column=(column+4)%3;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 34:
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)0);
                            break;
                        case -6:
                            // Confirming here leads to state 102, which resets rank and equipment,
                            // wipes the screen, and then reloads through the loading screen.
                            initScreen(type,(byte)102);
                            break;
                        default:
                            break;
                    }
                    break;
                case 35: // 声音开关
                    handleSoundKey();
                    break;
                case 36: // 帮助文字
                    handleHelpKey();
                    break;
                case 37: // 保存确认
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)32);
                            break;
                        case -6:
                            // The message is chosen by whether SaveManager.saveGame succeeded: 38
                            // on success, 29 on failure.
                            message=HudScreen.systemTexts[SaveManager.saveGame()?38:29]; // 存档成功！ or 现在无法存档！
                            initScreen(type,(byte)32);
                            // Set after initScreen because onSelect 32 clears flagsA; done in the
                            // other order, the save result would never be shown.
                            flagsA=10;
                            break;
                        default:
                            break;
                    }
                    break;
                case 38: // 读取确认
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)32);
                            break;
                        case -6:
                            // State 39 counts up, restores the save partway through, and then
                            // reloads the scene.
                            initScreen(type,(byte)39);
                            break;
                        default:
                            break;
                    }
                    break;
                case 40:
                    switch(key)
                    {
                        case -7:
                            initScreen(type,(byte)0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 41:
                    // The raw key is forwarded to Renderer. Once it reports finished, state 34
                    // opens.
                    Renderer.getInstance().handleKeyNow(key);
                    if(Renderer.getInstance().isFinished())
                    {
                        initScreen(type,(byte)34);
                    }
                    break;
                case 43:
                    switch(key)
                    {
                        case -5:
                        case Canvas.KEY_NUM5:
                            // Key 5 enters the active portal only when one is set; the arrow keys
                            // send movement commands 25 to 28.
                            if(world.activePortal!=null)
                            {
                                MapScene.enterPortal(world.activePortal);
                            }
                            break;
                        case -4:
                        case Canvas.KEY_NUM6:
                            sendCommand((byte)28);
                            break;
                        case -3:
                        case Canvas.KEY_NUM4:
                            sendCommand((byte)27);
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            sendCommand((byte)26);
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            sendCommand((byte)25);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        key=-99;
    }

    /**
     * In the help screen, flagsA is the first of the 10 visible lines, so it can run from 0 to
     * length-10. With 25 lines it stops at 15. Key 5 wraps back to 0 at the end, and with fewer
     * than 10 lines the limit is negative, so key 5 keeps flagsA at 0 and NUM8 does nothing.
     */
    public void handleHelpKey()
    {
        switch(key)
        {
            case -7:
                // Frame 7 is the help entry's frame (4 + 3), so the system menu comes back looking
                // as it did when help was chosen.
                menuWindow.setFrame(7);
                initScreen(type,(byte)32);
                return;
            case -5:
            case Canvas.KEY_NUM5:
                if(flagsA<textBlocks[0].length-10)
                {
                    flagsA++;
                    return;
                }
                flagsA=0;
                return;
            case -2:
            case Canvas.KEY_NUM8:
                if(flagsA<textBlocks[0].length-10)
                {
                    flagsA++;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if(flagsA>0)
                {
                    flagsA--;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * flagsA 0 means on and 1 means off. Both the -6 key and the select keys flip it. Turning
     * sound on starts music only if it was off; turning it off stops the player.
     */
    public void handleSoundKey()
    {
        switch(key)
        {
            case -7:
                // Frame 6 is the sound entry's frame (4 + 2) in the system menu.
                menuWindow.setFrame(6);
                initScreen(type,(byte)32);
                return;
            case -6:
            {
                // (flagsA+3)%2 flips between the two values: 0 becomes 1 and 1 becomes 0.
                flagsA=(flagsA+3)%2;
                if(flagsA==0)
                {
                    if(!game.soundOn)
                    {
                        game.soundOn=true;
                        if(game.soundOn)
                        {
                            // playMusic(-1) is called before startMusic, in the same order as the
                            // select-key branch.
                            game.playMusic(-1);
                            game.startMusic();
                        }
                    }
                    menuWindow.setFrame(10);
                    return;
                }
                game.soundOn=false;
                game.musicPlayer.stop();
                menuWindow.setFrame(11);
                return;
            }
            case -5:
            case Canvas.KEY_NUM5:
            {
                flagsA=(flagsA+3)%2;
                if(flagsA==0)
                {
                    if(!game.soundOn)
                    {
                        game.soundOn=true;
                        if(game.soundOn)
                        {
                            game.playMusic(-1);
                            game.startMusic();
                        }
                    }
                    menuWindow.setFrame(10);
                    return;
                }
                game.soundOn=false;
                game.musicPlayer.stop();
                menuWindow.setFrame(11);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Puts the story and inventory back to a new game: dialogue table 0, main script event 0, role
     * data reloaded, and arrival on map 0 at (0,0) with facing 1 and music 1. It also empties
     * every message, item, zone, boss, NPC and script list and zeroes the flags for opened chests.
     */
    public void resetGame()
    {
        HudScreen.dialogId=0;
        HudScreen.mainScript.index=0;
        HudScreen.loadDialog();
        game.menuScreen.loadRoleData();
        HudScreen.currentMapId=0;
        HudScreen.arrivalX=0;
        HudScreen.arrivalY=0;
        HudScreen.arrivalFacing=1;
        HudScreen.arrivalMusicId=1;
        HudScreen.statusFlagE=0;
        HudScreen.statusFlagF=0;
        HudScreen.score=0;
        fadeMode=0;
        messageLog.removeAllElements();
        itemList.removeAllElements();
        bagList.removeAllElements();
        HudScreen.zoneActions.removeAllElements();
        HudScreen.bossStates.removeAllElements();
        HudScreen.npcStates.removeAllElements();
        activeScripts.removeAllElements();
        pendingScripts.removeAllElements();
        // Zeroing every chest flag makes chests closed again, because opening a chest sets its
        // flag to 1.
        for (int i = 0; i < HudScreen.openedChests.length; i++) {
            HudScreen.openedChests[i] = 0;
        }
        effectSprite=null;
        animator=null;
        menuWindow=null;
    }

    // 按类别从背包中筛选物品到显示列表
    private void filterItems(byte category)
    {
        // Rebuilds itemList from references into bagList, so both lists share the same Drop
        // objects. Filter 0 takes categories 20 to 27, filter 1 takes 28, and filter 5 takes
        // everything except 35. Filters 2 to 4 pick one of a pair of categories depending on the
        // player's formId.
        itemList.removeAllElements();
        for(int i=0;i<bagList.size();i++)
        {
            Drop tempItem=(Drop)bagList.elementAt(i);
            switch(category)
            {
                case 0:
                    if(Drop.categories[tempItem.id]>=20&&Drop.categories[tempItem.id]<=27)
                    {
                        itemList.addElement(tempItem);
                    }
                    break;
                case 1:
                    if(Drop.categories[tempItem.id]==28)
                    {
                        itemList.addElement(tempItem);
                    }
                    break;
                case 2:
                    // With formId 0 the first category of each pair is used (31, 29, 33); with any
                    // other formId the second is used (32, 30, 34).
                    if(world.player.formId==0)
                    {
                        if(Drop.categories[tempItem.id]==31)
                        {
                            itemList.addElement(tempItem);
                        }
                        break;
                    }
                    if(Drop.categories[tempItem.id]==32)
                    {
                        itemList.addElement(tempItem);
                    }
                    break;
                case 3:
                    if(world.player.formId==0)
                    {
                        if(Drop.categories[tempItem.id]==29)
                        {
                            itemList.addElement(tempItem);
                        }
                        break;
                    }
                    if(Drop.categories[tempItem.id]==30)
                    {
                        itemList.addElement(tempItem);
                    }
                    break;
                case 4:
                    if(world.player.formId==0)
                    {
                        if(Drop.categories[tempItem.id]==33)
                        {
                            itemList.addElement(tempItem);
                        }
                        break;
                    }
                    if(Drop.categories[tempItem.id]==34)
                    {
                        itemList.addElement(tempItem);
                    }
                    break;
                case 5:
                    if(Drop.categories[tempItem.id]!=35)
                    {
                        itemList.addElement(tempItem);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps one Drop per id. When an entry with the same id exists it gets addOne and the passed
     * object is dropped; otherwise the passed object becomes the stack. Event 18 relies on this:
     * adding one new Drop three times appends it once and then calls addOne on it twice.
     */
    public void addItem(Drop item)
    {
        if(bagList.size()>0)
        {
            for(int i=0;i<bagList.size();i++)
            {
                Drop tempItem=(Drop)bagList.elementAt(i);
                if(tempItem.id==item.id)
                {
                    tempItem.addOne();
                    return;
                }
            }
        }
        bagList.addElement(item);
    }

    /**
     * Adds an item to the shown list only once per id. itemList entries can be the same object as
     * a bag entry, and in that case addItem has already counted the unit, so the count is raised
     * only when the matching entry is not in bagList.
     */
    private void addToList(Drop item) // 将物品添加到显示列表中
    {
        if(itemList.size()>0)
        {
            for(int i=0;i<itemList.size();i++) // 检查这个物品是否已经在列表中
            {
                Drop tempItem=(Drop)itemList.elementAt(i);
                if(tempItem.id==item.id)
                {
                    if(!bagList.contains(tempItem)) tempItem.addOne(); // the bag's own stack: addItem counted it
                    return;
                }
            }
        }
        itemList.addElement(item);
    }

    /**
     * Takes count units from the first bag entry with this id. When handOver returns false, the
     * whole entry is removed from the bag. An empty bag, or no match, changes nothing.
     */
    private void takeItem(int itemId,byte count)
    {
        if(bagList.size()>0)
        {
            for(int i=0; i<bagList.size(); i++)
            {
                Drop tempItem=(Drop)bagList.elementAt(i);
                if(tempItem.id==itemId)
                {
                    if(!tempItem.handOver(count))
                    {
                        bagList.removeElementAt(i);
                    }
                    return;
                }
            }
            return;
        }
    }

    /**
     * Moves every stat by its growth times the rank difference, which is negative when the rank
     * drops. For example, going from rank 5 to rank 1 gives -4, so maxHp falls by 4*maxHpGrowth.
     * The kill count is zeroed, the goal is taken from Calc.goalFor for the new rank, and HP and
     * MP are refilled to their new maximums.
     */
    private void setRank(byte newRank)
    {
        byte rankDifference=(byte)(newRank-world.player.rank);
        System.out.println("\u7b49\u7ea7\u5dee\u522b\uff1a"+rankDifference);
        world.player.kills=0;
        world.player.killGoal=Calc.goalFor(newRank);
        world.player.rank=newRank;
        world.player.maxHp+=world.player.maxHpGrowth*rankDifference;
        world.player.currentHp=world.player.maxHp;
        world.player.maxMp+=world.player.maxMpGrowth*rankDifference;
        world.player.currentMp=world.player.maxMp;
        world.player.intellect+=world.player.intellectGrowth*rankDifference;
        world.player.vitality+=world.player.vitalityGrowth*rankDifference;
        world.player.dexterity+=world.player.dexterityGrowth*rankDifference;
        world.player.wisdom+=world.player.wisdomGrowth*rankDifference;
        world.player.charm+=world.player.charmGrowth*rankDifference;
        world.player.spirit+=world.player.spiritGrowth*rankDifference;
        world.player.fortune+=world.player.fortuneGrowth*rankDifference;
    }

    /**
     * At the cap of five entries the oldest is removed before the new one is added. Categories as
     * paint draws them: 0 a number with image 5, 1 a coin amount with image 4, 2 an item icon row,
     * 3 a fixed notice (image 12).
     */
    public void addMessage(int category,int value) // 为消息列表添加消息，最多保留5条
    {
        int singleMessage[]=new int[2];
        singleMessage[0]=category;
        singleMessage[1]=value;

        if(messageLog.size()<5)
        {
            messageLog.addElement(singleMessage);
            return;
        }
        messageLog.removeElementAt(0);
        messageLog.addElement(singleMessage);
    }

    private void handleFieldKey()
    {
        // Field keys work only when no fade overlay is up. The select keys pick the first
        // interaction that applies, in this order: nearby NPC, nearby shop, unopened chest; if
        // none applies they send attack command 9.
        if(fadeMode==0)
        {
            switch(key)
            {
                case -7:
                    // scrollLimit 0 makes the main menu open on entry 0. The menu sprite is
                    // created once and reused.
                    scrollLimit=0;
                    if(mainMenuSprite==null)
                    {
                        mainMenuSprite=HudScreen.loadSprite("/menu",(byte)5);
                        mainMenuSprite.setPosition(200,205);
                    }
                    initScreen(type,(byte)27);
                    return;
                case -6:
                    if(menuWindow==null)
                    {
                        menuWindow=HudScreen.loadSprite("/menu",(byte)1);
                        menuWindow.setPosition(120,120);
                    }
                    // direction 0 together with frame 4 opens the system menu on entry 0. The
                    // window sprite is shared with the shop and the main menu.
                    direction=0;
                    menuWindow.setFrame(4);
                    initScreen(type,(byte)32);
                    return;
                case -5:
                case Canvas.KEY_NUM5:
                    if(world.nearbyNpc!=null)
                    {
                        // Talking to an NPC first offers the main script, then pending side
                        // scripts (one that starts is moved into activeScripts), then active side
                        // scripts. Only when none of them advances is the NPC's own text shown.
                        if(advanceDialogStatus(HudScreen.mainScript))
                        {
                            currentScript=HudScreen.mainScript;
                            initScreen(type,(byte)1);
                            return;
                        }
                        if(pendingScripts.size()>0)
                        {
                            for(int i=0;i<pendingScripts.size();i++)
                            {
                                InstructionLoader script=(InstructionLoader)pendingScripts.elementAt(i);
                                if(advanceDialogStatus(script))
                                {
                                    activeScripts.addElement(script);
                                    // The method returns right after removing the script, so the
                                    // index shift in pendingScripts never reaches the loop.
                                    pendingScripts.removeElementAt(i);
                                    currentScript=script;
                                    initScreen(type,(byte)1);
                                    return;
                                }
                            }
                        }
                        if(activeScripts.size()>0)
                        {
                            for(int i=0;i<activeScripts.size();i++)
                            {
                                InstructionLoader script=(InstructionLoader)activeScripts.elementAt(i);
                                if(advanceDialogStatus(script))
                                {
                                    currentScript=script;
                                    initScreen(type,(byte)1);
                                    return;
                                }
                            }
                        }
                        // Frame 0 holds the NPC's name and frames 1 to n hold its lines. For
                        // example, textStart 3 and textEnd 5 give 4 frames. The lines array is
                        // counted from the kind's rangeStart, so frame i reads lines[textStart -
                        // rangeStart + i - 1].
                        allocFrames(world.nearbyNpc.textEnd-world.nearbyNpc.textStart+2);
                        for(int i=0;i<textBlocks.length;i++)
                        {
                            if(i==0)
                            {
                                setFrameAt(NpcData.names[world.nearbyNpc.kind],i,240);
                            }
                            else
                            {
                                int textOffset=world.nearbyNpc.textStart-NpcData.rangeStart[world.nearbyNpc.kind];
                                setFrameAt(world.nearbyNpc.lines[textOffset+i-1],i,240);
                            }
                        }
                        // iconFrame -2 and walking false hold the NPC still while it talks, and
                        // state 21 puts both back when the chat ends.
                        world.nearbyNpc.iconFrame=-2;
                        world.nearbyNpc.walking=false;
                        initScreen(type,(byte)21);
                        return;
                    }
                    if(world.nearbyShop!=null)
                    {
                        // The window sprite is created here because states 24 to 26 paint it and
                        // set its frames.
                        if(menuWindow==null)
                        {
                            menuWindow=HudScreen.loadSprite("/menu",(byte)1);
                            menuWindow.setPosition(120,120);
                        }
                        world.nearbyShop.iconFrame=-2;
                        // A shop greets only when its kind has a text range (rangeStart >= 0).
                        // Otherwise it goes straight to the buy/sell choice.
                        if(BusinessData.rangeStart[world.nearbyShop.kind]>=0)
                        {
                            allocFrames(BusinessData.rangeEnd[world.nearbyShop.kind]
                                    -BusinessData.rangeStart[world.nearbyShop.kind]+2);
                            for(int i=0;i<textBlocks.length;i++)
                            {
                                if(i==0)
                                {
                                    setFrameAt(BusinessData.names[world.nearbyShop.kind],i,240);
                                }
                                else
                                {
                                    // Here textOffset works out to zero, so the greeting frames
                                    // read lines[0] upward.
                                    int textOffset=BusinessData.rangeStart[world.nearbyShop.kind]
                                            -BusinessData.rangeStart[world.nearbyShop.kind];
                                    setFrameAt(world.nearbyShop.lines[textOffset+i-1],i,240);
                                }
                            }
                            initScreen(type,(byte)22);
                            return;
                        }
                        initScreen(type,(byte)24);
                        return;
                    }
                    // A chest opens only when it is near, not yet opened, and the player's state
                    // is 0.
                    if(world.nearbyChest!=null&&!world.nearbyChest.opened&&world.player.state==0)
                    {
                        // 打开宝箱
                        world.nearbyChest.opened=true;
                        world.nearbyChest.sprite.setFrame(world.nearbyChest.closedAction+1);
                        world.nearbyChest.sprite.setLoop(-1);
                        // This flag outlives the scene, so the chest stays open when the map is
                        // reloaded, until resetGame clears it.
                        HudScreen.openedChests[world.nearbyChest.id]=1;
                        BoxData chestToOpen=world.nearbyChest;
                        allocFrames(1);
                        int rewardCount=0;
                        // Counts the non-negative reward slots. The loop below handles slot i as
                        // the i-th of first to fourth, so a chest's rewards fill the slots from
                        // the first one onward.
                        if(BoxData.firstItem[chestToOpen.id]>=0)
                        {
                            rewardCount++;
                        }
                        if(BoxData.secondItem[chestToOpen.id]>=0)
                        {
                            rewardCount++;
                        }
                        if(BoxData.thirdItem[chestToOpen.id]>=0)
                        {
                            rewardCount++;
                        }
                        if(BoxData.fourthItem[chestToOpen.id]>=0)
                        {
                            rewardCount++;
                        }
                        textBlocks[0]=new int[rewardCount][];
                        for(int i=0;i<rewardCount;i++) // 9999表示金币
                        {
                            if(i==0)
                            {
                                // Item id 9999 stands for coins, worth count*100; for example, a
                                // count of 3 adds 300 coins and logs a category 1 message. Any
                                // other id logs a category 2 message and adds count separate
                                // Drops, which addItem stacks.
                                if(BoxData.firstItem[chestToOpen.id]!=9999)
                                {
                                    addMessage(2,BoxData.firstItem[chestToOpen.id]);
                                    for(int j=0;j<BoxData.firstCount[chestToOpen.id];j++)
                                    {
                                        addItem(new Drop(BoxData.firstItem[chestToOpen.id]));
                                    }
                                    continue;
                                }
                                numberGlyphs(BoxData.firstCount[chestToOpen.id]*100);
                                world.player.coins+=BoxData.firstCount[chestToOpen.id]*100;
                                addMessage(1,BoxData.firstCount[chestToOpen.id]*100);
                            }
                            else if(i==1)
                            {
                                if(BoxData.secondItem[chestToOpen.id]!=9999)
                                {
                                    addMessage(2,BoxData.secondItem[chestToOpen.id]);
                                    for(int j=0;j<BoxData.secondCount[chestToOpen.id];j++)
                                    {
                                        addItem(new Drop(BoxData.secondItem[chestToOpen.id]));
                                    }
                                    continue;
                                }
                                numberGlyphs(BoxData.secondCount[chestToOpen.id]*100);
                                world.player.coins+=BoxData.secondCount[chestToOpen.id]*100;
                                addMessage(1,BoxData.secondCount[chestToOpen.id]*100);
                            }
                            else if(i==2)
                            {
                                if(BoxData.thirdItem[chestToOpen.id]!=9999)
                                {
                                    addMessage(2,BoxData.thirdItem[chestToOpen.id]);
                                    for(int j=0;j<BoxData.thirdCount[chestToOpen.id];j++)
                                    {
                                        addItem(new Drop(BoxData.thirdItem[chestToOpen.id]));
                                    }
                                    continue;
                                }
                                numberGlyphs(BoxData.thirdCount[chestToOpen.id]*100);
                                world.player.coins+=BoxData.thirdCount[chestToOpen.id]*100;
                                addMessage(1,BoxData.thirdCount[chestToOpen.id]*100);
                            }
                            else if(i==3)
                            {
                                if(BoxData.fourthItem[chestToOpen.id]!=9999)
                                {
                                    addMessage(2,BoxData.fourthItem[chestToOpen.id]);
                                    for(int j=0;j<BoxData.fourthCount[chestToOpen.id];j++)
                                    {
                                        addItem(new Drop(BoxData.fourthItem[chestToOpen.id]));
                                    }
                                    continue;
                                }
                                numberGlyphs(BoxData.fourthCount[chestToOpen.id]*100);
                                world.player.coins+=BoxData.fourthCount[chestToOpen.id]*100;
                                addMessage(1,BoxData.fourthCount[chestToOpen.id]*100);
                            }
                        }
                        return;
                    }
                    // With nothing to interact with, the select keys send command 9 to the player.
                    sendCommand((byte)9);
                    return;
                case -4:
                case Canvas.KEY_NUM6:
                    // The four arrows send movement commands: NUM6 sends 15 and NUM4 sends 1,
                    // which tick's walk state also uses to go right and left; NUM8 sends 24 and
                    // NUM2 sends 2.
                    sendCommand((byte)15);
                    return;
                case -3:
                case Canvas.KEY_NUM4:
                    sendCommand((byte)1);
                    return;
                case -2:
                case Canvas.KEY_NUM8:
                    sendCommand((byte)24);
                    return;
                case -1:
                case Canvas.KEY_NUM2:
                    sendCommand((byte)2);
                    return;
                case Canvas.KEY_STAR:
                    // The skill is used only when checkCost(11) passes. Otherwise a category 3
                    // notice is logged and messageTimer is set to 1, which restarts the 20-tick
                    // removal cycle.
                    if(world.player.checkCost((byte)11))
                    {
                        sendCommand((byte)11);
                        return;
                    }
                    addMessage(3,0);
                    messageTimer=1;
                    break;
                case Canvas.KEY_NUM0:
                    if(world.player.state!=9)
                    {
                        // Switches weaponType between 0 and 1, except while the player's state is
                        // 9.
                        world.player.weaponType=(byte)((world.player.weaponType+1)%2);
                        return;
                    }
                    break;
                case Canvas.KEY_NUM1:
                    sendCommand((byte)13);
                    return;
                case Canvas.KEY_NUM3:
                    sendCommand((byte)14);
                    return;
                case Canvas.KEY_NUM7: // 快捷使用回血药
                    // Uses the first category 0 item in the bag, only while HP is below maximum.
                    // The amount shown is what was actually restored: with 80/100 HP and a potion
                    // of 50, HP reaches 130, is clamped to 100, and 20 is shown.
                    if(world.player.currentHp<world.player.maxHp&&bagList.size()>0)
                    {
                        for(int i=0;i<bagList.size();i++)
                        {
                            Drop tempItem=(Drop)bagList.elementAt(i);
                            if(Drop.categories[tempItem.id]==0)
                            {
                                int amount=Drop.hpRestore[tempItem.id];
                                world.player.currentHp+=Drop.hpRestore[tempItem.id];
                                if(world.player.currentHp>world.player.maxHp)
                                {
                                    amount-=world.player.currentHp-world.player.maxHp;
                                    world.player.currentHp=world.player.maxHp;
                                }
                                world.player.showRestore(amount,(byte)0);
                                HudScreen.removeItem(tempItem);
                                return;
                            }
                        }
                        return;
                    }
                    break;
                case Canvas.KEY_NUM9: // 快捷使用回蓝药
                    // The same quick use for MP, taking the first category 1 item and showing only
                    // the amount actually restored.
                    if(world.player.currentMp<world.player.maxMp&&bagList.size()>0)
                    {
                        for(int i=0;i<bagList.size();i++)
                        {
                            Drop tempItem=(Drop)bagList.elementAt(i);
                            if(Drop.categories[tempItem.id]==1)
                            {
                                int amount=Drop.mpRestore[tempItem.id];
                                world.player.currentMp+=Drop.mpRestore[tempItem.id];
                                if(world.player.currentMp>world.player.maxMp)
                                {
                                    amount-=world.player.currentMp-world.player.maxMp;
                                    world.player.currentMp=world.player.maxMp;
                                }
                                world.player.showRestore(amount,(byte)1);
                                HudScreen.removeItem(tempItem);
                                return;
                            }
                        }
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every player action from keys and scripts goes through MapScene.setHeroState with the player
     * as the actor.
     */
    private void sendCommand(byte command)
    {
        world.setHeroState(command,world.player);
    }

    /**
     * In the field and in state 43 a release clears the player's animation code. releasedKey goes
     * back to -99 whatever the state.
     */
    public void keyReleased()
    {
        if(releasedKey!=-99)
        {
            switch(type)
            {
                case 0:
                case 43:
                    world.player.animCode=-1;
                    break;
                default:
                    break;
            }
        }
        releasedKey=-99;
    }

    /**
     * Draw order: world overlay, HUD bars, message log, effect sprite, fade overlay, then the
     * current state's panel. Each layer covers the ones drawn before it, so menus are never hidden
     * by the fade.
     */
    public void paint()
    {
        if(world!=null)
        {
            world.paintOverlay(HudScreen.graphics);
        }
        // The HUD is drawn only while the player is visible and the map is not 99.
        if(world.player.visible&&HudScreen.currentMapId!=99)
        {
            // 角色靠近屏幕顶部时收起状态栏
            if(world.player.posY-54>60)
            {
                // The player is below the top band, so the bar slides back in. The offset drops by
                // one per frame and the bar is drawn offset*6 pixels higher.
                if(hudSlideOffset>0) hudSlideOffset--;
                HudScreen.graphics.drawImage(HudScreen.game.menuImages[9],0,0-hudSlideOffset*6,20);
                // The bar image is cropped to the HP fraction: with 60 of 120 HP and a 94-pixel
                // image, 47 pixels are drawn.
                HudScreen.drawRegionPart(HudScreen.graphics,HudScreen.game.menuImages[10],
                        0,0,world.player.currentHp*HudScreen.game.menuImages[10].getWidth()/world.player.maxHp,
                        HudScreen.game.menuImages[10].getHeight(),0,47,7-hudSlideOffset*6,20);
                HudScreen.drawRegionPart(HudScreen.graphics,HudScreen.game.menuImages[11],
                        0,0,world.player.currentMp*HudScreen.game.menuImages[11].getWidth()/world.player.maxMp,
                        HudScreen.game.menuImages[11].getHeight(),0,47,19-hudSlideOffset*6,20);
                // The rank is centred near x 57 at roughly 7 pixels per digit, so rank 12 (2
                // digits) starts at x 50.
                int digitCount=HudScreen.toDigits(world.player.rank).length;
                drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.rank,
                        57-digitCount*7/2,29-hudSlideOffset*6,20);
            }
            else if(hudSlideOffset<10)
            {
                // The player is near the top, so the bar slides out, 6 pixels per frame, until the
                // offset reaches 10.
                hudSlideOffset++;
                HudScreen.graphics.drawImage(HudScreen.game.menuImages[9],0,0-hudSlideOffset*6,20);
                HudScreen.drawRegionPart(HudScreen.graphics,HudScreen.game.menuImages[10],
                        0,0,world.player.currentHp*HudScreen.game.menuImages[10].getWidth()/world.player.maxHp,
                        HudScreen.game.menuImages[10].getHeight(),0,47,7-hudSlideOffset*6,20);
                HudScreen.drawRegionPart(HudScreen.graphics,HudScreen.game.menuImages[11],
                        0,0,world.player.currentMp*HudScreen.game.menuImages[11].getWidth()/world.player.maxMp,
                        HudScreen.game.menuImages[11].getHeight(),0,47,19-hudSlideOffset*6,20);
                int digitCount=HudScreen.toDigits(world.player.rank).length;
                drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.rank,
                        56-digitCount*7/2,29-hudSlideOffset*6,20);
            }
            else
            {
                // Fully slid out, only thin outlined HP and MP bars are drawn side by side at the
                // very top.
                HudScreen.graphics.setColor(0);
                HudScreen.graphics.drawRect(0,0,HudScreen.game.menuImages[10].getWidth(),7);
                HudScreen.drawRegionPart(HudScreen.graphics,HudScreen.game.menuImages[10],
                        0,0,world.player.currentHp*HudScreen.game.menuImages[10].getWidth()/world.player.maxHp,
                        HudScreen.game.menuImages[10].getHeight(),0,0,0,20);
                HudScreen.graphics.setColor(0);
                HudScreen.graphics.drawRect(HudScreen.game.menuImages[10].getWidth()+1,0,HudScreen.game.menuImages[11].getWidth()+1,7);
                HudScreen.drawRegionPart(HudScreen.graphics,HudScreen.game.menuImages[11],
                        0,0,world.player.currentMp*HudScreen.game.menuImages[11].getWidth()/world.player.maxMp,
                        HudScreen.game.menuImages[11].getHeight(),0,HudScreen.game.menuImages[10].getWidth()+2,0,20);
            }
            // Anchor 17 is HCENTER|TOP, so the bottom bar is centred at x 120 and its bottom edge
            // sits on y 240.
            HudScreen.graphics.drawImage(HudScreen.game.menuImages[8],120,240-HudScreen.game.menuImages[8].getHeight(),17);
        }

        if(messageLog.size()>0)
        {
            for(int i=0;i<messageLog.size();i++)
            {
                int singleMessage[]=(int[])messageLog.elementAt(i);
                switch(singleMessage[0]) // 根据消息类型选择要绘制的内容
                {
                    case 0:
                    {
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[3],5,55+i*15,20);
                        // drawDigits returns how many digits it drew. A digit's width is the digit
                        // strip's width divided by 10, so the trailing image is placed just after
                        // the number.
                        int digitCount=drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],singleMessage[1],
                                5+HudScreen.game.menuImages[3].getWidth(),55+i*15+3,20);
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[5],
                                5+HudScreen.game.menuImages[3].getWidth()+digitCount*HudScreen.game.menuImages[7].getWidth()/10,
                                55+i*15,20);
                        break;
                    }
                    case 1:
                    {
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[3],5,55+i*15,20);
                        int digitCount=drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],singleMessage[1],
                                5+HudScreen.game.menuImages[3].getWidth(),55+i*15+3,20);
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[4],
                                5+HudScreen.game.menuImages[3].getWidth()+digitCount*HudScreen.game.menuImages[7].getWidth()/10,
                                55+i*15,20);
                        break;
                    }
                    case 2:
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[3],5,55+i*15,20);
                        // The item icon strip holds one 14-pixel row per item id, so item id 3 is
                        // cut from y 42.
                        HudScreen.drawRegionPart(HudScreen.graphics,HudScreen.game.menuImages[6],0,14*singleMessage[1],60,14,
                                0,5+HudScreen.game.menuImages[3].getWidth(),55+i*15,20);
                        break;
                    case 3:
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[12],5,55+i*15,20);
                        break;
                    default:
                        break;
                }
            }
        }
        if(effectSprite!=null)
        {
            effectSprite.paint(HudScreen.graphics);
            effectSprite.update();
        }

        switch(fadeMode)
        {
            case 1:
                HudScreen.graphics.setColor(0);
                // Mode 1 covers the whole 240x240 view. Mode 2 leaves the middle band between y 60
                // and 180, and mode 3 covers the screen in two halves.
                HudScreen.graphics.fillRect(0,0,240,240);
                break;
            case 2:
                HudScreen.graphics.setColor(0);
                HudScreen.graphics.fillRect(0,0,240,60);
                HudScreen.graphics.fillRect(0,180,240,60);
                break;
            case 3:
                HudScreen.graphics.setColor(0);
                HudScreen.graphics.fillRect(0,0,240,120);
                HudScreen.graphics.fillRect(0,120,240,120);
                break;
            case 4:
                // The colour given to fillScreen changes linearly with flagsA, which the fade
                // states count up or down.
                fillScreen(240,320,-16777216-251658240*flagsA);
                break;
            default:
                break;
        }

        switch(type)
        {
            case 0:
                return;
            case 2:
                return;
            case 3:
            {
                // Narration modes 0 and 1 draw an 8-line grid at y 125. Mode 2 draws a 6-line
                // block whose y of 240-flagsA rises as tick counts flagsA up.
                if(currentScript.events[currentScript.index].mode==0)
                {
                    HudScreen.drawGrid(HudScreen.graphics,textBlocks[0],5,125,lineCount,20,5,125,230,Clock.lineHeight<<3,8);
                    break;
                }
                if(currentScript.events[currentScript.index].mode==1)
                {
                    HudScreen.drawGrid(HudScreen.graphics,textBlocks[0],5,125,lineCount,20,5,125,230,Clock.lineHeight<<3,8);
                    break;
                }
                if(currentScript.events[currentScript.index].mode==2)
                {
                    HudScreen.drawGrid(HudScreen.graphics,textBlocks[0],35,240-flagsA,lineCount,20,5,196,250,Clock.lineHeight*6,6);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[51],
                            240-Clock.labelWidth,240-Clock.lineHeight,16645881,10119237,20,0);
                }
                return;
            }
            case 4:
            {
                if(currentScript.events[currentScript.index].mode==1)
                {
                    HudScreen.graphics.setColor(0);
                    HudScreen.graphics.fillRect(0,0,240,240);
                    HudScreen.drawGrid(HudScreen.graphics,textBlocks[0],5,125,lineCount,20,5,125,230,Clock.lineHeight<<3,8);
                    break;
                }
                if(currentScript.events[currentScript.index].mode==0)
                {
                    // A mode 0 text event shows one line in a 22-pixel panel. Mode 1 blacks the
                    // screen first and uses the 8-line layout.
                    drawPanel(240,22,0,3711976,0,8615160,HudScreen.game.cornerImages[0]);
                    HudScreen.drawGrid(HudScreen.graphics,textBlocks[0],120,120,lineCount,3,panelX+5,panelY+5,230,Clock.lineHeight,1);
                }
                return;
            }
            case 5:
            {
                // A non-negative mode draws the name tab above the text box and, when the option
                // is non-negative, the portrait at the right edge. A negative mode shows only the
                // text box.
                if(currentScript.events[currentScript.index].mode>=0)
                {
                    alignLeft(0,240-Clock.lineHeight*3-20);
                    HudScreen.graphics.drawImage(HudScreen.game.menuImages[34],0,
                            240-HudScreen.game.menuImages[35].getHeight()-HudScreen.game.menuImages[34].getHeight(),20);
                    Assets.instance().drawText(HudScreen.graphics,textBlocks[0][0],HudScreen.game.menuImages[34].getWidth()/2,
                            240-HudScreen.game.menuImages[35].getHeight()-HudScreen.game.menuImages[34].getHeight()/2,
                            16645881,12790000,3,0);
                    if(currentScript.events[currentScript.index].option>=0)
                    {
                        HudScreen.graphics.drawImage(HudScreen.game.portraits[currentScript.events[currentScript.index].option],
                                240-HudScreen.game.portraits[currentScript.events[currentScript.index].option].getWidth(),
                                240-HudScreen.game.menuImages[35].getHeight()
                                        -HudScreen.game.portraits[currentScript.events[currentScript.index].option].getHeight(),20);
                    }
                }
                alignLeft(0,240-(Clock.lineHeight<<1)-10);
                HudScreen.graphics.drawImage(HudScreen.game.menuImages[35],0,240-HudScreen.game.menuImages[35].getHeight(),20);
                // textBlocks[selection] with page lineCount shows two lines inside the box, which
                // is 2*lineHeight tall.
                HudScreen.drawGrid(HudScreen.graphics,textBlocks[selection],panelX+5,panelY+5,lineCount,20,
                        panelX+5,panelY+5,230,Clock.lineHeight<<1,2);
                return;
            }
            case 10:
            {
                // The teleport effect is painted and advanced here; tick's state 10 removes it
                // once it finishes.
                if(effects.size()>0)
                {
                    Sprite effect=(Sprite)effects.elementAt(0);
                    effect.paint(HudScreen.graphics);
                    effect.update();
                }
                return;
            }
            case 11:
            case 12:
            {
                // For a fade in progress, mode 1 draws bars flagsA*6 high, which reach 60 pixels
                // at flagsA 10 to match overlay mode 2. Mode 2 uses flagsA*12, reaching 120
                // pixels, which matches overlay mode 3.
                if(currentScript.events[currentScript.index].mode==0)
                {
                    HudScreen.graphics.setColor(0);
                    HudScreen.graphics.fillRect(0,0,240,240);
                    break;
                }
                if(currentScript.events[currentScript.index].mode==1)
                {
                    HudScreen.graphics.setColor(0);
                    HudScreen.graphics.fillRect(0,0,240,flagsA*6);
                    HudScreen.graphics.fillRect(0,240-flagsA*6,240,flagsA*6);
                    break;
                }
                if(currentScript.events[currentScript.index].mode==2)
                {
                    HudScreen.graphics.setColor(0);
                    HudScreen.graphics.fillRect(0,0,240,flagsA*12);
                    HudScreen.graphics.fillRect(0,240-flagsA*12,240,flagsA*12);
                    break;
                }
                if(currentScript.events[currentScript.index].mode==3)
                {
                    fillScreen(240,320,-16777216-251658240*flagsA);
                }
                return;
            }
            case 19:
            {
                drawDialogBox(0,240-(Clock.lineHeight<<1)-10,240,(Clock.lineHeight<<1)+10,
                        0,3711976,0,8615160,HudScreen.game.cornerImages[0]);
                HudScreen.drawGrid(HudScreen.graphics,textBlocks[selection],panelX+5,panelY+5,lineCount,20,
                        panelX+5,panelY+5,230,Clock.lineHeight<<1,2);
                return;
            }
            case 20:
            {
                // The popup size comes from onSelect 20: lineCount is the widest line and column
                // the line count, each plus a 10-pixel margin.
                drawPanel(lineCount+10,column*Clock.lineHeight+10,0,3711976,0,8615160,HudScreen.game.cornerImages[0]);
                Assets.instance().drawTextLines(HudScreen.graphics,textBlocks[0],panelX+5,panelY+5,16645881,10119237,20,1);
                return;
            }
            case 21:
                renderNpcDialog();
                return;
            case 22:
                renderNpcDialog();
                return;
            case 23:
                renderNpcDialog();
                return;
            case 24:
            {
                // Both entries are always drawn. The selected one uses a different colour and the
                // last argument 1 instead of 0.
                drawPanel(Clock.labelWidth+40,2*Clock.lineHeight+40,0,3711976,0,8615160,HudScreen.game.cornerImages[0]);
                if(selection==0)
                {
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[3],
                            panelX+20,panelY+20,16645881,12790000,20,1);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[4],
                            panelX+20,panelY+Clock.lineHeight+20,16645881,10119237,20,0);
                    break;
                }
                if(selection==1)
                {
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[3],
                            panelX+20,panelY+20,16645881,10119237,20,0);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[4],
                            panelX+20,panelY+Clock.lineHeight+20,16645881,12790000,20,1);
                }
                return;
            }
            case 25: // 商店购买列表
            {
                // centerAt(176,208) sets panelX and panelY for a 176x208 window, and every offset
                // below is relative to those.
                centerAt(176,208);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    // The buy grid is drawn five columns wide, with column and lineCount as the
                    // cursor.
                    HudScreen.drawItemList(HudScreen.graphics,itemList,panelX+32,panelY+30,column,lineCount,20,
                            panelX+32,panelY+30,140,95,0,5,19,HudScreen.game.menuImages[19]);
                    if(itemList.size()>0)
                    {
                        drawMarquee(HudScreen.graphics,marqueeText,panelX+160-Clock.charWidth,panelY+142,20,140,Clock.lineHeight+2);
                    }
                    // The coin total is shown in every window-based menu at the same offset.
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+77,panelY+178,20);
                }
                renderHint();
                return;
            }
            case 26: // 商店出售列表
            {
                centerAt(176,208);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    // The sell grid is drawn four columns wide, matching the lineCount<<2 indexing
                    // in keyPressed.
                    HudScreen.drawItemList(HudScreen.graphics,itemList,panelX+32,panelY+30,column,lineCount,20,
                            panelX+32,panelY+30,140,76,1,4,19,HudScreen.game.menuImages[19]);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[37],
                            panelX+24+40,panelY+24+88,16645881,0,20,1);
                    if(itemList.size()>0)
                    {
                        // Shows the quantity held of the focused entry beside label 37.
                        Drop tempItem=(Drop)itemList.elementAt((lineCount<<2)+column);
                        Assets.instance().drawText(HudScreen.graphics,numberGlyphs(tempItem.count),
                                panelX+24+70,panelY+24+88,16645881,1662997,20,1);
                    }
                    if(itemList.size()>0)
                    {
                        drawMarquee(HudScreen.graphics,marqueeText,panelX+160-Clock.charWidth,panelY+142,20,140,Clock.lineHeight+2);
                    }
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+77,panelY+178,20);
                }
                renderHint();
                return;
            }
            case 27:
            {
                mainMenuSprite.paint(HudScreen.graphics);
                mainMenuSprite.update();
                return;
            }
            case 28: // 角色状态
            {
                centerAt(160,245);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    Assets.instance().drawTextLines(HudScreen.graphics,world.player.name,panelX+37,panelY+113,16645881,12790000,17,1);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[19],panelX+78,panelY+57,16645881,48128,3,0);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[20],panelX+78,panelY+78,16645881,48128,3,0);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[21],panelX+78,panelY+99,16645881,48128,3,0);
                    // The bars are 58 pixels at full value: HP 30 of 60 draws 29 pixels. Rows 0, 5
                    // and 10 of image 16 hold the HP, MP and kill bars.
                    HudScreen.graphics.drawRegion(HudScreen.game.menuImages[16],0,0,world.player.currentHp*58/world.player.maxHp,5,0,
                            panelX+92,panelY+57,20);
                    HudScreen.graphics.drawRegion(HudScreen.game.menuImages[16],0,5,world.player.currentMp*58/world.player.maxMp,5,0,
                            panelX+92,panelY+78,20);
                    // Once the kill goal is met, a fixed 70-pixel bar is drawn instead of the
                    // ratio.
                    if(world.player.kills<world.player.killGoal)
                    {
                        HudScreen.graphics.drawRegion(HudScreen.game.menuImages[16],0,10,world.player.kills*58/world.player.killGoal,5,0,
                                panelX+92,panelY+99,20);
                    }
                    else
                    {
                        HudScreen.graphics.drawRegion(HudScreen.game.menuImages[16],0,10,70,5,0,panelX+92,panelY+99,20);
                    }
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.maxHp,panelX+125,panelY+49,20);
                    // Current values are right-aligned ending at +118, and maximums start at +125,
                    // so they read as "current / max".
                    drawDigitsRight(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.currentHp,panelX+118,panelY+49,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.maxMp,panelX+125,panelY+70,20);
                    drawDigitsRight(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.currentMp,panelX+118,panelY+70,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.killGoal,panelX+125,panelY+91,20);
                    drawDigitsRight(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.kills,panelX+118,panelY+91,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.intellect,panelX+85,panelY+130,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.vitality,panelX+85,panelY+150,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.spirit,panelX+85,panelY+169,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+75,panelY+197,20);
                }
                return;
            }
            case 29: // 装备栏
            {
                centerAt(176,208);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    Assets.instance().drawTextLines(HudScreen.graphics,world.player.name,panelX+40,panelY+92,16645881,12790000,17,1);
                    // Shows the icon for weapon type 0 or 1, which NUM0 in the field switches.
                    if(world.player.weaponType==0)
                    {
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[17],panelX+118,panelY+40,17);
                    }
                    else if(world.player.weaponType==1)
                    {
                        HudScreen.graphics.drawImage(HudScreen.game.menuImages[18],panelX+118,panelY+40,17);
                    }
                    if(world.player.bootsItem!=null&&world.player.boots>=0)
                    {
                        Assets.instance().drawText(HudScreen.graphics,Drop.names[world.player.boots],
                                panelX+82,panelY+111,16645881,10119237,20,0);
                    }
                    if(world.player.ringItem!=null&&world.player.ring>=0)
                    {
                        Assets.instance().drawText(HudScreen.graphics,Drop.names[world.player.ring],
                                panelX+82,panelY+130,16645881,10119237,20,0);
                    }
                    if(world.player.armorItem!=null&&world.player.armor>=0)
                    {
                        Assets.instance().drawText(HudScreen.graphics,Drop.names[world.player.armor],
                                panelX+82,panelY+147,16645881,10119237,20,0);
                    }
                    // The cursor rows sit at y +116, +135 and +152 for the three slot rows of the
                    // equipment screen.
                    switch(selection)
                    {
                        case 0:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+142,panelY+116,17);
                            break;
                        case 1:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+142,panelY+135,17);
                            break;
                        case 2:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+142,panelY+152,17);
                            break;
                        default:
                            break;
                    }
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+77,panelY+178,20);
                }
                return;
            }
            case 30: // 背包
            {
                centerAt(176,208);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    HudScreen.drawItemList(HudScreen.graphics,bagList,panelX+32,panelY+30,column,lineCount,20,
                            panelX+32,panelY+30,140,95,3,5,19,HudScreen.game.menuImages[19]);
                    if(bagList.size()>0)
                    {
                        drawMarquee(HudScreen.graphics,marqueeText,panelX+160-Clock.charWidth,panelY+142,20,140,Clock.lineHeight+2);
                    }
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+77,panelY+178,20);
                }
                renderHint();
                return;
            }
            case 31: // 任务列表
            {
                centerAt(176,208);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    // The first page, selection 0 to 4, shows the main quest title and up to four
                    // side scripts. Titles use each script's current event's extra text.
                    if(selection<5)
                    {
                        Assets.instance().drawText(HudScreen.graphics,
                                HudScreen.mainScript.texts[HudScreen.mainScript.events[HudScreen.mainScript.index].extra],
                                panelX+22,panelY+28,16645881,48128,20,1);
                        if(activeScripts.size()>0)
                        {
                            for(int i=0;i<activeScripts.size();i++)
                            {
                                if(i<4)
                                {
                                    InstructionLoader subScript=(InstructionLoader)activeScripts.elementAt(i);
                                    Assets.instance().drawText(HudScreen.graphics,subScript.texts[subScript.events[subScript.index].extra],
                                            panelX+22,panelY+28+21+i*19,16645881,48128,20,0);
                                }
                            }
                        }
                    }
                    else if(activeScripts.size()>0)
                    {
                        // 每页5项，第一页的首项是主线
                        int page=selection/5;
                        // Pages after the first hold five side scripts starting at page*5-1. For
                        // example, selection 7 is on page 1, which shows activeScripts 4 to 8;
                        // selection 7 is index 6 and appears on row 2.
                        for(int i=page*5-1;i<activeScripts.size();i++)
                        {
                            if(i<page*5-1+5)
                            {
                                InstructionLoader subScript=(InstructionLoader)activeScripts.elementAt(i);
                                Assets.instance().drawText(HudScreen.graphics,subScript.texts[subScript.events[subScript.index].extra],
                                        panelX+22,panelY+28+(i-page*5+1)*19,16645881,48128,20,0);
                            }
                        }
                    }
                    // The cursor row is selection%5, using the same row spacing as the titles.
                    switch(selection%5)
                    {
                        case 0:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+138,panelY+28,20);
                            break;
                        case 1:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+138,panelY+49,20);
                            break;
                        case 2:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+138,panelY+68,20);
                            break;
                        case 3:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+138,panelY+87,20);
                            break;
                        case 4:
                            HudScreen.graphics.drawImage(HudScreen.game.menuImages[19],panelX+138,panelY+106,20);
                            break;
                        default:
                            break;
                    }
                    drawMarquee(HudScreen.graphics,marqueeText,panelX+160-Clock.charWidth,panelY+146,20,140,Clock.lineHeight+2);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+77,panelY+178,20);
                }
                return;
            }
            case 32:
                renderSystemMenu();
                return;
            case 33: // 更换装备
            {
                centerAt(176,208);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    Assets.instance().drawTextLines(HudScreen.graphics,world.player.name,panelX+40,panelY+92,16645881,12790000,17,1);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[19],panelX+88,panelY+68,16645881,6031360,3,1);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[23],panelX+88,panelY+82,16645881,2241458,3,1);
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[24],panelX+88,panelY+96,16645881,1662997,3,1);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.maxHp,panelX+115,panelY+65,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.vitality,panelX+115,panelY+79,20);
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.spirit,panelX+115,panelY+93,20);
                    // flagsA is the slot being changed (0 boots, 1 ring, 2 armour). The slot's
                    // current item name and its label are drawn to match.
                    switch(flagsA)
                    {
                        case 0:
                            if(world.player.bootsItem!=null&&world.player.boots>=0)
                            {
                                Assets.instance().drawText(HudScreen.graphics,Drop.names[world.player.boots],
                                        panelX+116,panelY+48,16645881,10119237,3,1);
                            }
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[25],panelX+30,panelY+116,16645881,0,3,1);
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[25],panelX+30,panelY+137,16645881,0,3,1);
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[25],panelX+30,panelY+156,16645881,0,3,1);
                            break;
                        case 1:
                            if(world.player.ringItem!=null&&world.player.ring>=0)
                            {
                                Assets.instance().drawText(HudScreen.graphics,Drop.names[world.player.ring],
                                        panelX+116,panelY+48,16645881,10119237,3,1);
                            }
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[26],panelX+30,panelY+116,16645881,0,3,1);
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[26],panelX+30,panelY+137,16645881,0,3,1);
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[26],panelX+30,panelY+156,16645881,0,3,1);
                            break;
                        case 2:
                            if(world.player.armorItem!=null&&world.player.armor>=0)
                            {
                                Assets.instance().drawText(HudScreen.graphics,Drop.names[world.player.armor],
                                        panelX+116,panelY+48,16645881,10119237,3,1);
                            }
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[27],panelX+30,panelY+116,16645881,0,3,1);
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[27],panelX+30,panelY+137,16645881,0,3,1);
                            Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[27],panelX+30,panelY+156,16645881,0,3,1);
                            break;
                        default:
                            break;
                    }
                    if(itemList.size()>0)
                    {
                        // The candidate grid is three columns wide, matching the lineCount*3
                        // indexing in keyPressed.
                        HudScreen.drawItemGrid(HudScreen.graphics,itemList,panelX+85,panelY+110,column,lineCount,20,
                                panelX+85,panelY+110,100,54,3,18,HudScreen.game.menuImages[19]);
                    }
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+77,panelY+178,20);
                }
                return;
            }
            case 34:
            {
                renderSystemMenu();
                // The confirm states draw the system menu and then a two-line panel over it, with
                // the prompt on top and labels 1 and 2 in the corners.
                drawPanel(240,38,0,3711976,0,8615160,HudScreen.game.cornerImages[0]);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[30],120,panelY+5,16645881,10119237,17,0);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[1],5,panelY+8+Clock.lineHeight,16645881,10119237,20,0);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[2],240-(Clock.lineHeight<<1),panelY+8+Clock.lineHeight,
                        16645881,10119237,20,0);
                return;
            }
            case 35:
                renderSoundSetting();
                return;
            case 36:
                renderHelp();
                return;
            case 37: // 保存确认
            {
                renderSystemMenu();
                drawPanel(240,38,0,3711976,0,8615160,HudScreen.game.cornerImages[0]);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[35],120,panelY+5,16645881,10119237,17,0);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[1],5,panelY+8+Clock.lineHeight,16645881,10119237,20,0);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[2],240-(Clock.lineHeight<<1),panelY+8+Clock.lineHeight,
                        16645881,10119237,20,0);
                return;
            }
            case 38: // 读取确认
            {
                renderSystemMenu();
                drawPanel(240,38,0,3711976,0,8615160,HudScreen.game.cornerImages[0]);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[36],120,panelY+5,16645881,10119237,17,0);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[1],5,panelY+8+Clock.lineHeight,16645881,10119237,20,0);
                Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[2],240-(Clock.lineHeight<<1),panelY+8+Clock.lineHeight,
                        16645881,10119237,20,0);
                return;
            }
            case 39:
            {
                HudScreen.graphics.setColor(0);
                // The wipe grows with flagsA: at 6 it covers 144 pixels, and from 10 on the whole
                // width.
                HudScreen.graphics.fillRect(0,0,240*flagsA/10,240);
                return;
            }
            case 40:
                return;
            case 41:
                Renderer.getInstance().paint(HudScreen.graphics);
                return;
            case 42:
                return;
            case 44:
            {
                centerAt(176,208);
                if(menuWindow!=null)
                {
                    menuWindow.paint(HudScreen.graphics);
                    menuWindow.update();
                    Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[54],panelX+88,panelY+55,16645881,2241458,3,1);
                    // The music and sound labels follow Clock.musicOn and Clock.soundOn, not
                    // game.soundOn.
                    if(Clock.musicOn)
                    {
                        Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[52],panelX+88,panelY+105,16645881,2241458,3,1);
                    }
                    else
                    {
                        Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[53],panelX+88,panelY+105,16645881,2241458,3,1);
                    }
                    if(Clock.soundOn)
                    {
                        Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[52],panelX+88,panelY+150,16645881,2241458,3,1);
                    }
                    else
                    {
                        Assets.instance().drawText(HudScreen.graphics,HudScreen.systemTexts[53],panelX+88,panelY+150,16645881,2241458,3,1);
                    }
                    drawDigits(HudScreen.graphics,HudScreen.game.menuImages[7],world.player.coins,panelX+77,panelY+178,20);
                }
                break;
            }
            case 99:
            {
                HudScreen.graphics.setColor(0);
                HudScreen.graphics.fillRect(0,0,240*flagsA/10,240);
                return;
            }
            case 100:
                return;
            case 102:
                HudScreen.graphics.setColor(0);
                HudScreen.graphics.fillRect(0,0,240*flagsA/10,240);
                return;
            default:
                break;
        }
    }

    /**
     * Draws 10 lines starting at the first visible line, flagsA. Lines past the end of the text
     * are skipped, so the last page can be shorter.
     */
    public void renderHelp() {
        centerAt(176,208);
        if(menuWindow!=null)
        {
            menuWindow.paint(HudScreen.graphics);
            menuWindow.update();
            for (int line = flagsA; line < flagsA + 10; line++) {
                if (line < textBlocks[0].length) {
                    Assets.instance().drawText(HudScreen.graphics, textBlocks[0][line],
                            120, panelY + 25 + (line - flagsA) * Clock.lineHeight,
                            16645881, 10119237, 17, 0);
                }
            }
        }
    }

    /**
     * flagsA picks the label: text 34 for on (0) and text 33 for off (1).
     */
    public void renderSoundSetting() {
        centerAt(176,208);
        if(menuWindow!=null)
        {
            menuWindow.paint(HudScreen.graphics);
            menuWindow.update();
            switch (flagsA) {
                case 0:
                    Assets.instance().drawText(HudScreen.graphics, HudScreen.systemTexts[34],
                            120, panelY + 146, 16645881, 10119237, 3, 0);
                    return;
                case 1:
                    Assets.instance().drawText(HudScreen.graphics, HudScreen.systemTexts[33],
                            120, panelY + 146, 16645881, 10119237, 3, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When flagsA is above 0, a message panel is drawn over the window. tick counts flagsA down,
     * so the message fades out by itself.
     */
    private void renderSystemMenu() {
        centerAt(176,208);
        if(menuWindow!=null)
        {
            menuWindow.paint(HudScreen.graphics);
            menuWindow.update();
        }
        if (flagsA>0) {
            drawPanel(240, 22, 0, 3711976, 0, 8615160, HudScreen.game.cornerImages[0]);
            Assets.instance().drawText(HudScreen.graphics, message, 120, panelY + 5, 16645881, 10119237, 17, 0);
        }
    }

    /**
     * Buy, sell and bag use selection above 0 as the hint countdown, so the panel disappears when
     * tick brings it to 0.
     */
    private void renderHint() {
        if (selection>0) {
            drawPanel(240, 22, 0, 3711976, 0, 8615160, HudScreen.game.cornerImages[0]);
            Assets.instance().drawText(HudScreen.graphics, message, 120, panelY + 5, 16645881, 10119237, 17, 0);
        }
    }

    /**
     * Draws the same name tab and two-line box as script dialogue but without a portrait, since
     * NPC and shop chats never load one.
     */
    private void renderNpcDialog()
    {
        alignLeft(0,240-Clock.lineHeight*3-20);
        HudScreen.graphics.drawImage(HudScreen.game.menuImages[34],0,240-HudScreen.game.menuImages[35].getHeight()-HudScreen.game.menuImages[34].getHeight(),20);
        Assets.instance().drawText(HudScreen.graphics, textBlocks[0][0],
                HudScreen.game.menuImages[34].getWidth()/2,240-HudScreen.game.menuImages[35].getHeight()-HudScreen.game.menuImages[34].getHeight()/2,
                16645881, 12790000, 3, 0);
        alignLeft(0,240-(Clock.lineHeight<<1)-10);
        HudScreen.graphics.drawImage(HudScreen.game.menuImages[35],0,240-HudScreen.game.menuImages[35].getHeight(),20);
        HudScreen.drawGrid(HudScreen.graphics,textBlocks[selection],
                panelX+5,panelY+5,lineCount,20,
                panelX+5,panelY+5,230,Clock.lineHeight<<1,2);
    }

    /**
     * Advances one frame of the current state and removes the oldest message every 20 ticks.
     * messageTimer runs from 1 to 200 and then resets to 0, so after addMessage sets it to 1 the
     * next removal comes when it reaches 20.
     */
    public void tick()
    {
        // 消息每20帧移除一条
        if(messageTimer<200)
        {
            messageTimer++;
            if(messageTimer%20==0&&messageLog.size()>0)
            {
                messageLog.removeElementAt(0);
            }
        }
        else
        {
            messageTimer=0;
        }
        switch(type)
        {
            case 0:
                // In the field the world updates first. Then the main script is checked before the
                // side scripts, so the story takes priority when both could run.
                world.update();
                if(canRunScript(HudScreen.mainScript))
                {
                    System.out.println(new StringBuffer("\u8fd0\u884c\u811a\u672c").append(HudScreen.mainScript.index).toString());
                    currentScript=HudScreen.mainScript;
                    initScreen(type,(byte)1);
                    return;
                }
                if(checkActiveScripts())
                {
                    initScreen(type,(byte)1);
                    return;
                }
                break;
            case 1:
                // Once the script cannot run, control returns to the field. A main-script event
                // whose dialogId differs from the loaded one reloads the dialogue table before the
                // event runs.
                if(!canRunScript(currentScript))
                {
                    if(currentScript==HudScreen.mainScript)
                    {
                        System.out.println(new StringBuffer("\u8fd0\u884c\u811a\u672c").append(HudScreen.mainScript.index).toString());
                    }
                    initScreen(type,(byte)0);
                    return;
                }
                if(currentScript==HudScreen.mainScript&&currentScript.events[currentScript.index].dialogId!=HudScreen.dialogId)
                {
                    HudScreen.dialogId=currentScript.events[currentScript.index].dialogId;
                    HudScreen.loadDialog();
                }
                // The state chosen inside runScriptEvent decides when index moves on, so state 1
                // never increments it itself.
                runScriptEvent(currentScript);
                return;
            case 2:
                // Waits until the effect sprite finishes, then moves to the next event.
                if(effectSprite.isFinished())
                {
                    currentScript.index++;
                    initScreen(type,(byte)1);
                    System.out.println("\u5f00\u573a");
                    return;
                }
                break;
            case 3:
                if(currentScript.events[currentScript.index].mode<2)
                {
                    // Reveals one more character per tick until length+10, so the text holds for
                    // about 10 ticks after it is complete. Credits mode scrolls until flagsA
                    // reaches length+140.
                    if(revealedLength<currentScript.texts[currentScript.events[currentScript.index].first].length+10)
                    {
                        revealedLength++;
                        revealText(currentScript.texts[currentScript.events[currentScript.index].first],revealedLength,240);
                        return;
                    }
                    currentScript.index++;
                    initScreen(type,(byte)1);
                    return;
                }
                if(currentScript.events[currentScript.index].mode==2)
                {
                    if(flagsA<textBlocks[0].length+140)
                    {
                        flagsA++;
                        return;
                    }
                    currentScript.index++;
                    initScreen(type,(byte)1);
                    return;
                }
                break;
            case 4:
                // Holds a text event on screen while selection counts up to 15. onSelect starts it
                // at 1, so the event moves on after about 14 ticks.
                if(selection<15)
                {
                    selection++;
                    return;
                }
                currentScript.index++;
                initScreen(type,(byte)1);
                return;
            case 6: // 角色走到指定位置
                if(currentScript.events[currentScript.index].mode==0)
                {
                    // States 1 and 15 are the player's walking states set by the matching
                    // commands. Otherwise the player is reset to state 0 and sent walking toward
                    // the target x. The walk stops, through setHeroState 0, once x reaches or
                    // passes the target.
                    if(world.player.state!=1&&world.player.state!=15)
                    {
                        world.player.state=0;
                        if(world.player.posX<currentScript.events[currentScript.index].first)
                        {
                            world.player.setFacing(Clock.RIGHT);
                            sendCommand((byte)15);
                            return;
                        }
                        world.player.setFacing(Clock.LEFT);
                        sendCommand((byte)1);
                        return;
                    }
                    if(world.player.direction==Clock.LEFT)
                    {
                        if(world.player.posX<=currentScript.events[currentScript.index].first)
                        {
                            world.setHeroState((byte)0,world.player);
                            currentScript.index++;
                            initScreen(type,(byte)1);
                        }
                    }
                    else if(world.player.direction==Clock.RIGHT&&world.player.posX>=currentScript.events[currentScript.index].first)
                    {
                        world.setHeroState((byte)0,world.player);
                        currentScript.index++;
                        initScreen(type,(byte)1);
                    }
                }
                else if(currentScript.events[currentScript.index].mode==1)
                {
                    if(targets.size()>0)
                    {
                        NpcData npc;
                        // NPCs, bosses and monsters are moved here by walkSpeed per tick and
                        // clamped to the target, so they never overshoot. For example, x 100,
                        // target 95 and speed 4 gives 96, then 92 clamped to 95, which finishes
                        // the event.
                        if((npc=(NpcData)targets.elementAt(0)).direction==Clock.LEFT)
                        {
                            npc.posX-=Clock.walkSpeed;
                            if(npc.posX<currentScript.events[currentScript.index].first)
                            {
                                npc.posX=(short)currentScript.events[currentScript.index].first;
                            }
                            if(npc.posX<=currentScript.events[currentScript.index].first)
                            {
                                npc.sprite.setFrame(0);
                                currentScript.index++;
                                initScreen(type,(byte)1);
                            }
                        }
                        else if(npc.direction==Clock.RIGHT)
                        {
                            npc.posX+=Clock.walkSpeed;
                            if(npc.posX>currentScript.events[currentScript.index].first)
                            {
                                npc.posX=(short)currentScript.events[currentScript.index].first;
                            }
                            if(npc.posX>=currentScript.events[currentScript.index].first)
                            {
                                npc.sprite.setFrame(0);
                                currentScript.index++;
                                initScreen(type,(byte)1);
                            }
                        }
                    }
                }
                else if(currentScript.events[currentScript.index].mode!=2)
                {
                    if(currentScript.events[currentScript.index].mode==3)
                    {
                        if(targets.size()>0)
                        {
                            Boss boss;
                            if((boss=(Boss)targets.elementAt(0)).direction==Clock.LEFT)
                            {
                                boss.xPos-=Clock.walkSpeed;
                                if(boss.xPos<currentScript.events[currentScript.index].first)
                                {
                                    boss.xPos=(short)currentScript.events[currentScript.index].first;
                                }
                                if(boss.xPos<=currentScript.events[currentScript.index].first)
                                {
                                    boss.idleCount=1;
                                    boss.setAction((byte)0);
                                    currentScript.index++;
                                    initScreen(type,(byte)1);
                                }
                            }
                            else if(boss.direction==Clock.RIGHT)
                            {
                                boss.xPos+=Clock.walkSpeed;
                                if(boss.xPos>currentScript.events[currentScript.index].first)
                                {
                                    boss.xPos=(short)currentScript.events[currentScript.index].first;
                                }
                                if(boss.xPos>=currentScript.events[currentScript.index].first)
                                {
                                    boss.idleCount=1;
                                    boss.setAction((byte)0);
                                    currentScript.index++;
                                    initScreen(type,(byte)1);
                                }
                            }
                        }
                    }
                    else if(currentScript.events[currentScript.index].mode==4&&targets.size()>0)
                    {
                        Monster monster;
                        if((monster=(Monster)targets.elementAt(0)).direction==Clock.LEFT)
                        {
                            monster.xPos-=Clock.walkSpeed;
                            if(monster.xPos<currentScript.events[currentScript.index].first)
                            {
                                monster.xPos=(short)currentScript.events[currentScript.index].first;
                            }
                            if(monster.xPos<=currentScript.events[currentScript.index].first)
                            {
                                monster.idleCount=1;
                                monster.setAction((byte)0);
                                currentScript.index++;
                                initScreen(type,(byte)1);
                            }
                        }
                        else if(monster.direction==Clock.RIGHT)
                        {
                            monster.xPos+=Clock.walkSpeed;
                            if(monster.xPos>currentScript.events[currentScript.index].first)
                            {
                                monster.xPos=(short)currentScript.events[currentScript.index].first;
                            }
                            if(monster.xPos>=currentScript.events[currentScript.index].first)
                            {
                                monster.idleCount=1;
                                monster.setAction((byte)0);
                                currentScript.index++;
                                initScreen(type,(byte)1);
                            }
                        }
                    }
                }
                world.update();
                return;
            case 7:
                world.update();
                // After a simulated key is consumed (scriptKey back to -99), the event finishes
                // once the player's state is 24 or 0.
                if(HudScreen.scriptKey==-99)
                {
                    if(world.player.state==24)
                    {
                        currentScript.index++;
                        initScreen(type,(byte)1);
                        return;
                    }
                    if(world.player.state==0)
                    {
                        currentScript.index++;
                        initScreen(type,(byte)1);
                        return;
                    }
                }
                break;
            case 8: // 移动镜头
                // The camera moves cameraStep*2 per tick on each axis and is clamped to the
                // target. The event ends only when both axes arrive, and the world is painted into
                // its buffer every tick.
                if(world.cameraX<currentScript.events[currentScript.index].first)
                {
                    world.cameraX+=Clock.cameraStep<<1;
                    if(world.cameraX>currentScript.events[currentScript.index].first)
                    {
                        world.cameraX=currentScript.events[currentScript.index].first;
                    }
                }
                else
                {
                    world.cameraX-=Clock.cameraStep<<1;
                    if(world.cameraX<currentScript.events[currentScript.index].first)
                    {
                        world.cameraX=currentScript.events[currentScript.index].first;
                    }
                }
                if(world.cameraY<currentScript.events[currentScript.index].second)
                {
                    world.cameraY+=Clock.cameraStep<<1;
                    if(world.cameraY>currentScript.events[currentScript.index].second)
                    {
                        world.cameraY=currentScript.events[currentScript.index].second;
                    }
                }
                else
                {
                    world.cameraY-=Clock.cameraStep<<1;
                    if(world.cameraY<currentScript.events[currentScript.index].second)
                    {
                        world.cameraY=currentScript.events[currentScript.index].second;
                    }
                }
                if(world.cameraX==currentScript.events[currentScript.index].first&&world.cameraY==currentScript.events[currentScript.index].second)
                {
                    currentScript.index++;
                    initScreen(type,(byte)1);
                }
                world.paint(world.bufferGraphics);
                return;
            case 9: // 等待动画播放完毕
                if(currentScript.events[currentScript.index].mode==0)
                {
                    // Waits until the named actor's animation reports finished. A boss or monster
                    // whose area lies outside the 240x240 camera view has its sprite advanced here
                    // explicitly.
                    if(world.player.sprite.isFinished())
                    {
                        currentScript.index++;
                        initScreen(type,(byte)1);
                    }
                }
                else if(currentScript.events[currentScript.index].mode==1)
                {
                    Actor actor;
                    if(targets.size()>0&&(actor=(NpcData)targets.elementAt(0)).sprite.isFinished())
                    {
                        actor.sprite.setFrame(0);
                        currentScript.index++;
                        initScreen(type,(byte)1);
                    }
                }
                else if(currentScript.events[currentScript.index].mode!=2)
                {
                    if(currentScript.events[currentScript.index].mode==3)
                    {
                        if(targets.size()>0)
                        {
                            Boss boss;
                            if(!MapScene.overlaps((boss=(Boss)targets.elementAt(0)).areaX,boss.areaY,boss.areaW,boss.areaH,
                                    world.cameraX,world.cameraY,240,240))
                            {
                                boss.sprite.update();
                            }
                            if(boss.sprite.isFinished())
                            {
                                currentScript.index++;
                                initScreen(type,(byte)1);
                            }
                        }
                    }
                    else if(currentScript.events[currentScript.index].mode==4)
                    {
                        if(targets.size()>0)
                        {
                            Monster monster;
                            if(!MapScene.overlaps((monster=(Monster)targets.elementAt(0)).areaX,monster.areaY,monster.areaW,monster.areaH,
                                    world.cameraX,world.cameraY,240,240))
                            {
                                monster.sprite.update();
                            }
                            if(monster.sprite.isFinished())
                            {
                                currentScript.index++;
                                initScreen(type,(byte)1);
                            }
                        }
                    }
                    else
                    {
                        if(currentScript.events[currentScript.index].mode==5&&targets.size()>0
                                &&((Zone)targets.elementAt(0)).sprite.isFinished())
                        {
                            currentScript.index++;
                            initScreen(type,(byte)1);
                        }
                    }
                }
                world.update();
                return;
            case 10:
            {
                if(currentScript.events[currentScript.index].mode==0)
                {
                    // Mode 0 with first 0 and a non-negative target waits for the player's
                    // animation and an empty effect list. An invisible player lets the event pass
                    // at once.
                    if(currentScript.events[currentScript.index].first==0&&currentScript.events[currentScript.index].target>=0)
                    {
                        if(world.player.visible)
                        {
                            System.out.println("\u5bf9\u4e3b\u89d2\u8fdb\u884c\u64cd\u4f5c\uff01~");
                            if(world.player.sprite.isFinished())
                            {
                                world.setHeroState((byte)0,world.player);
                                if(effects.size()==0)
                                {
                                    System.out.println("\u8fd4\u56de\u811a\u672c");
                                    currentScript.index++;
                                    initScreen(type,(byte)1);
                                }
                            }
                        }
                        else
                        {
                            System.out.println("\u8fd4\u56de\u811a\u672c");
                            currentScript.index++;
                            initScreen(type,(byte)1);
                        }
                    }
                }
                else if(currentScript.events[currentScript.index].mode==1)
                {
                    // Each tick re-fetches the named actor. A hidden NPC or boss lets the event
                    // pass at once. A visible one has its sprite advanced while out of view and
                    // waits for it to finish.
                    targets.removeAllElements();
                    targets.addElement(HudScreen.findNpc((byte)currentScript.events[currentScript.index].first));
                    if(targets.size()>0)
                    {
                        NpcData npc;
                        if((npc=(NpcData)targets.elementAt(0)).visible)
                        {
                            if(currentScript.events[currentScript.index].target>=0)
                            {
                                if(!MapScene.overlaps(npc.areaX,npc.areaY,npc.areaW,npc.areaH,world.cameraX,world.cameraY,240,240))
                                {
                                    npc.sprite.update();
                                }
                                if(npc.sprite.isFinished())
                                {
                                    npc.sprite.setFrame(0);
                                    if(effects.size()==0)
                                    {
                                        currentScript.index++;
                                        initScreen(type,(byte)1);
                                    }
                                }
                            }
                        }
                        else
                        {
                            currentScript.index++;
                            initScreen(type,(byte)1);
                        }
                    }
                }
                else if(currentScript.events[currentScript.index].mode!=2)
                {
                    if(currentScript.events[currentScript.index].mode==3)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findBoss((byte)currentScript.events[currentScript.index].first));
                        if(targets.size()>0)
                        {
                            Boss boss;
                            if((boss=(Boss)targets.elementAt(0)).visible)
                            {
                                if(currentScript.events[currentScript.index].target>=0)
                                {
                                    if(!MapScene.overlaps(boss.areaX,boss.areaY,boss.areaW,boss.areaH,world.cameraX,world.cameraY,240,240))
                                    {
                                        boss.sprite.update();
                                    }
                                    if(boss.sprite.isFinished())
                                    {
                                        boss.idleCount=1;
                                        boss.setAction((byte)0);
                                        if(effects.size()==0)
                                        {
                                            currentScript.index++;
                                            initScreen(type,(byte)1);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                currentScript.index++;
                                initScreen(type,(byte)1);
                            }
                        }
                    }
                    else if(currentScript.events[currentScript.index].mode==4)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findMonster((byte)currentScript.events[currentScript.index].first));
                        if(targets.size()>0)
                        {
                            Monster monster=(Monster)targets.elementAt(0);
                            if(currentScript.events[currentScript.index].target>=0)
                            {
                                if(!MapScene.overlaps(monster.areaX,monster.areaY,monster.areaW,monster.areaH,world.cameraX,world.cameraY,240,240))
                                {
                                    monster.sprite.update();
                                }
                                if(monster.sprite.isFinished())
                                {
                                    monster.idleCount=1;
                                    monster.setAction((byte)0);
                                    if(effects.size()==0)
                                    {
                                        currentScript.index++;
                                        initScreen(type,(byte)1);
                                    }
                                }
                            }
                        }
                    }
                }
                // When the event has an effect (option >= 0) and that sprite finishes, the effect
                // list is cleared and the event ends, whatever the actor is doing.
                if(currentScript.events[currentScript.index].option>=0&&effects.size()>0
                        &&((Sprite)effects.elementAt(0)).isFinished())
                {
                    effects.removeAllElements();
                    currentScript.index++;
                    initScreen(type,(byte)1);
                }
                world.update();
                return;
            }
            case 11: // 淡出
                // Fade out. Mode 0 blacks out at once. Modes 1 and 2 count flagsA up to 10, and
                // mode 3 counts it down from 17 to 0. Each mode then leaves the matching fadeMode
                // set, so the darkness persists after the event.
                if(currentScript.events[currentScript.index].mode==0)
                {
                    currentScript.index++;
                    fadeMode=1;
                    initScreen(type,(byte)1);
                    return;
                }
                if(currentScript.events[currentScript.index].mode==1)
                {
                    if(flagsA<10)
                    {
                        flagsA++;
                        return;
                    }
                    currentScript.index++;
                    fadeMode=2;
                    initScreen(type,(byte)1);
                    return;
                }
                if(currentScript.events[currentScript.index].mode==2)
                {
                    if(flagsA<10)
                    {
                        flagsA++;
                        return;
                    }
                    currentScript.index++;
                    fadeMode=3;
                    initScreen(type,(byte)1);
                    return;
                }
                if(currentScript.events[currentScript.index].mode==3)
                {
                    if(flagsA>0)
                    {
                        flagsA--;
                        return;
                    }
                    currentScript.index++;
                    fadeMode=4;
                    initScreen(type,(byte)1);
                    return;
                }
                break;
            case 12: // 淡入
                // Fade in runs the counts the other way: modes 1 and 2 from 10 down to 0, and mode
                // 3 from 0 up to 17. Event 24 clears fadeMode before this state, so only the
                // shrinking bars or gradient are drawn.
                if(currentScript.events[currentScript.index].mode==0)
                {
                    currentScript.index++;
                    initScreen(type,(byte)1);
                    return;
                }
                if(currentScript.events[currentScript.index].mode==1)
                {
                    if(flagsA>0)
                    {
                        flagsA--;
                        return;
                    }
                    currentScript.index++;
                    initScreen(type,(byte)1);
                    return;
                }
                if(currentScript.events[currentScript.index].mode==2)
                {
                    if(flagsA>0)
                    {
                        flagsA--;
                        return;
                    }
                    currentScript.index++;
                    initScreen(type,(byte)1);
                    return;
                }
                if(currentScript.events[currentScript.index].mode==3)
                {
                    if(flagsA<17)
                    {
                        flagsA++;
                        return;
                    }
                    currentScript.index++;
                    initScreen(type,(byte)1);
                    return;
                }
                break;
            case 13: // 震屏
                world.update();
                // Shakes for as many ticks as effectTimer holds, 15 from event 0, and then zeroes
                // every shake field before moving on.
                if(world.effectTimer>0)
                {
                    world.effectTimer--;
                    return;
                }
                world.screenEffect=0;
                world.shakeOffset=0;
                world.cameraBias=0;
                currentScript.index++;
                initScreen(type,(byte)1);
                return;
            case 19:
                return;
            case 20:
                // Counts down the popup timer set to 25 in onSelect 20, then returns to the field.
                if(selection>0)
                {
                    selection--;
                    return;
                }
                initScreen(type,(byte)0);
                return;
            case 21:
            case 22:
            case 23:
            case 24:
                return;
            case 25:
            case 26:
            case 30:
                // Counts down the hint panel and advances the marquee scroll by one each tick.
                if(selection>0)
                {
                    selection--;
                }
                scrollOffset++;
                return;
            case 31:
                scrollOffset++;
                return;
            case 32:
                // Counts down the system-menu message set to 10 when it was shown.
                if(flagsA>0)
                {
                    flagsA--;
                    return;
                }
                break;
            case 39: // 读取存档
                // flagsA rises by one per tick. At 11 the save is restored, and once it is 12 the
                // loading screen re-enters this screen with arguments 3 and 0.
                if(flagsA<12)
                {
                    flagsA++;
                    if(flagsA==11)
                    {
                        SaveManager.checkActivation();
                        SaveManager.restoreGame();
                        return;
                    }
                    break;
                }
                HudScreen.game.loadingScreen.enterScene(this,(byte)3,(byte)0);
                return;
            case 40:
                // Counts to 100 and then wraps to 0 for as long as the state lasts.
                if(flagsA<100)
                {
                    flagsA++;
                    return;
                }
                flagsA=0;
                return;
            case 43:
                world.update();
                return;
            case 99:
                world.update();
                // Wipes for 12 ticks while the world keeps updating, then hands over to the
                // loading screen with arguments 2 and 1.
                if(flagsA<12)
                {
                    flagsA++;
                    return;
                }
                HudScreen.game.loadingScreen.enterScene(this,(byte)2,(byte)1);
                return;
            case 100:
                // End of the main story: the loading screen takes over, and the game state is
                // reset for a fresh start.
                HudScreen.game.loadingScreen.enterScene(this,(byte)2,(byte)1);
                HudScreen.mainScript.index=0;
                resetGame();
                return;
            case 101:
                // Only a pass-through: it switches straight to the field state on its first tick.
                initScreen(type,(byte)0);
                break;
            case 102:
                // The same 12-tick wipe as state 99, reached after the rank and equipment reset in
                // onSelect 102.
                if(flagsA<12)
                {
                    flagsA++;
                    return;
                }
                HudScreen.game.loadingScreen.enterScene(this,(byte)2,(byte)1);
                return;
            default:
                break;
        }
    }

    /**
     * Returns true for the first active side script that can run, making it currentScript. Earlier
     * entries in activeScripts are tried first.
     */
    private boolean checkActiveScripts()
    {
        if(activeScripts.size()>0)
        {
            for(int i=0;i<activeScripts.size();i++)
            {
                InstructionLoader script=(InstructionLoader)activeScripts.elementAt(i);
                if(canRunScript(script))
                {
                    currentScript=script;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Acts on the event at script.index, reading the event's fields mode, first, second, third,
     * fourth, target, option and extra by event type. Events that finish at once increment index
     * and go back to state 1. Others switch to a waiting state that increments index later. An
     * unlisted type leaves index unchanged, so the runner meets the same event on the next tick.
     */
    private void runScriptEvent(InstructionLoader script)
    {
        System.out.println(new StringBuffer("\u8fd0\u884c\u811a\u672c\u4e8b\u4ef6\uff01~~~~~!~").append(script.index).toString());
        switch(script.events[script.index].type)
        {
            case 0: // 震屏
                world.screenEffect=script.events[script.index].mode;
                // The shake mode is stored on the world, and state 13 counts these 15 ticks down.
                world.effectTimer=15;
                initScreen(type,(byte)13);
                return;
            case 1: // 播放动画
                effectSprite=null;
                effectSprite=HudScreen.loadSprite("/other",script.events[script.index].mode);
                // With first and second both -1 the animation is centred at (120,120); otherwise
                // they give its position. target picks the frame, and an option above 0 sets loop
                // -1 on it.
                if(script.events[script.index].first==-1&&script.events[script.index].second==-1)
                {
                    effectSprite.setPosition(120,120);
                }
                else
                {
                    effectSprite.setPosition(script.events[script.index].first,script.events[script.index].second);
                }
                effectSprite.setFrame(script.events[script.index].target);
                if(script.events[script.index].option>0)
                {
                    effectSprite.setLoop(-1);
                }
                initScreen(type,(byte)2);
                return;
            case 2: // 旁白文字
                allocFrames(1);
                // Modes 0 and 1 either show the whole text (target 0) or start a reveal from one
                // character. Mode 2 prepares the full text wrapped to 187 pixels for the scrolling
                // credits.
                if(script.events[script.index].mode==1)
                {
                    if(script.events[script.index].target==0)
                    {
                        setFrameAt(script.texts[script.events[script.index].first],0,240);
                    }
                    else
                    {
                        revealedLength=1;
                        revealText(script.texts[script.events[script.index].first],revealedLength,240);
                    }
                }
                else if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].target==0)
                    {
                        setFrameAt(script.texts[script.events[script.index].first],0,240);
                    }
                    else
                    {
                        revealedLength=1;
                        revealText(script.texts[script.events[script.index].first],revealedLength,240);
                    }
                }
                else if(currentScript.events[currentScript.index].mode==2)
                {
                    revealText(currentScript.texts[currentScript.events[currentScript.index].first],
                            currentScript.texts[currentScript.events[currentScript.index].first].length,187);
                }
                initScreen(type,(byte)3);
                return;
            case 3: // 切换地图
                // Stores the arrival map, position, facing, music and two status values for the
                // loading screen. index moves on before the scene reload, so the script continues
                // with the next event on arrival.
                HudScreen.currentMapId=script.events[script.index].first;
                HudScreen.arrivalX=script.events[script.index].second;
                HudScreen.arrivalY=script.events[script.index].third;
                HudScreen.arrivalFacing=script.events[script.index].mode;
                HudScreen.arrivalMusicId=script.events[script.index].target;
                HudScreen.statusFlagE=script.events[script.index].option;
                HudScreen.statusFlagF=script.events[script.index].extra;
                world.update();
                script.index++;
                HudScreen.game.loadingScreen.enterScene(HudScreen.game.gameScreen,(byte)3,(byte)0);
                return;
            case 4:
                allocFrames(1);
                setFrameAt(script.texts[script.events[script.index].first],0,240);
                initScreen(type,(byte)4);
                return;
            case 5: // 剧情对话
                System.out.println("\u663e\u793a\u5267\u60c5\u5bf9\u8bdd");
                System.out.println(new StringBuffer(">>>>>>>>>>>>>>").append(HudScreen.mainScript.index).append("//")
                        .append(HudScreen.mainScript.texts.length).toString());
                // With a non-negative mode, frame 0 holds the speaker's name: mode 0 takes the
                // player's name by target, 1 an NPC name, 2 a shop name, 3 a monster name. Frame 1
                // holds the line. A negative mode leaves frame 0 empty, and paint then skips the
                // name tab.
                if(script.events[script.index].mode>=0)
                {
                    allocFrames(2);
                    for(int i=0;i<textBlocks.length;i++)
                    {
                        if(i==0)
                        {
                            if(script.events[script.index].mode==0)
                            {
                                setFrameAt(world.player.name[script.events[script.index].target],i,240);
                            }
                            else if(script.events[script.index].mode==1)
                            {
                                setFrameAt(NpcData.names[script.events[script.index].target],i,240);
                            }
                            else if(script.events[script.index].mode==2)
                            {
                                setFrameAt(BusinessData.names[script.events[script.index].target],i,240);
                            }
                            else if(script.events[script.index].mode==3)
                            {
                                setFrameAt(Monster.names[script.events[script.index].target],i,240);
                            }
                            else if(script.events[script.index].mode==0)
                            {
                                setFrameAt(Monster.names[script.events[script.index].target],i,240);
                            }
                        }
                        else
                        {
                            setFrameAt(script.texts[script.events[script.index].first],i,240);
                        }
                    }
                }
                else
                {
                    allocFrames(2);
                    setFrameAt(script.texts[script.events[script.index].first],1,240);
                }
                // talking stays true until state 5 finishes the last page.
                world.player.talking=true;
                initScreen(type,(byte)5);
                return;
            case 6:
                effectSprite=null;
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 7: // 显示角色
                // Show and hide share a layout. Mode 0 with option 0 is the player, mode 1 an NPC,
                // mode 3 a boss (target and option forwarded). The world updates before the script
                // moves on.
                if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].option==0)
                    {
                        world.player.visible=true;
                    }
                }
                else if(script.events[script.index].mode==1)
                {
                    HudScreen.setNpcVisible(script.events[script.index].target,script.events[script.index].option,true,-1);
                }
                else if(script.events[script.index].mode!=2&&script.events[script.index].mode==3)
                {
                    HudScreen.setBossVisible(script.events[script.index].target,script.events[script.index].option,true,false);
                }
                world.update();
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 8: // 隐藏角色
                if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].option==0)
                    {
                        world.player.visible=false;
                    }
                }
                else if(script.events[script.index].mode==1)
                {
                    HudScreen.setNpcVisible(script.events[script.index].target,script.events[script.index].option,false,-1);
                }
                else if(script.events[script.index].mode!=2&&script.events[script.index].mode==3)
                {
                    HudScreen.setBossVisible(script.events[script.index].target,script.events[script.index].option,false,false);
                }
                world.update();
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 9: // 角色开始行走
                // Only sets up the walk: facing is chosen by whether x is below the target, and
                // the walk frame starts. State 6 then moves the actor and ends the event.
                if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].target==0)
                    {
                        if(world.player.posX<script.events[script.index].first)
                        {
                            world.player.setFacing(Clock.RIGHT);
                            sendCommand((byte)15);
                        }
                        else
                        {
                            world.player.setFacing(Clock.LEFT);
                            sendCommand((byte)1);
                        }
                    }
                }
                else if(script.events[script.index].mode==1)
                {
                    targets.removeAllElements();
                    targets.addElement(HudScreen.findNpc(script.events[script.index].target));
                    if(targets.size()>0)
                    {
                        NpcData npc;
                        if((npc=(NpcData)targets.elementAt(0)).posX<script.events[script.index].first)
                        {
                            npc.sprite.setDirection(Clock.RIGHT);
                            npc.direction=Clock.RIGHT;
                            npc.sprite.setFrame(1);
                            npc.sprite.setLoop(0);
                        }
                        else
                        {
                            npc.sprite.setDirection(Clock.LEFT);
                            npc.direction=Clock.LEFT;
                            npc.sprite.setFrame(1);
                            npc.sprite.setLoop(0);
                        }
                    }
                }
                else if(script.events[script.index].mode!=2)
                {
                    if(script.events[script.index].mode==3)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findBoss(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Boss boss=(Boss)targets.elementAt(0);
                            if(boss.xPos<script.events[script.index].first)
                            {
                                boss.sprite.setDirection(Clock.RIGHT);
                                boss.direction=Clock.RIGHT;
                                boss.sprite.setFrame(1);
                                boss.sprite.setLoop(0);
                            }
                            else
                            {
                                boss.sprite.setDirection(Clock.LEFT);
                                boss.direction=Clock.LEFT;
                                boss.sprite.setFrame(1);
                                boss.sprite.setLoop(0);
                            }
                        }
                    }
                    else if(script.events[script.index].mode==4)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findMonster(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Monster monster=(Monster)targets.elementAt(0);
                            if(monster.xPos<script.events[script.index].first)
                            {
                                monster.sprite.setDirection(Clock.RIGHT);
                                monster.direction=Clock.RIGHT;
                                monster.sprite.setFrame(1);
                                monster.sprite.setLoop(0);
                            }
                            else
                            {
                                monster.sprite.setDirection(Clock.LEFT);
                                monster.direction=Clock.LEFT;
                                monster.sprite.setFrame(1);
                                monster.sprite.setLoop(0);
                            }
                        }
                    }
                }
                initScreen(type,(byte)6);
                return;
            case 10: // 模拟按键
            {
                // Mode 0 to 9 picks the digit key, 10 is -6, 11 is -7, 12 is star and 13 is pound.
                // Any other mode leaves -99 and logs. With target 0 the key is handled at once
                // through handleFieldKey; otherwise state 7 waits for the user to press that key.
                byte keyIndex=script.events[script.index].mode;
                int keyCode=-99;
                switch(keyIndex)
                {
                    case 0:
                        keyCode=Canvas.KEY_NUM0;
                        break;
                    case 1:
                        keyCode=Canvas.KEY_NUM1;
                        break;
                    case 2:
                        keyCode=Canvas.KEY_NUM2;
                        break;
                    case 3:
                        keyCode=Canvas.KEY_NUM3;
                        break;
                    case 4:
                        keyCode=Canvas.KEY_NUM4;
                        break;
                    case 5:
                        keyCode=Canvas.KEY_NUM5;
                        break;
                    case 6:
                        keyCode=Canvas.KEY_NUM6;
                        break;
                    case 7:
                        keyCode=Canvas.KEY_NUM7;
                        break;
                    case 8:
                        keyCode=Canvas.KEY_NUM8;
                        break;
                    case 9:
                        keyCode=Canvas.KEY_NUM9;
                        break;
                    case 10:
                        keyCode=-6;
                        break;
                    case 11:
                        keyCode=-7;
                        break;
                    case 12:
                        keyCode=Canvas.KEY_STAR;
                        break;
                    case 13:
                        keyCode=Canvas.KEY_POUND;
                        break;
                    default:
                        System.out.println("\u6240\u7ed9\u952e\u503c\u8d85\u51fa\u8303\u56f4!~");
                        break;
                }
                HudScreen.scriptKey=keyCode;
                if(script.events[script.index].target==0)
                {
                    key=HudScreen.scriptKey;
                    if(world.player.state!=24)
                    {
                        // State 24 is left alone; any other state is reset to 0 so the simulated
                        // key acts from a neutral stance.
                        world.player.state=0;
                    }
                    handleFieldKey();
                    key=-99;
                    world.player.animCode=-1;
                    HudScreen.scriptKey=-99;
                    world.update();
                }
                initScreen(type,(byte)7);
                return;
            }
            case 12:
                HudScreen.setZoneAction(script.events[script.index].mode,script.events[script.index].target,script.events[script.index].option);
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 13:
                HudScreen.moveNpc(script.events[script.index].mode,script.events[script.index].target,
                        script.events[script.index].first,script.events[script.index].second);
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 14:
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 15:
                // The camera moves to the event's first and second as given.
                initScreen(type,(byte)8);
                return;
            case 16: // 镜头移向角色
                System.out.println("\u79fb\u52a8\u955c\u593416");
                // Works out the camera point for the named actor and writes it into the event's
                // first and second. State 8 then moves toward it. The event data itself is changed
                // in memory.
                if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].target==0)
                    {
                        int[] point=world.cameraTargetFor(world.player.posX,world.player.posY);
                        script.events[script.index].first=point[0];
                        script.events[script.index].second=point[1];
                    }
                }
                else if(script.events[script.index].mode==1)
                {
                    targets.removeAllElements();
                    targets.addElement(HudScreen.findNpc(script.events[script.index].target));
                    if(targets.size()>0)
                    {
                        NpcData npc=(NpcData)targets.elementAt(0);
                        int[] point=world.cameraTargetFor(npc.posX,npc.posY);
                        script.events[script.index].first=point[0];
                        script.events[script.index].second=point[1];
                    }
                }
                else if(script.events[script.index].mode!=2)
                {
                    if(script.events[script.index].mode==3)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findBoss(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Boss boss=(Boss)targets.elementAt(0);
                            int[] point=world.cameraTargetFor(boss.xPos,boss.yPos);
                            script.events[script.index].first=point[0];
                            script.events[script.index].second=point[1];
                        }
                    }
                    else if(script.events[script.index].mode==4)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findMonster(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Monster monster=(Monster)targets.elementAt(0);
                            int[] point=world.cameraTargetFor(monster.xPos,monster.yPos);
                            script.events[script.index].first=point[0];
                            script.events[script.index].second=point[1];
                        }
                    }
                }
                initScreen(type,(byte)8);
                return;
            case 17: // 播放角色动作
                // Option 0 returns the actor to its idle frame with loop 0; any other option plays
                // that frame with loop -1. Modes 6 and 7 go straight back to the runner, and mode
                // 6 also shows the NPC with the given option. The other modes wait in state 9.
                if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].target==0)
                    {
                        if(script.events[script.index].option==0)
                        {
                            world.setHeroState((byte)0,world.player);
                            world.player.sprite.setLoop(0);
                        }
                        else
                        {
                            world.player.sprite.setFrame(script.events[script.index].option);
                            world.player.sprite.setLoop(-1);
                        }
                    }
                }
                else if(script.events[script.index].mode==1)
                {
                    targets.removeAllElements();
                    targets.addElement(HudScreen.findNpc(script.events[script.index].target));
                    if(targets.size()>0)
                    {
                        Actor actor=(NpcData)targets.elementAt(0);
                        if(script.events[script.index].option==0)
                        {
                            actor.sprite.setFrame(0);
                            actor.sprite.setLoop(0);
                        }
                        else
                        {
                            actor.sprite.setFrame(script.events[script.index].option);
                            actor.sprite.setLoop(-1);
                        }
                    }
                }
                else if(script.events[script.index].mode!=2)
                {
                    if(script.events[script.index].mode==3)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findBoss(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Boss boss=(Boss)targets.elementAt(0);
                            if(script.events[script.index].option==0)
                            {
                                boss.idleCount=1;
                                boss.setAction((byte)0);
                                boss.sprite.setLoop(0);
                            }
                            else
                            {
                                boss.sprite.setFrame(script.events[script.index].option);
                                boss.sprite.setLoop(-1);
                            }
                        }
                    }
                    else if(script.events[script.index].mode==4)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findMonster(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Monster monster=(Monster)targets.elementAt(0);
                            if(script.events[script.index].option==0)
                            {
                                monster.idleCount=1;
                                monster.setAction((byte)0);
                                monster.sprite.setLoop(0);
                            }
                            else
                            {
                                monster.sprite.setFrame(script.events[script.index].option);
                                monster.sprite.setLoop(-1);
                            }
                        }
                    }
                    else if(script.events[script.index].mode==5)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findObject(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Zone sceneObject;
                            (sceneObject=(Zone)targets.elementAt(0)).sprite.setFrame(script.events[script.index].option);
                            sceneObject.sprite.setLoop(-1);
                        }
                    }
                    else
                    {
                        if(script.events[script.index].mode==6)
                        {
                            targets.removeAllElements();
                            targets.addElement(HudScreen.findNpc(script.events[script.index].target));
                            HudScreen.setNpcVisible(HudScreen.currentMapId,script.events[script.index].target,true,script.events[script.index].option);
                            if(targets.size()>0)
                            {
                                Actor actor=(NpcData)targets.elementAt(0);
                                if(script.events[script.index].option==0)
                                {
                                    actor.sprite.setFrame(0);
                                    actor.sprite.setLoop(0);
                                }
                                else
                                {
                                    actor.sprite.setFrame(script.events[script.index].option);
                                    actor.sprite.setLoop(-1);
                                }
                            }
                            world.update();
                            script.index++;
                            initScreen(type,(byte)1);
                            return;
                        }
                        if(script.events[script.index].mode==7)
                        {
                            targets.removeAllElements();
                            targets.addElement(HudScreen.findBoss(script.events[script.index].target));
                            if(targets.size()>0)
                            {
                                Boss boss=(Boss)targets.elementAt(0);
                                if(script.events[script.index].option==0)
                                {
                                    boss.idleCount=1;
                                    boss.setAction((byte)0);
                                    boss.sprite.setLoop(0);
                                }
                                else
                                {
                                    boss.sprite.setFrame(script.events[script.index].option);
                                    boss.sprite.setLoop(-1);
                                }
                            }
                            world.update();
                            script.index++;
                            initScreen(type,(byte)1);
                            return;
                        }
                    }
                }
                initScreen(type,(byte)9);
                return;
            case 18: // 给予物品，9999表示金币
                System.out.println("\u7ed9\u4e88\u7269\u54c1");
                // Up to four grants: first with the count in mode, second with target, third with
                // option and fourth with extra. Only the first slot treats 9999 as coins, adding
                // count*100. Each item slot logs one message however many units it adds.
                if(script.events[script.index].first>=0)
                {
                    if(script.events[script.index].first!=9999)
                    {
                        Drop tempItem=new Drop(script.events[script.index].first);
                        for(int i=0;i<script.events[script.index].mode;i++)
                        {
                            addItem(tempItem);
                        }
                        addMessage(2,tempItem.id);
                    }
                    else
                    {
                        addMessage(1,script.events[script.index].mode*100);
                        world.player.coins+=script.events[script.index].mode*100;
                    }
                }
                if(script.events[script.index].second>=0)
                {
                    Drop tempItem=new Drop(script.events[script.index].second);
                    for(int i=0;i<script.events[script.index].target;i++)
                    {
                        addItem(tempItem);
                    }
                    addMessage(2,tempItem.id);
                }
                if(script.events[script.index].third>=0)
                {
                    Drop tempItem=new Drop(script.events[script.index].third);
                    for(int i=0;i<script.events[script.index].option;i++)
                    {
                        addItem(tempItem);
                    }
                    addMessage(2,tempItem.id);
                }
                if(script.events[script.index].fourth>=0)
                {
                    Drop tempItem=new Drop(script.events[script.index].fourth);
                    for(int i=0;i<script.events[script.index].extra;i++)
                    {
                        addItem(tempItem);
                    }
                    addMessage(2,tempItem.id);
                }
                // Restarts the message cycle so the new notices stay up about 20 ticks before the
                // first is removed.
                messageTimer=1;
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 19: // 穿上装备
                System.out.println("\u7a7f\u4e0a\u88c5\u5907");
                // Equips up to four new items into the part given by mode through equipItem, then
                // refills HP.
                if(script.events[script.index].first>=0)
                {
                    Drop tempItem=new Drop(script.events[script.index].first);
                    equipItem(script.events[script.index].mode,tempItem);
                }
                if(script.events[script.index].second>=0)
                {
                    Drop tempItem=new Drop(script.events[script.index].second);
                    equipItem(script.events[script.index].mode,tempItem);
                }
                if(script.events[script.index].third>=0)
                {
                    Drop tempItem=new Drop(script.events[script.index].third);
                    equipItem(script.events[script.index].mode,tempItem);
                }
                if(script.events[script.index].fourth>=0)
                {
                    Drop tempItem=new Drop(script.events[script.index].fourth);
                    equipItem(script.events[script.index].mode,tempItem);
                }
                world.player.currentHp=world.player.maxHp;
                messageTimer=1;
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 20: // 设置角色朝向
                // Option 2 faces right and any other value faces left. A boss or monster is also
                // put back to its idle action.
                if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].target==0)
                    {
                        if(script.events[script.index].option==2)
                        {
                            world.player.setFacing(Clock.RIGHT);
                            sendCommand((byte)0);
                        }
                        else
                        {
                            world.player.setFacing(Clock.LEFT);
                            sendCommand((byte)0);
                        }
                    }
                }
                else if(script.events[script.index].mode==1)
                {
                    targets.removeAllElements();
                    targets.addElement(HudScreen.findNpc(script.events[script.index].target));
                    if(targets.size()>0)
                    {
                        NpcData npc=(NpcData)targets.elementAt(0);
                        if(script.events[script.index].option==2)
                        {
                            npc.sprite.setDirection(Clock.RIGHT);
                            npc.direction=Clock.RIGHT;
                        }
                        else
                        {
                            npc.sprite.setDirection(Clock.LEFT);
                            npc.direction=Clock.LEFT;
                        }
                    }
                }
                else if(script.events[script.index].mode!=2)
                {
                    if(script.events[script.index].mode==3)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findBoss(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Boss boss=(Boss)targets.elementAt(0);
                            if(script.events[script.index].option==2)
                            {
                                boss.sprite.setDirection(Clock.RIGHT);
                                boss.direction=Clock.RIGHT;
                                boss.idleCount=1;
                                boss.setAction((byte)0);
                            }
                            else
                            {
                                boss.sprite.setDirection(Clock.LEFT);
                                boss.direction=Clock.LEFT;
                                boss.idleCount=1;
                                boss.setAction((byte)0);
                            }
                        }
                    }
                    else if(script.events[script.index].mode==4)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findMonster(script.events[script.index].target));
                        if(targets.size()>0)
                        {
                            Monster monster=(Monster)targets.elementAt(0);
                            if(script.events[script.index].option==2)
                            {
                                monster.sprite.setDirection(Clock.RIGHT);
                                monster.direction=Clock.RIGHT;
                                monster.idleCount=1;
                                monster.setAction((byte)0);
                            }
                            else
                            {
                                monster.sprite.setDirection(Clock.LEFT);
                                monster.direction=Clock.LEFT;
                                monster.idleCount=1;
                                monster.setAction((byte)0);
                            }
                        }
                    }
                }
                world.update();
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 21: // 扣除物品或金币
                // Coins are taken as mode*100 and floored at 0: 150 coins minus 200 leaves 0. Any
                // other id takes mode units through takeItem.
                if(script.events[script.index].first==9999)
                {
                    world.player.coins-=script.events[script.index].mode*100;
                    if(world.player.coins<0)
                    {
                        world.player.coins=0;
                    }
                }
                else
                {
                    takeItem(script.events[script.index].first,script.events[script.index].mode);
                }
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 22:
                setRank(script.events[script.index].mode);
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 23:
                flagsA=0;
                // A fade out starts flagsA at 0, or at 17 for gradient mode 3, which counts down.
                if(currentScript.events[currentScript.index].mode==3)
                {
                    flagsA=17;
                }
                initScreen(type,(byte)11);
                return;
            case 24:
                // A fade in starts flagsA at 10, or at 0 for mode 3, which counts up. fadeMode is
                // cleared so state 12 alone draws the receding fade.
                flagsA=10;
                if(currentScript.events[currentScript.index].mode==3)
                {
                    flagsA=0;
                }
                fadeMode=0;
                initScreen(type,(byte)12);
                return;
            case 25: // 瞬移角色
                System.out.println(new StringBuffer("\u77ac\u79fb\u89d2\u8272").append(script.events[script.index].mode).append("//")
                        .append(script.events[script.index].first).append("//").append(script.events[script.index].target).toString());
                // Places the actor at (second, third) and sets its frame when target >= 0. For
                // actors other than the player, the sprite position is screen-relative: world
                // position minus camera.
                if(script.events[script.index].mode==0)
                {
                    if(script.events[script.index].first==0)
                    {
                        if(script.events[script.index].target>=0)
                        {
                            world.player.sprite.setFrame(script.events[script.index].target);
                        }
                        world.player.setPosition(script.events[script.index].second,script.events[script.index].third);
                    }
                }
                else if(script.events[script.index].mode==1)
                {
                    targets.removeAllElements();
                    targets.addElement(HudScreen.findNpc((byte)script.events[script.index].first));
                    if(targets.size()>0)
                    {
                        NpcData npc=(NpcData)targets.elementAt(0);
                        if(script.events[script.index].target>=0)
                        {
                            npc.sprite.setFrame(script.events[script.index].target);
                        }
                        npc.posX=(short)script.events[script.index].second;
                        npc.posY=(short)script.events[script.index].third;
                        npc.sprite.setPosition(npc.posX-world.cameraX,npc.posY-world.cameraY);
                    }
                }
                else if(script.events[script.index].mode!=2)
                {
                    if(script.events[script.index].mode==3)
                    {
                        System.out.println("\u77ac\u79fbBOSS");
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findBoss((byte)script.events[script.index].first));
                        if(targets.size()>0)
                        {
                            Boss boss=(Boss)targets.elementAt(0);
                            if(script.events[script.index].target>=0)
                            {
                                boss.sprite.setFrame(script.events[script.index].target);
                            }
                            boss.xPos=(short)script.events[script.index].second;
                            boss.yPos=(short)script.events[script.index].third;
                            boss.sprite.setPosition(boss.xPos-world.cameraX,boss.yPos-world.cameraY);
                        }
                    }
                    else if(script.events[script.index].mode==4)
                    {
                        targets.removeAllElements();
                        targets.addElement(HudScreen.findMonster((byte)script.events[script.index].first));
                        if(targets.size()>0)
                        {
                            Monster monster=(Monster)targets.elementAt(0);
                            if(script.events[script.index].target>=0)
                            {
                                monster.sprite.setFrame(script.events[script.index].target);
                            }
                            monster.xPos=(short)script.events[script.index].second;
                            monster.yPos=(short)script.events[script.index].third;
                            monster.sprite.setPosition(monster.xPos-world.cameraX,monster.yPos-world.cameraY);
                        }
                    }
                }
                // Any earlier effect is dropped. With option >= 0, sprite extra is placed at the
                // new position and state 10 waits for it.
                effects.removeAllElements();
                if(script.events[script.index].option>=0)
                {
                    Sprite effect;
                    (effect=HudScreen.loadSprite("/other",script.events[script.index].extra))
                            .setPosition(script.events[script.index].second,script.events[script.index].third);
                    effects.addElement(effect);
                }
                world.update();
                initScreen(type,(byte)10);
                return;
            case 26: // 修改角色属性
                if(script.events[script.index].mode==0)
                {
                    // Target -1 sets current HP and -2 sets current MP, each clamped to its
                    // maximum. Targets 0 to 8 add first to a maximum or to a stat, and a negative
                    // first lowers it.
                    if(script.events[script.index].target<0)
                    {
                        if(script.events[script.index].target==-1)
                        {
                            world.player.currentHp=script.events[script.index].first;
                            if(world.player.currentHp>world.player.maxHp)
                            {
                                world.player.currentHp=world.player.maxHp;
                            }
                        }
                        else if(script.events[script.index].target==-2)
                        {
                            world.player.currentMp=script.events[script.index].first;
                            if(world.player.currentMp>world.player.maxMp)
                            {
                                world.player.currentMp=world.player.maxMp;
                            }
                        }
                    }
                    else
                    {
                        switch(script.events[script.index].target)
                        {
                            case 0:
                                world.player.maxHp+=script.events[script.index].first;
                                break;
                            case 1:
                                world.player.maxMp+=script.events[script.index].first;
                                break;
                            case 2:
                                world.player.intellect+=script.events[script.index].first;
                                break;
                            case 3:
                                world.player.vitality+=script.events[script.index].first;
                                break;
                            case 4:
                                world.player.dexterity+=script.events[script.index].first;
                                break;
                            case 5:
                                world.player.wisdom+=script.events[script.index].first;
                                break;
                            case 6:
                                world.player.charm+=script.events[script.index].first;
                                break;
                            case 7:
                                world.player.spirit+=script.events[script.index].first;
                                break;
                            case 8:
                                world.player.fortune+=script.events[script.index].first;
                                break;
                            default:
                                break;
                        }
                    }
                }
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 27: // 开启支线任务
            {
                System.out.println("\u5f00\u542f\u652f\u7ebf\u4efb\u52a1\uff01~");
                // The side mission's events are loaded from "/bin/otherMission" + mode + ".bin"
                // and its text table from "bin/otherdialo" + mode; mode 2 gives
                // "/bin/otherMission2.bin". It waits in pendingScripts until an NPC conversation
                // starts it.
                InstructionLoader mission;
                (mission=new InstructionLoader())
                        .load(new StringBuffer("/bin/otherMission").append(script.events[script.index].mode).append(".bin").toString());
                mission.index=0;
                mission.missionId=script.events[script.index].mode;
                mission.texts=Assets.instance().loadTable(new StringBuffer("bin/otherdialo").append(script.events[script.index].mode).toString());
                pendingScripts.addElement(mission);
                script.index++;
                initScreen(type,(byte)1);
                return;
            }
            case 98:
                // Adds first to the score, which state 41 shows through Renderer.
                HudScreen.score+=script.events[script.index].first;
                script.index++;
                initScreen(type,(byte)1);
                return;
            case 99:
                System.out.println("\u6e38\u620f\u7ed3\u675f\uff0c\u6e38\u620f\u5267\u60c5\u7ed3\u675f!~");
                // The end of a side script removes it from the active list and returns to the
                // field. The end of the main script leads to state 100, which resets the game.
                if(script!=HudScreen.mainScript)
                {
                    activeScripts.removeElement(script);
                    currentScript=null;
                    initScreen(type,(byte)0);
                    return;
                }
                initScreen(type,(byte)100);
                return;
            case 100:
                System.out.println("\u5230\u8fbe\u8ba1\u8d39\u70b9!~");
                System.out.println("\u975e\u8bd5\u73a9\u8f6c\u6fc0\u6d3b\u7248\u672c!~");
                // Skips this marker without changing state, so the runner executes the next event
                // on the following tick.
                script.index++;
                break;
            default:
                break;
        }
    }

    /**
     * Leaving the screen releases all menu images and portraits, drops the menu sprites, stops the
     * player's animation code and forgets nearby objects. type returns to 0 so the next entry
     * starts from the field.
     */
    public void onHide()
    {
        type=0;
        for(int i=0;i<HudScreen.game.menuImages.length;i++)
        {
            HudScreen.game.menuImages[i]=null;
        }
        for(int i=0;i<HudScreen.game.portraits.length;i++)
        {
            HudScreen.game.portraits[i]=null;
        }
        animator=null;
        menuWindow=null;
        mainMenuSprite=null;
        world.player.animCode=-1;
        world.nearbyChest=null;
        world.nearbyNpc=null;
        world.nearbyShop=null;
        world.activePortal=null;
    }

    // 触屏点击转换为按键
    public void pointerPressed()
    {
        // Taps outside the 240x240 area are ignored. After handling, the pointer is reset to -1 so
        // the same tap is not processed again.
        if(pointerX>=0&&pointerY>=0)
        {
            if(pointerX<=240&&pointerY<=240)
            {
                switch(type)
                {
                    case 0:
                        // A tap on the player's body, a box 20 pixels wide and 54 tall above the
                        // sprite's anchor, counts as key 5. It is tested before every button.
                        if(MapScene.overlaps(pointerX,pointerY,1,1,world.player.sprite.getX()-10,world.player.sprite.getY()-54,20,54))
                        {
                            key=Canvas.KEY_NUM5;
                            keyPressed();
                            break;
                        }
                        // Regions are tested in index order and the first hit wins. The keys
                        // follow onUpdate's field layout: corners -6 and -7, top thirds 1 to 3,
                        // middle halves 4 and 6, small buttons 0, 7, 9 and star, and the lower
                        // regions NUM8 and NUM0.
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=-6;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[1].contains(pointerX,pointerY))
                        {
                            key=-7;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[2].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM1;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[3].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM2;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[4].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM3;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[5].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM4;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[6].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM6;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[7].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM0;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[8].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM7;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[9].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM9;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[10].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_STAR;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[11].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM8;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[12].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM0;
                            keyPressed();
                        }
                        break;
                    case 3:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                        // In the menu layout, index 0 is the bottom-right corner, mapped to -7,
                        // and index 1 the bottom-left, mapped to -6.
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=-7;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[1].contains(pointerX,pointerY))
                        {
                            key=-6;
                            keyPressed();
                        }
                        break;
                    case 5:
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=Canvas.KEY_NUM5;
                            keyPressed();
                        }
                        break;
                    case 27:
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=-7;
                            keyPressed();
                        }
                        break;
                    case 40:
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=-7;
                            keyPressed();
                        }
                        break;
                    case 41:
                        // Here index 0 is the bottom-left corner, mapped to -6, and index 1 the
                        // bottom-right, mapped to -7, as in the field.
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=-6;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[1].contains(pointerX,pointerY))
                        {
                            key=-7;
                            keyPressed();
                        }
                        break;
                    case 42:
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=-6;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[1].contains(pointerX,pointerY))
                        {
                            key=-7;
                            keyPressed();
                        }
                        break;
                    case 100:
                        if(game.buttonList[0].contains(pointerX,pointerY))
                        {
                            key=-6;
                            keyPressed();
                            break;
                        }
                        if(game.buttonList[1].contains(pointerX,pointerY))
                        {
                            key=-7;
                            keyPressed();
                        }
                        break;
                    default:
                        break;
                }
                pointerX=-1;
                pointerY=-1;
            }
        }
    }

    /**
     * Every release is reported as KEY_NUM5, which in the field and in state 43 clears the
     * player's animation code.
     */
    public void pointerReleased()
    {
        System.out.println("\u677e\u5f00\u6309\u952e");
        releasedKey=Canvas.KEY_NUM5;
        keyReleased();
    }

    /**
     * Grid cursor column in item lists. It is the first line shown in paged dialogue and the line
     * count in the popup of state 20.
     */
    public int column;
    /**
     * Grid cursor row in item lists. It is the page number in dialogue and the widest line's pixel
     * width in the popup of state 20.
     */
    public int lineCount;
    /**
     * Text for the hint and system-menu panels, held as an int array in the form Assets.drawText
     * takes here. The handlers set it just before the countdown that shows it starts.
     */
    public int[] message;
}
