/*
 * Lays out eight labelled buttons in a three-column grid inside a panel centered on the frame,
 * moves the selection through that grid with the arrow keys, and on confirm writes the chosen page
 * number to GameManager.canvas.nextPage. Closing the menu, by key 99, a soft-key tap or choosing
 * an item, clears GameManager.screens[1] and restores the soft-key labels of screens[0]. The
 * background image is static, so it is built once and shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Screen
{
  private static String menuLabels[] = { "排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置" };
  private static Button menuItems[];
  private Component menuList;
  private int panelX;
  private int panelY;
  private int panelWidth;
  private int panelHeight;
  private int rowGap;
  private int padding;
  private int contentBottom;
  private static Image background = null;
    
  public MainMenu(){
    super();
    this.rowGap = 12;
    this.padding = 4;
    this.contentBottom = 0;

    // Slot 0 shows a single back label while the menu is open; updateMenuLabels puts two labels
    // back when it closes.
    GameManager.screens[0].softKeys = new String[] { "返回",""};
    try {
        Thread.sleep(100); // 睡眠100毫秒
    } catch (InterruptedException e) {
        e.printStackTrace();
    }

    setupFrame((byte)5);
    super.x = frameX;
    super.top = frameY;
    super.width = frameWidth;
    super.height = frameHeight;

    // panelY still holds its default 0 here, so contentBottom starts at rowGap, 12, and then grows
    // as a row offset.
    contentBottom = panelY + rowGap;
    panelHeight = 115;
    panelWidth = frameWidth * 5 / 6;
    panelX = super.x + (super.width - panelWidth) / 2;
    panelY = super.top + (super.height - panelHeight) / 2;

    menuList = new Component();
    menuList.wrap = false;
    menuItems = new Button[8];
    Font font = MainCanvas.instance.screenWidth > 200 ? Fonts.largeFont : Fonts.smallFont;

    for(int i = 0; i < menuItems.length; i++)
    {
      menuItems[i] = new Button(menuLabels[i], font, font.stringWidth(menuLabels[i]));
      menuItems[i].align =2;
      menuItems[i].height =21;
      menuItems[i].enabled = GameManager.menuEnabled[i];
      menuList.add(menuItems[i]);
    }

    // Three columns share the panel width minus both paddings, the two 9-pixel margins and the two
    // 12-pixel gaps; with a 240-pixel frame, panelWidth is 200, each item is (200-8-42)/3 = 50
    // wide, and columns sit at x 9, 71 and 133.
    int itemWidth = (panelWidth-(padding<<1)-9-9-12-12)/3;

    Button button;
    for(int i = 0; i < menuItems.length; i++)
    {
      button = menuItems[i];
      button.x = 9 + (i % 3) * (itemWidth + 12);
      button.width = itemWidth;

      // A new row starts at items 3 and 6, each 25 pixels lower (gap 4 plus height 21), so the
      // rows sit at 12, 37 and 62.
      if(i % 3 == 0 && i > 0)
      {
        int prevHeight = menuItems[i - 1].height;
        contentBottom += 4 + prevHeight;
      }
      button.y = contentBottom;
    }

    // Adds the last row's height so the list covers all three rows; in the trace above the total
    // becomes 87.
    int lastHeight = menuItems[2].height;
    contentBottom += 4 + lastHeight;
    menuList.setBounds(panelX + padding, panelY + rowGap, panelWidth - (padding<<1), contentBottom);
    menuList.contentHeight = contentBottom;

    menuList.select(4);
    addComponent(menuList);
  }

  public final void drawBackground(Graphics g)
  {
    // Created on first draw from that frame's size and reused by later instances.
    if (background == null){
      background = Draw.createBackground(0, 5000, frameWidth, frameHeight);
    }
    g.setClip(frameX, frameY, frameWidth, frameHeight);
    g.drawImage(background, frameX, frameY, Graphics.TOP|Graphics.LEFT);
    //背景框
    g.setColor(12703200);
    g.fillRect(panelX, panelY, panelWidth, panelHeight);

    //3D边框
    Draw.drawFrame3d(g, 3052756, panelX, panelY, panelWidth, panelHeight);

    g.setColor(0);
  }

  private static void updateMenuLabels() {
    Screen menuScreen = GameManager.screens[0];
    if ((GameManager.screens[0]) instanceof NewsScreen) {
      menuScreen.softKeys = new String[] { "菜单", "返回游戏"};
    }
    else {
      menuScreen.softKeys = new String[] { "菜单", "上一级"};
    }
  }

  /**
   * Handles user input and updates the input handler state.
   */
  public final void handleInput()
  {
    super.handleInput();
    // Key code 99 closes the menu without choosing anything.
    if(MainCanvas.instance.altKey == 99)
    {
      GameManager.screens[1] = null;
      MainMenu.updateMenuLabels();
      return;
    }

    switch(MainCanvas.instance.altKey)
    {
      // Items fill rows 0-2, 3-5 and 6-7; UP only moves from the second or third row.
      case Canvas.UP:
        if(menuList.selectedIndex >= 3) {
          menuList.select(menuList.selectedIndex - 3);
        }
        return;

      case Canvas.RIGHT:
        // Indices 2, 5 and 7 end their rows, so RIGHT stays put there instead of moving into the
        // next row.
        if(menuList.selectedIndex != 2 && menuList.selectedIndex != 5 && menuList.selectedIndex != 7) {
          menuList.select(menuList.selectedIndex + 1);
        }
        return;

      case Canvas.LEFT:
        if(menuList.selectedIndex != 0 && menuList.selectedIndex != 3 && menuList.selectedIndex != 6) {
          menuList.select(menuList.selectedIndex - 1);
        }
        return;

      case Canvas.FIRE:
        menuList.fire();
        return;

      case Canvas.DOWN:
        // Index 5 has no item below it, so DOWN jumps to 7, the last item; the bottom row does not
        // move.
        if(menuList.selectedIndex == 5) {
          menuList.select(7);
        } else if(menuList.selectedIndex < 6) {
          menuList.select(menuList.selectedIndex + 3);
        }
        return;
    }
  }

  /**
   * Handles selection event from menu system.
   */
  public final void onItemSelected(Object component, int index) {
    // A disabled button is ignored and the menu stays open.
    if(component == menuList && ((Button)menuList.getSelected()).enabled){
      GameManager.screens[1] = null;
      // Positions map to pages one-to-one except the fourth and fifth: selectedIndex 3 gives case
      // 4 and page 5, selectedIndex 4 gives page 0.
      switch(menuList.selectedIndex + 1) {
        case 1:
          GameManager.canvas.nextPage = 1;
          break;

        case 2:
          GameManager.canvas.nextPage = 2;
          break;

        case 3:
          GameManager.canvas.nextPage = 3;
          break;

        case 4:
          GameManager.canvas.nextPage = 5;
          break;

        case 5:
          GameManager.canvas.nextPage = 0;
          break;

        case 6:
          GameManager.canvas.nextPage = 6;
          break;

        case 7:
          GameManager.canvas.nextPage = 7;
          break;

        case 8:
          GameManager.canvas.nextPage = 8;
          break;
      }
      MainMenu.updateMenuLabels();
    }
  }

  /**
   * Main rendering method.
   */
  public final void paint(Graphics g){
    super.paint(g);
  }

  /**
   * Called when this page becomes active.
   */
  public final void onShow(){
    super.onShow();
  }

  /**
   * Called when leaving this page.
   */
  public final void onExit() {
    super.onExit();
  }

  /**
   * Checks if user tapped the back button.
   */
  public final void checkBackTap()
  {
    // The tap area is the bottom-left soft-key strip, as wide as the menu label plus 20 pixels and
    // BAR high.
    int buttonHeight = BAR;
    int buttonWidth = Fonts.defaultFont.stringWidth("菜单") + 20;
    int backButtonY = MainCanvas.instance.screenHeight - buttonHeight;
    if(Draw.hitTest(MainCanvas.instance.pointerX, MainCanvas.instance.pointerY, 0, backButtonY, buttonWidth, buttonHeight))
    {
      GameManager.screens[1] = null;
      MainMenu.updateMenuLabels();
    }
  }
}
