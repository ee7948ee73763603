/*
 * Runs the game's front end as a state machine keyed by the inherited byte `type`. The states are
 * a timed logo sequence, a sound prompt, a title screen, a nine-entry main menu, and its subpages
 * (no-save notice, sound setting, help, scrolling text, exit confirmation and paged renderer
 * screens). The on* hooks each switch on a state value: onUpdate sets touch regions, onSelect
 * resets counters and starts music or windows, onLayout loads images by index and commits `type`,
 * and onShow releases what the previous state loaded. tick advances timed states, paint draws, and
 * keyPressed turns input into `initScreen` transitions. pointerPressed converts taps into key
 * codes and reuses keyPressed, so both input paths follow one set of rules.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Fields used here but not declared in this class, such as type, previousType, key, releasedKey,
 * selection, colors, pixels and textBlocks, are inherited; the three private counters are declared
 * at the end of the class.
 */
public final class MenuScreen extends HudScreen
{
    /**
     * Main menu cursor sprite; paint and keyPressed set its frame to the current selection, so
     * frame i highlights entry i. It is created once in onLayout for state 1 and dropped in
     * onHide.
     */
    private Sprite menuCursor;

    public MenuScreen()
    {
        new Random();

        // -99 is the "no pending key" value; keyPressed does nothing while key holds it and writes
        // it back after every call.
        key = -99;
        System.out.println(8);
        System.out.println(32);
        System.out.println(1);
        System.out.println(2);
        System.out.println(64);
    }

    /**
     * Replaces game.buttonList with the touch regions for newType. States without a case here (0,
     * 2, 8, 50, 52 to 55, 99) keep whatever list was already there. pointerPressed indexes this
     * list by state, so the counts must match its use: eight for state 1, one for states 3 to 5
     * and two for the rest.
     */
    public final void onUpdate(final byte newType)
    {
        switch (newType)
        {
        case 0:
            break;

        case 1:
            // Clearing the field first drops the reference this field held to the old array before
            // the new one is allocated.
            game.buttonList = null;
            game.buttonList = new TouchRegion[8];
            // Eight stacked menu rows; the second argument rises by 23 per row, from 71 to 232.
            // pointerPressed maps row i to selection i, so the ninth entry (selection 8, exit) has
            // no row and is reached by keys only.
            game.buttonList[0] = new TouchRegion(101, 71, 78, 16);
            game.buttonList[1] = new TouchRegion(101, 94, 78, 16);
            game.buttonList[2] = new TouchRegion(101, 117, 78, 16);
            game.buttonList[3] = new TouchRegion(101, 140, 78, 16);
            game.buttonList[4] = new TouchRegion(101, 163, 78, 16);
            game.buttonList[5] = new TouchRegion(101, 186, 78, 16);
            game.buttonList[6] = new TouchRegion(101, 209, 78, 16);
            game.buttonList[7] = new TouchRegion(101, 232, 78, 16);
            break;

        case 3:
            game.buttonList = null;
            game.buttonList = new TouchRegion[1];
            // One region in the bottom right corner; pointerPressed turns a tap inside it into key
            // -7 and any other tap into KEY_NUM5.
            game.buttonList[0] = new TouchRegion(200, 210, 40, 30);
            break;

        case 4:
            game.buttonList = null;
            game.buttonList = new TouchRegion[1];
            game.buttonList[0] = new TouchRegion(200, 210, 40, 30);
            break;

        case 5:
            game.buttonList = null;
            game.buttonList = new TouchRegion[1];
            game.buttonList[0] = new TouchRegion(200, 210, 40, 30);
            break;

        case 6:
            game.buttonList = null;
            game.buttonList = new TouchRegion[2];
            // Two corner regions on the same bottom strip, left at 0 and right at 200;
            // pointerPressed maps index 0 to key -6 and index 1 to key -7.
            game.buttonList[0] = new TouchRegion(0, 210, 40, 30);
            game.buttonList[1] = new TouchRegion(200, 210, 40, 30);
            break;

        case 7:
        case 9:
        case 10:
        case 98:
            game.buttonList = null;
            game.buttonList = new TouchRegion[2];
            game.buttonList[0] = new TouchRegion(0, 210, 40, 30);
            game.buttonList[1] = new TouchRegion(200, 210, 40, 30);
            break;

        case 51:
            game.buttonList = null;
            game.buttonList = new TouchRegion[2];
            game.buttonList[0] = new TouchRegion(0, 210, 40, 30);
            game.buttonList[1] = new TouchRegion(200, 210, 40, 30);
            break;

        case 56:
            game.buttonList = null;
            game.buttonList = new TouchRegion[2];
            game.buttonList[0] = new TouchRegion(0, 210, 40, 30);
            game.buttonList[1] = new TouchRegion(200, 210, 40, 30);
            break;
        }
    }

    /**
     * Calls onUpdate first so the touch regions already fit newType, then does the state's own
     * setup. States 9, 10 and 51 need nothing beyond the touch regions.
     */
    public final void onSelect(final byte newType)
    {
        onUpdate(newType);

        switch (newType)
        {
        case 0:
            // Entering the title screen unpauses and clears the score. It builds a fresh world and
            // role data here, so menu actions that read game.gameScreen.world.player find a player
            // object.
            game.paused = false;
            score = 0;
            game.gameScreen.world = new MapScene();
            loadRoleData();
            // Collects the previous world and the role and skill arrays that loadRoleData no
            // longer references.
            System.gc();
            // Selects track 1 and starts it, but only when sound is on; with sound off, musicId is
            // still set for later.
            game.musicId = 1;
            if (game.soundOn)
            {
                game.playMusic(-1);
            }
            if (game.soundOn)
            {
                game.startMusic();
            }
            counter = 0;
            stepCounter = 0;
            // Resetting lastSelection makes the first visit to the main menu highlight entry 0.
            lastSelection = 0;
            return;

        case 1:
            counter = 0;
            stepCounter = 0;
            if (game.soundOn)
            {
                game.startMusic();
            }
            // Returning to the menu from a subpage restores the entry that was last confirmed, and
            // moves the cursor frame to match.
            selection = lastSelection;
            if (menuCursor != null)
            {
                menuCursor.setFrame(selection);
            }
            return;

        case 2:
            // State 2 shows a notice while counter is below 20; tick returns to the menu once it
            // reaches 20.
            counter = 0;
            return;

        case 3:
            if (game.gameScreen.menuWindow == null)
            {
                // The window sprite is loaded lazily and kept across states 3 to 5; onShow nulls
                // it when one of those states is left. Frame 9 is immediately replaced below.
                game.gameScreen.menuWindow = loadSprite("/menu", (byte)1);
                game.gameScreen.menuWindow.setPosition(120, 120);
                game.gameScreen.menuWindow.setFrame(9);
            }
            // flagsA mirrors the sound switch for the sound screen: 1 with frame 11 when sound is
            // off, and 0 with frame 10 when it is on.
            game.gameScreen.flagsA = 0;
            if (!game.soundOn)
            {
                game.gameScreen.menuWindow.setFrame(11);
                game.gameScreen.flagsA = 1;
            } else
            {
                game.gameScreen.menuWindow.setFrame(10);
                game.gameScreen.flagsA = 0;
            }
            return;

        case 4:
            if (game.gameScreen.menuWindow == null)
            {
                game.gameScreen.menuWindow = loadSprite("/menu", (byte)1);
                game.gameScreen.menuWindow.setPosition(120, 120);
                game.gameScreen.menuWindow.setFrame(9);
            }
            game.gameScreen.flagsA = 0;
            // The help page text goes into the game screen's own text blocks, wrapped to width
            // 150, for renderHelp.
            game.gameScreen.allocFrames(1);
            game.gameScreen.textBlocks[0] = Assets.instance().wrapText(systemTexts[44], 150);
            return;

        case 5:
            if (game.gameScreen.menuWindow == null)
            {
                game.gameScreen.menuWindow = loadSprite("/menu", (byte)1);
                game.gameScreen.menuWindow.setPosition(120, 120);
                game.gameScreen.menuWindow.setFrame(14);
            }
            counter = 0;
            // State 5 keeps its wrapped text in this screen's textBlocks[0]. paint and keyPressed
            // use counter as the index of the first visible line, so counter starts at the top.
            allocFrames(1);
            textBlocks[0] = Assets.instance().wrapText(systemTexts[42], 150);
            return;

        case 50:
            counter = 0;
            // The logo sequence plays track 0 without checking soundOn, because the player has not
            // yet answered the sound prompt.
            game.musicId = 0;
            game.playMusic(1);
            return;

        case 51:
            return;

        case 52:
            counter = 0;
            return;

        case 53:
            counter = 0;
            return;

        case 54:
            counter = 0;
            return;

        case 55:
            counter = 0;
            return;

        case 8:
            counter = 0;
            break;

        case 98:
            // Resets the page renderer before state 98 starts painting it; paint leaves the state
            // when the renderer reports it is finished.
            Renderer.getInstance().reset();
            return;

        case 99:
            game.musicId = 1;
            if (game.soundOn)
            {
                game.playMusic(-1);
            }
            if (game.soundOn)
            {
                game.startMusic();
                return;
            }
            break;

        case 9:
        case 10:
        default:
            return;
        }
    }

    /**
     * Builds `colors` as the list of image indices the new state needs and loads them from the
     * "menu" or "logomenu" set. Before that, the previous state's list is kept in `pixels` for
     * onShow to compare against. `type` is only switched at the end, so paint, tick and keys see
     * the new state only after its images are requested.
     */
    public final void onLayout(final byte newType)
    {
        // With previousType at -1 no state ran before, so there is no earlier list to carry over.
        if (previousType == -1)
        {
            colors = null;
        } else
        {
            pixels = null;
            pixels = colors;
        }
        switch (newType)
        {
        case 0:
            // Title needs menu images 13, 30 and 31; paint for state 0 draws index 30.
            colors = new int[3];
            colors[0] = 13;
            colors[1] = 30;
            colors[2] = 31;
            loadImages(game.menuImages, colors, "menu");
            break;

        case 1:
            colors = new int[8];
            colors[0] = 13;
            colors[1] = 25;
            colors[2] = 26;
            colors[3] = 27;
            colors[4] = 28;
            colors[5] = 29;
            colors[6] = 30;
            colors[7] = 31;
            loadImages(game.menuImages, colors, "menu");
            // The cursor is created only once and survives later visits to state 1 until onHide
            // clears it.
            if (menuCursor == null)
            {
                menuCursor = loadSprite("/menu", (byte)3);
                menuCursor.setFrame(0);
                menuCursor.setPosition(120, 120);
            }
            break;

        case 7:
            colors = new int[1];
            colors[0] = 32;
            loadImages(game.menuImages, colors, "menu");
            break;

        case 50:
            // A fresh int array is all zeros, so this requests logo image 0 only.
            colors = new int[1];
            loadImages(game.logoImages, colors, "logomenu");
            break;

        case 51:
            colors = new int[1];
            // State 51 asks only for image 1; paint in 51 also uses image 0, which state 50 loaded
            // just before.
            colors[0] = 1;
            loadImages(game.logoImages, colors, "logomenu");
            break;

        case 52:
            colors = new int[4];
            colors[0] = 2;
            colors[1] = 3;
            colors[2] = 6;
            colors[3] = 7;
            loadImages(game.logoImages, colors, "logomenu");
            break;

        case 53:
            colors = new int[5];
            colors[0] = 8;
            colors[1] = 9;
            colors[2] = 10;
            colors[3] = 4;
            colors[4] = 5;
            loadImages(game.logoImages, colors, "logomenu");
            break;

        case 54:
            colors = new int[2];
            colors[0] = 4;
            colors[1] = 5;
            loadImages(game.logoImages, colors, "logomenu");
            break;

        case 55:
            colors = new int[1];
            colors[0] = 10;
            loadImages(game.logoImages, colors, "logomenu");
            break;

        case 56:
            // colors[0] keeps its default 0, so state 56 requests logo images 0 and 1.
            colors = new int[2];
            colors[1] = 1;
            loadImages(game.logoImages, colors, "logomenu");
            break;
        }
        // Committing type last means the previousType check above still refers to the state being
        // left.
        type = newType;
    }

    /**
     * Compares the previous index list with the new one, then frees images tied to the state being
     * left.
     */
    public final void onShow()
    {
        int i;
        // The first state ever shown has no previous list to compare.
        if (previousType == -1)
        {
            pixels = null;
        } else
        if (pixels != null)
        {
            // mark previously loaded images that are still in use so they are kept
            for (i = 0; i < pixels.length; i++)
            {
                for (int j = 0; j < colors.length; j++)
                {
                    if (pixels[i] != colors[j])
                    {
                        continue;
                    }
                    pixels[i] = -1;
                    break;
                }

            }

        }
      // Releases by the state being left. For example, leaving 53 drops logo images 8 to 10, which
      // only its flicker frames use; leaving 54 drops all eleven logo images, since state 98 draws
      // with the renderer instead.
      switch (previousType)
      {
      case 0:
        break;
      case 1:
        game.menuImages[32] = null;
        break;
      case 3:
        game.gameScreen.menuWindow = null;
        break;
      case 4:
        game.gameScreen.menuWindow = null;
        break;
      case 5:
        game.gameScreen.menuWindow = null;
        break;
      case 50:
        break;
      case 51:
        clearImages(game.logoImages, new int[] { 0, 1 });
        break; 
      case 52: 
        clearImages(game.logoImages, new int[] { 6, 7 });
        break; 
      case 53: 
        clearImages(game.logoImages, new int[] { 8, 9, 10 });
        break; 
      case 54: 
        clearImages(game.logoImages, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
        break;
      }
    }

    /**
     * Dispatches the pending key by current state. Most states react only to a few codes and
     * ignore the rest. Touch input arrives here too, with key and, for the menu, selection already
     * set by pointerPressed.
     */
    public final void keyPressed()
    {
        if (key != -99)
        {
            switch (type)
            {
            case 0:
                selection = 0;
                initScreen(type, (byte)1);
                break;

            case 1:
                switch (key)
                {
                case Canvas.KEY_NUM2:
                    // Moves up one of nine entries with wraparound; adding 8 avoids a negative
                    // modulo. For example, selection 0 gives (0+8)%9 = 8.
                    selection = (selection + 8) % 9;
                    // Moving the cursor restarts stepCounter, which tick counts up to 10 while the
                    // cursor rests.
                    stepCounter = 0;
                    if (menuCursor != null)
                    {
                        menuCursor.setFrame(selection);
                    }
                    break;

                case Canvas.KEY_NUM5:
                    // The chosen entry is remembered so onSelect for state 1 can restore it on
                    // return.
                    lastSelection = selection;
                    if (selection == 0)
                    {
                        SaveManager.clearRecord();
                        mainScript.index = 0;
                        game.gameScreen.fadeMode = 0;
                        score = 0;
                        dialogId = 0;
                        game.gameScreen.world.player.helmet = -1;
                        game.gameScreen.world.player.weaponId = -1;
                        game.gameScreen.world.player.armor = -1;
                        game.gameScreen.world.player.boots = -1;
                        game.gameScreen.world.player.ring = -1;
                        game.gameScreen.world.player.visible = false;
                        SaveManager.restoreGame();
                        loadRoleData();
                        game.loadingScreen.enterScene(this, (byte)3, (byte)0);
                    } else
                    if (selection == 1)
                    {
                        // Continue only works with a saved record; without one, the menu switches
                        // to state 2, which shows a notice for 20 ticks.
                        if (SaveManager.hasSavedRecord())
                        {
                            game.gameScreen.fadeMode = 0;
                            SaveManager.checkActivation();
                            SaveManager.restoreGame();
                            game.loadingScreen.flagsA = 0;
                            game.loadingScreen.enterScene(this, (byte)3, (byte)101);
                        } else
                        {
                            initScreen(type, (byte)2);
                        }
                    } else
                    if (selection == 2)
                    {
                        game.openMoreGames();
                    } else
                    if (selection == 3)
                    {
                        // Entries 3 and 4 prepare one of two renderer pages and hand control to
                        // states 9 and 10. Those states forward keys to the renderer and return to
                        // the menu when it finishes.
                        Renderer.getInstance().prepareFirstPage();
                        initScreen(type, (byte)9);
                    } else
                    if (selection == 4)
                    {
                        Renderer.getInstance().prepareSecondPage();
                        initScreen(type, (byte)10);
                    } else
                    if (selection == 5)
                    {
                        // Entries 5 to 8 open the sound setting (3), help (4), scrolling text (5)
                        // and exit confirmation (6) states.
                        initScreen(type, (byte)3);
                    } else
                    if (selection == 6)
                    {
                        initScreen(type, (byte)4);
                    } else
                    if (selection == 7)
                    {
                        initScreen(type, (byte)5);
                    } else
                    if (selection == 8)
                    {
                        initScreen(type, (byte)6);
                    }
                    break;

                case Canvas.KEY_NUM8:
                    // Moves down with wraparound; (selection+10)%9 equals selection+1 mod 9, so
                    // entry 8 goes to 0.
                    selection = (selection + 10) % 9;
                    stepCounter = 0;
                    if (menuCursor != null)
                    {
                        menuCursor.setFrame(selection);
                    }
                    break;
                }
                break;

            case 2:
                switch (key)
                {
                case -7: 
                    // In the no-save notice, key -7 returns to the menu at once instead of waiting
                    // for the timer.
                    initScreen(type, (byte)1);
                    break;
                }
                break;

            case 3:
                if (key == -7)
                {
                    initScreen(type, (byte)1);
                } else
                {
                    // Every key except -7 goes to the game screen's sound handler, which reads it
                    // from its own key field.
                    game.gameScreen.key = key;
                    game.gameScreen.handleSoundKey();
                }
                break;

            case 4:
                if (key != -7)
                {
                    game.gameScreen.key = key;
                    game.gameScreen.handleHelpKey();
                } else
                {
                    initScreen(type, (byte)1);
                }
                break;

            case 5:
                switch (key)
                {
                case -7: 
                    initScreen(type, (byte)1);
                    break;

                case -2: 
                case Canvas.KEY_NUM8:
                    if (counter < textBlocks[0].length - 10)
                    {
                        counter++;
                    }
                    break;

                case -1: 
                case Canvas.KEY_NUM2:
                    if (counter > 0)
                    {
                        counter--;
                    }
                    break;

                // Confirm also scrolls, but at the last position it wraps back to the top instead
                // of stopping.
                case -5: 
                case Canvas.KEY_NUM5:
                    if (counter < textBlocks[0].length - 10)
                    {
                        counter++;
                    } else
                    {
                        counter = 0;
                    }
                    break;
                }
                break;

            case 6:
                switch (key)
                {
                case -7: 
                    initScreen(type, (byte)1);
                    break;

                // In the exit confirmation, -6 (left touch region) quits and -7 (right) goes back
                // to the menu.
                case -6: 
                    game.quit();
                    break;
                }
                break;

            case 7:
                switch (key)
                {
                // State 7 uses the opposite mapping of state 6: -7 quits and -6 opens the
                // more-games link.
                case -7: 
                    game.quit();
                    break;

                case -6: 
                    game.openMoreGames();
                    break;
                }
                break;

            case 8:
                switch (key)
                {
                case -7: 
                    initScreen(type, (byte)1);
                    break;
                }
                break;

            case 9:
            case 10:
                // While a renderer page is active, every key goes to the renderer; leaving happens
                // in paint once it reports finished.
                Renderer.getInstance().handleKey(key);
                break;

            case 51:
                switch (key)
                {
                case -7: 
                    // Both sound prompts continue the logo sequence at state 52. Only the "on"
                    // answer starts music immediately.
                    game.soundOn = false;
                    initScreen(type, (byte)52);
                    break;

                case -6: 
                    game.soundOn = true;
                    game.startMusic();
                    initScreen(type, (byte)52);
                    break;
                }
                break;

            case 56:
                switch (key)
                {
                case -7: 
                    game.soundOn = false;
                    initScreen(type, (byte)52);
                    break;

                case -6: 
                    game.soundOn = true;
                    game.startMusic();
                    initScreen(type, (byte)52);
                    break;
                }
                break;

            case 98:
                // State 98 marks the game as paused and forwards the key to the renderer page.
                game.paused = true;
                Renderer.getInstance().handleKey(key);
                break;

            case 99:
                switch (key)
                {
                case -7: 
                    // The sound prompt in state 99 leads straight to the title, setting soundOn
                    // without starting music.
                    game.soundOn = false;
                    initScreen(type, (byte)0);
                    break;

                case -6: 
                    game.soundOn = true;
                    initScreen(type, (byte)0);
                    break;
                }
                break;
            }
        }

        // Always restores the sentinel, including for keys no state handled, so one press is
        // processed once.
        key = -99;
    }

    /**
     * Reads every role record from /bin/role.bin and builds the world's player from the first
     * record only. It then loads the player's skills, the main mission script and the dialog of
     * the current script event. Any caller should expect the current world to be replaced.
     */
    public final void loadRoleData()
    {
    	int moveLists[][];
    	byte spriteIds[];
    	int ranks[];
    	byte formIds[];
    	int intellects[];
    	int vitalities[];
    	int dexterities[];
    	int wisdoms[];
    	int charms[];
    	int spirits[];
    	int fortunes[];
    	int maxHps[];
    	int maxMps[];
    	int intellectGrowths[];
    	int vitalityGrowths[];
    	int dexterityGrowths[];
    	int wisdomGrowths[];
    	int charmGrowths[];
    	int spiritGrowths[];
    	int fortuneGrowths[];
    	int maxHpGrowths[];
    	int maxMpGrowths[];
    	InputStream stream;
    	DataInputStream in;
    	int roleCount;
    	// Starts from a fresh world so the player assigned below is the only player state.
    	score = 0;
    	game.gameScreen.world = new MapScene();
    	moveLists = null;
    	spriteIds = null;
    	ranks = null;
    	formIds = null;
    	intellects = null;
    	vitalities = null;
    	dexterities = null;
    	wisdoms = null;
    	charms = null;
    	spirits = null;
    	fortunes = null;
    	maxHps = null;
    	maxMps = null;
    	intellectGrowths = null;
    	vitalityGrowths = null;
    	dexterityGrowths = null;
    	wisdomGrowths = null;
    	charmGrowths = null;
    	spiritGrowths = null;
    	fortuneGrowths = null;
    	maxHpGrowths = null;
    	maxMpGrowths = null;
    	// Layout: an int role count, then per role an int move count, that many int moves, a byte
    	// sprite id, an int rank, a byte form id and eighteen ints. Those ints are seven stats,
    	// max HP, max MP, seven stat growths and two HP/MP growths, all big-endian as
    	// DataInputStream reads them.
    	stream = getClass().getResourceAsStream("/bin/role.bin");
    	in = new DataInputStream(stream);
        
        try
        {
        	roleCount = in.readInt();
        	// Each per-role array is sized by the count read first, so role k's values sit at
        	// index k in every array.
        	moveLists=new int[roleCount][];
        	spriteIds = new byte[roleCount];
            ranks = new int[roleCount];
            formIds = new byte[roleCount];
            intellects = new int[roleCount];
            vitalities = new int[roleCount];
            dexterities = new int[roleCount];
            wisdoms = new int[roleCount];
            charms = new int[roleCount];
            spirits = new int[roleCount];
            fortunes = new int[roleCount];
            maxHps = new int[roleCount];
            maxMps = new int[roleCount];
            intellectGrowths = new int[roleCount];
            vitalityGrowths = new int[roleCount];
            dexterityGrowths = new int[roleCount];
            wisdomGrowths = new int[roleCount];
            charmGrowths = new int[roleCount];
            spiritGrowths = new int[roleCount];
            fortuneGrowths = new int[roleCount];
            maxHpGrowths = new int[roleCount];
            maxMpGrowths = new int[roleCount];
        	
        	
        	
        	for(int k=0;k<roleCount;k++)
            {
        		// Move lists vary in length per role; a role with 3 moves takes 4 + 12 + 6 + 72 =
        		// 94 bytes of the file.
        		int moveCount =in.readInt();
            	moveLists[k]=new int[moveCount];
            		
        		for(int j=0;j<moveCount;j++){
            		moveLists[k][j]=in.readInt();
            	}

                // Field order must follow the file exactly; reading one value out of order shifts
                // every later field and role.
                spriteIds[k] = in.readByte();
                ranks[k]=in.readInt();
                formIds[k] = in.readByte();
                intellects[k]=in.readInt();
                vitalities[k] = in.readInt();
                dexterities[k]=  in.readInt();
                wisdoms[k] =  in.readInt();
                charms[k]=  in.readInt();
                spirits[k]= in.readInt();
                fortunes[k] = in.readInt();
                maxHps[k]=in.readInt();
                maxMps[k]=in.readInt();
                intellectGrowths[k]= in.readInt();
                vitalityGrowths[k]= in.readInt();
                dexterityGrowths[k] =in.readInt();
                wisdomGrowths[k] =in.readInt();
                charmGrowths[k] =in.readInt();
                spiritGrowths[k] = in.readInt();
                fortuneGrowths[k] = in.readInt();
                maxHpGrowths[k] =  in.readInt();
                maxMpGrowths[k] =  in.readInt();
            }

            // Closes the data stream and the resource stream only after a full successful read.
            in.close();
            stream.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        // Only role 0 becomes the player; both HP and MP start full at that role's maximum.
        game.gameScreen.world.player = new Hero(spriteIds[0]);
        // The whole move table, one list per role, is handed to the player rather than just role
        // 0's list.
        game.gameScreen.world.player.moves = moveLists;
        game.gameScreen.world.player.maxHp = maxHps[0];
        game.gameScreen.world.player.currentHp = maxHps[0];
        game.gameScreen.world.player.maxMp = maxMps[0];
        game.gameScreen.world.player.currentMp = maxMps[0];
        game.gameScreen.world.player.rank = ranks[0];
        game.gameScreen.world.player.formId = formIds[0];
        game.gameScreen.world.player.intellect = intellects[0];
        game.gameScreen.world.player.vitality = vitalities[0];
        game.gameScreen.world.player.dexterity = dexterities[0];
        game.gameScreen.world.player.wisdom = wisdoms[0];
        game.gameScreen.world.player.charm = charms[0];
        game.gameScreen.world.player.spirit = spirits[0];
        game.gameScreen.world.player.fortune = fortunes[0];
        // Bonus points and bonus level start at zero for a new character.
        game.gameScreen.world.player.bonus = 0;
        game.gameScreen.world.player.bonusLevel = 0;
        game.gameScreen.world.player.intellectGrowth = intellectGrowths[0];
        game.gameScreen.world.player.vitalityGrowth = vitalityGrowths[0];
        game.gameScreen.world.player.dexterityGrowth = dexterityGrowths[0];
        game.gameScreen.world.player.wisdomGrowth = wisdomGrowths[0];
        game.gameScreen.world.player.charmGrowth=charmGrowths[0];
        game.gameScreen.world.player.spiritGrowth= spiritGrowths[0];
        game.gameScreen.world.player.fortuneGrowth = fortuneGrowths[0];
        game.gameScreen.world.player.maxHpGrowth = maxHpGrowths[0];
        game.gameScreen.world.player.maxMpGrowth = maxMpGrowths[0];
        // The roll table depends on rank, so rank must be assigned before this line.
        game.gameScreen.world.player.rollTable = RandomUtil.createTable(game.gameScreen.world.player.rank);
        game.gameScreen.world.player.killGoal = Calc.goalFor(game.gameScreen.world.player.rank); // the experience the next level needs
        // Skills are set on the player, so this must run after the player object exists.
        loadSkillData();
        mainScript.load("/bin/mainMission.bin");
        // Picks the dialog of the script event at the current index; new game sets index 0 before
        // calling this method.
        dialogId = mainScript.events[mainScript.index].dialogId;
        loadDialog();
    }

    /**
     * Reads /bin/skilllep.bin and gives the player one skill list from it. The layout is an int
     * entry count, then per entry a byte type, an int owner id, an int length and that many int
     * skill ids.
     */
    private void loadSkillData()
    {
        int count = 0;
        byte[] types = null;
        int[] ownerIds = null;
        int[] lengths = null;
        int[][] skills = null;
        int match = 0;
        InputStream in = getClass().getResourceAsStream("/bin/skilllep.bin");
        DataInputStream dis = new DataInputStream(in);
        try
        {
            count = dis.readInt();
            skills = new int[count][];
            types = new byte[count];
            ownerIds = new int[count];
            lengths = new int[count];
            for (int entry = 0; entry < count; entry++)
            {
                types[entry] = dis.readByte();
                ownerIds[entry] = dis.readInt();
                lengths[entry] = dis.readInt();
                // Each entry gets an array sized by its own length field.
                skills[entry] = new int[lengths[entry]];
                for (int skill = 0; skill < lengths[entry]; skill++)
                {
                    skills[entry][skill] = dis.readInt();
                }
            }
            dis.close();
            in.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // the last entry with type 0 and owner 0 is used; the first entry otherwise
        for (int entry = 0; entry < count; entry++)
        {
            if (types[entry] == 0 && ownerIds[entry] == 0) match = entry;
        }
        // For example, entries with (type, owner) of (1,0), (0,0), (0,2) give match 1, so the
        // player gets the second entry's list.
        game.gameScreen.world.player.skillIds = skills[match];
    }

    /**
     * Key release is not used by the menu; it only clears the inherited release code back to the
     * sentinel.
     */
    public final void keyReleased()
    {
        releasedKey = -99;
    }

    /**
     * Draws the current state on the inherited graphics context, assuming a 240 by 240 screen.
     * States 9, 10 and 98 also leave themselves from here once the renderer reports it is
     * finished.
     */
    public final void paint()
    {
        switch (type)
        {
        case 0:
            // Draws the whole of title image 30 at the top-left corner; anchor 20 is the standard
            // TOP|LEFT combination.
            drawRegionPart(graphics, game.menuImages[30], 0, 0, game.menuImages[30].getWidth(), game.menuImages[30].getHeight(), 0, 0, 0, 20);
            break;

        case 1:
        	if (menuCursor != null)
            {
                menuCursor.setPosition(120, 120);
                menuCursor.paint(graphics);
                // The cursor is advanced after it is painted, once per paint call.
                menuCursor.update();
            }
            break;

        case 2:
            // The notice panel is drawn only while counter is below 20, matching the tick that
            // returns to the menu at 20.
            if (counter < 20)
            {
                drawPanel(240, 22, 0, 3711976, 0, 468565, game.cornerImages[0]);
                Assets.instance().drawText(graphics, systemTexts[39], 120, panelY + 5, 16645881, 10119237, 17, 0);
            }
            break;

        case 3:
            game.gameScreen.renderSoundSetting();
            break;

        case 4:
            game.gameScreen.renderHelp();
            break;

        case 5:
            centerAt(216-40, 240-32);
            if (game.gameScreen.menuWindow != null)
            {
                game.gameScreen.menuWindow.paint(graphics);
                game.gameScreen.menuWindow.update();
                for (int line = counter; line < counter + 10; line++)
                {
                    if (line < textBlocks[0].length)
                    {
                        Assets.instance().drawText(graphics, textBlocks[0][line], 120, panelY + 27 + (line - counter) * Clock.lineHeight, 16645881, 10119237, 17, 0);
                    }
                }
            }
            break;

        case 6:
            Assets.instance().drawText(graphics, systemTexts[40], 120, 120, 16645881, 10119237, 17, 0);
            // The two soft-key labels sit at the bottom corners; the right one is moved left by
            // its label width so it ends at the screen edge.
            Assets.instance().drawText(graphics, systemTexts[8], 0, 240 - Clock.lineHeight, 16645881, 10119237, 20, 0);
            Assets.instance().drawText(graphics, systemTexts[9], 240 - Clock.labelWidth, 240 - Clock.lineHeight, 16645881, 10119237, 20, 0);
            break;

        case 7:
            // Anchor 17 is TOP|HCENTER, so image 32 is centered horizontally at the top.
            graphics.drawImage(game.menuImages[32], 120, 0, 17);
            break;

        case 8:
            if (counter < 20)
            {
                drawPanel(240, 22, 0, 3711976, 0, 8615160, game.cornerImages[0]);
                Assets.instance().drawText(graphics, systemTexts[43], 120, panelY + 5, 16645881, 10119237, 17, 1);
            }
            break;

        case 9:
        case 10:
            Renderer.getInstance().paint(graphics);
            if (Renderer.getInstance().isFinished())
            {
                // Leaving from paint means the state change happens within the frame that found
                // the renderer finished.
                initScreen(type, (byte)1);
            }
            break;

        case 50:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 240);
            // (240 - width) / 2 centers an image on the 240-pixel screen; for example, a
            // 100-pixel-wide image is drawn at 70.
            graphics.drawImage(game.logoImages[0], (240 - game.logoImages[0].getWidth()) / 2, (240 - game.logoImages[0].getHeight()) / 2, 20);
            break;

        case 51:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 240);
            graphics.drawImage(game.logoImages[0], (240 - game.logoImages[0].getWidth()) / 2, (240 - game.logoImages[0].getHeight()) / 2, 20);
            // Image 1 is placed at the bottom-left corner by subtracting its height from 240.
            graphics.drawImage(game.logoImages[1], 0, 240 - game.logoImages[1].getHeight(), 20);
            break;

        case 52:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 240);
            graphics.drawImage(game.logoImages[2], (240 - game.logoImages[2].getWidth()) / 2, (240 - game.logoImages[2].getHeight()) / 2, 20);
            // The clip is three 51-pixel slots wide and one slot high, centered on image 3. The
            // three images below slide down by counter * 3 pixels, up to 45 at counter 15, and
            // vanish out of this window as they move.
            graphics.setClip((240 - game.logoImages[3].getWidth()) / 2 - 51, (240 - game.logoImages[3].getHeight()) / 2, 153, 51);
            graphics.drawImage(game.logoImages[3], (240 - game.logoImages[3].getWidth()) / 2 - 51, (240 - game.logoImages[3].getHeight()) / 2 + counter * 3, 20);
            graphics.drawImage(game.logoImages[6], (240 - game.logoImages[6].getWidth()) / 2, (240 - game.logoImages[6].getHeight()) / 2 + counter * 3, 20);
            graphics.drawImage(game.logoImages[7], (240 - game.logoImages[7].getWidth()) / 2 + 51, (240 - game.logoImages[7].getHeight()) / 2 + counter * 3, 20);
            break;

        case 53:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 240);
            graphics.drawImage(game.logoImages[2], (240 - game.logoImages[2].getWidth()) / 2, (240 - game.logoImages[2].getHeight()) / 2, 20);
            // Each of the three slots flickers between frames and then settles. The left slot
            // shows image 4 from counter 11, the middle shows image 3 from counter 6, and the
            // right shows image 5 from counter 16.
            if (counter > 10)
            {
                graphics.drawImage(game.logoImages[4], (240 - game.logoImages[4].getWidth()) / 2 - 51, (240 - game.logoImages[4].getHeight()) / 2, 20);
            } else
            {
                // Before settling, the side slots swap images 9 and 10 every tick, in opposite
                // phase, one image width plus one pixel away from center.
                if (counter % 2 == 0) graphics.drawImage(game.logoImages[9], (240 - game.logoImages[9].getWidth()) / 2 - game.logoImages[9].getWidth() - 1, (240 - game.logoImages[9].getHeight()) / 2, 20);
                else graphics.drawImage(game.logoImages[10], (240 - game.logoImages[10].getWidth()) / 2 - game.logoImages[10].getWidth() - 1, (240 - game.logoImages[10].getHeight()) / 2, 20);
            }
            if (counter > 5)
            {
                graphics.drawImage(game.logoImages[3], (240 - game.logoImages[3].getWidth()) / 2, (240 - game.logoImages[3].getHeight()) / 2, 20);
            } else
            {
                // The middle slot cycles through images 8, 9 and 10 while counter is 5 or less.
                if (counter % 3 == 0) graphics.drawImage(game.logoImages[8], (240 - game.logoImages[8].getWidth()) / 2, (240 - game.logoImages[8].getHeight()) / 2, 20);
                else if (counter % 3 == 1) graphics.drawImage(game.logoImages[9], (240 - game.logoImages[9].getWidth()) / 2, (240 - game.logoImages[9].getHeight()) / 2, 20);
                else graphics.drawImage(game.logoImages[10], (240 - game.logoImages[10].getWidth()) / 2, (240 - game.logoImages[10].getHeight()) / 2, 20);
            }
            if (counter > 15)
            {
                graphics.drawImage(game.logoImages[5], (240 - game.logoImages[5].getWidth()) / 2 + 51, (240 - game.logoImages[5].getHeight()) / 2, 20);
            } else
            {
                if (counter % 2 == 0) graphics.drawImage(game.logoImages[10], (240 - game.logoImages[10].getWidth()) / 2 + game.logoImages[10].getWidth() + 1, (240 - game.logoImages[10].getHeight()) / 2, 20);
                else graphics.drawImage(game.logoImages[9], (240 - game.logoImages[9].getWidth()) / 2 + game.logoImages[9].getWidth() + 1, (240 - game.logoImages[9].getHeight()) / 2, 20);
            }
            break;

        case 54:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 240);
            graphics.drawImage(game.logoImages[2], (240 - game.logoImages[2].getWidth()) / 2, (240 - game.logoImages[2].getHeight()) / 2, 20);
            // The settled arrangement that state 53 ends on, held steady for state 54.
            graphics.drawImage(game.logoImages[4], (240 - game.logoImages[4].getWidth()) / 2 - 51, (240 - game.logoImages[4].getHeight()) / 2, 20);
            graphics.drawImage(game.logoImages[3], (240 - game.logoImages[3].getWidth()) / 2, (240 - game.logoImages[3].getHeight()) / 2, 20);
            graphics.drawImage(game.logoImages[5], (240 - game.logoImages[5].getWidth()) / 2 + 51, (240 - game.logoImages[5].getHeight()) / 2, 20);
            break;

        case 55:
            // Anchor 3 is HCENTER|VCENTER, so image 10 is centered on the screen.
            graphics.drawImage(game.logoImages[10], 120, 120, 3);
            break;

        case 56:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 240);
            graphics.drawImage(game.logoImages[0], (240 - game.logoImages[0].getWidth()) / 2, (240 - game.logoImages[0].getHeight()) / 2, 20);
            graphics.drawImage(game.logoImages[1], 0, 240 - game.logoImages[1].getHeight(), 20);
            break;

        case 99:
            Assets.instance().drawText(graphics, systemTexts[7], 120, 120, 16645881, 10119237, 17, 0);
            Assets.instance().drawText(graphics, systemTexts[8], 0, 240 - Clock.lineHeight, 16645881, 10119237, 20, 0);
            Assets.instance().drawText(graphics, systemTexts[9], 240 - Clock.labelWidth, 240 - Clock.lineHeight, 16645881, 10119237, 20, 0);
            break;

        case 98:
            // Unlike states 9 and 10, a finished renderer here leads to the title screen, state 0.
            Renderer.getInstance().paint(graphics);
            if (Renderer.getInstance().isFinished())
            {
                initScreen(type, (byte)0);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Advances timed states once per call. The logo states run in a fixed chain, 50 to 51 (which
     * waits for the sound answer), then 52, 53, 54 and 98, which hands off to state 0 from paint.
     */
    public final void tick()
    {
        switch (type)
        {
        case 0:
            // Counter cycles through 0 to 100 and then restarts, 101 values per cycle.
            if (counter < 100)
            {
                counter++;
            } else
            {
                counter = 0;
            }
            // stepCounter counts ticks since the cursor last moved and stays at 10.
            if (stepCounter < 10)
            {
                stepCounter++;
            }
            break;

        case 1:
            if (counter < 100)
            {
                counter++;
            } else
            {
                counter = 0;
            }
            if (stepCounter < 10)
            {
                stepCounter++;
            }
            break;

        case 2:
        case 8:
            // Counter starts at 0 from onSelect, reaches 20 after 20 ticks, and the 21st tick
            // returns to the menu.
            if (counter < 20)
            {
                counter++;
            } else
            {
                initScreen(type, (byte)1);
            }
            break;

        case 50:
            // Because the check runs before incrementing, the logo shows for 16 ticks before the
            // sound prompt.
            if (counter < 15)
            {
                counter++;
            } else
            {
                initScreen(type, (byte)51);
            }
            break;

        case 51:
            // State 51 has no timer; only the sound prompt keys or taps move on.
            break;

        case 55:
            if (counter < 30)
            {
                counter++;
            } else
            {
                // Leads to state 56, the alternate sound prompt, after 31 ticks.
                initScreen(type, (byte)56);
            }
            break;

        case 52:
            if (counter < 15)
            {
                counter++;
            } else
            {
                // The slide in state 52 lasts 16 ticks, ending with a 45-pixel offset in paint.
                initScreen(type, (byte)53);
            }
            break;

        case 53:
            if (counter < 22)
            {
                counter++;
            } else
            {
                // 23 ticks give every slot in paint time to settle, since the last one settles at
                // counter 16.
                initScreen(type, (byte)54);
            }
            break;

        case 54:
            if (counter < 20)
            {
                counter++;
            } else
            {
                // After 21 ticks on the final logo image, the renderer page state 98 begins.
                initScreen(type, (byte)98);
            }
            break;

        case 9:
        case 10:
        case 99:
        default:
            break;
        }
    }

    /**
     * Drops every image array slot the menu used, the cursor and the shared menu window, then
     * requests a collection. onLayout for state 1 reloads the cursor on the next visit.
     */
    public final void onHide()
    {
        menuCursor = null;
        game.gameScreen.menuWindow = null;
        for (int i = 0; i < game.menuImages.length; i++) game.menuImages[i] = null;
        for (int i = 0; i < game.portraits.length; i++) game.portraits[i] = null;
        for (int i = 0; i < game.logoImages.length; i++) game.logoImages[i] = null;
        for (int i = 0; i < game.cornerImages.length; i++) game.cornerImages[i] = null;
        System.gc();
    }

    /**
     * Converts a tap into the key code, and for the menu the selection, that keyPressed expects.
     * States without a case here ignore taps.
     */
    public final void pointerPressed()
    {
        // Coordinates outside 0 to 240 on either axis are ignored; the -1 reset at the end also
        // fails this check, so a stale call does nothing.
        if (pointerX < 0 || pointerY < 0 || pointerX > 240 || pointerY > 240) return;
        switch (type)
        {
        case 0:
        case 2:
            // On the title and the no-save notice, a tap anywhere counts as KEY_NUM5.
            key = Canvas.KEY_NUM5;
            keyPressed();
            break;
        case 1:
            // Tapping a menu row both selects and confirms it. For example, a tap inside region 1
            // sets selection 1 and continues a saved game.
            if (game.buttonList[0].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 0;
                keyPressed();
            } else if (game.buttonList[1].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 1;
                keyPressed();
            } else if (game.buttonList[2].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 2;
                keyPressed();
            } else if (game.buttonList[3].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 3;
                keyPressed();
            } else if (game.buttonList[4].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 4;
                keyPressed();
            } else if (game.buttonList[5].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 5;
                keyPressed();
            } else if (game.buttonList[6].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 6;
                keyPressed();
            } else if (game.buttonList[7].contains(pointerX, pointerY))
            {
                key = Canvas.KEY_NUM5;
                selection = 7;
                keyPressed();
            }
            break;
        case 4:
            // For states 3 to 5, the corner region means -7 (back) and anywhere else means
            // KEY_NUM5. In state 5 that scrolls the text one line.
            if (game.buttonList[0].contains(pointerX, pointerY))
            {
                key = -7;
                keyPressed();
            } else
            {
                key = Canvas.KEY_NUM5;
                keyPressed();
            }
            break;
        case 3:
            if (game.buttonList[0].contains(pointerX, pointerY))
            {
                key = -7;
                keyPressed();
            } else
            {
                key = Canvas.KEY_NUM5;
                keyPressed();
            }
            break;
        case 5:
            if (game.buttonList[0].contains(pointerX, pointerY))
            {
                key = -7;
                keyPressed();
            } else
            {
                key = Canvas.KEY_NUM5;
                keyPressed();
            }
            break;
        case 6:
            // Left region gives -6 and right region gives -7, matching the key mapping of the exit
            // confirmation.
            if (game.buttonList[0].contains(pointerX, pointerY))
            {
                key = -6;
                keyPressed();
            } else if (game.buttonList[1].contains(pointerX, pointerY))
            {
                key = -7;
                keyPressed();
            }
            break;
        case 7:
        case 9:
        case 10:
        case 98:
            // The same left/right mapping is used for state 7 and the renderer states, where the
            // key is forwarded to the renderer.
            if (game.buttonList[0].contains(pointerX, pointerY))
            {
                key = -6;
                keyPressed();
            } else if (game.buttonList[1].contains(pointerX, pointerY))
            {
                key = -7;
                keyPressed();
            }
            break;
        case 51:
        // In both sound prompts the left region answers "on" and the right region "off".
        case 56:
            if (game.buttonList[0].contains(pointerX, pointerY))
            {
                key = -6;
                keyPressed();
            } else if (game.buttonList[1].contains(pointerX, pointerY))
            {
                key = -7;
                keyPressed();
            }
            break;
        }
        // Marks the tap as used so the same coordinates are not handled twice.
        pointerX = -1;
        pointerY = -1;
    }

    /**
     * Like keyReleased, only resets the inherited release code to the sentinel.
     */
    public final void pointerReleased()
    {
        releasedKey = -99;
    }

    /**
     * Per-state frame count, reset by onSelect for most states. In state 5 it instead holds the
     * index of the first visible text line.
     */
    private int counter;
    /**
     * Ticks since the menu cursor last moved, capped at 10; reset on each cursor move and when
     * states 0 and 1 start.
     */
    private int stepCounter;
    /**
     * Menu entry last confirmed with KEY_NUM5; restored into selection when state 1 is entered
     * again, and set to 0 by the title state.
     */
    private int lastSelection;
}
