/*
 * Moves a selection index one step on LEFT or RIGHT keys and reports each move to the listener;
 * paint fills the component's bounds with a solid color before the inherited drawing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ListCursor extends Component
{

  public final void onShow()
  {
  }

  protected final void handleKey()
  {
    if(subMenu != null){
      subMenu.update();
    }
    int keycode = MainCanvas.instance.inputKey;
    if (usePressedKey) {
      keycode = MainCanvas.instance.altKey;
    }
    if(keycode == Canvas.LEFT || keycode == Canvas.RIGHT)
    {
      if(keycode == Canvas.LEFT) {
        selectedIndex--;
      } else {
        selectedIndex++;
      }
      // Normalized before notifying, so the listener receives the adjusted index, not the raw one.
      normalizeSelection();
      listener.onItemSelected(this, selectedIndex);
    }
  }

  public final void paint(Graphics g)
  {
    g.setColor(5876190);
    g.fillRect(x, y, width, height);
    super.paint(g);
  }
}
