package unnamed;

import javax.microedition.lcdui.Graphics;

// What GameScreen's effect list draws and steps: a Sprite.
public interface Drawable
{
    void onPaint(Graphics g);
    void onFire();
}
