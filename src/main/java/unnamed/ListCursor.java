package unnamed;

import javax.microedition.lcdui.Graphics;

final class ListCursor extends Component
{

  public final void onShow()
  {
  }

  protected final void onTick()
  {
    if(overlay != null){
      overlay.tick();
    }
    int keycode = Engine.instance.heldKey;
    if (usePressedKey) {
      keycode = Engine.instance.pressedKey;
    }
    if(keycode == 2 || keycode == 5)
    {
      if(keycode == 2) {
        selectedIndex--;
      } else {
        selectedIndex++;
      }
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
