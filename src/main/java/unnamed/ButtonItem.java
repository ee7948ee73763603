package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Button that paints itself in the right half of the owner screen, from screenWidth / 2, rather
 * than at its own x.
 */
final class ButtonItem extends Item {

    private Screen owner;

    ButtonItem(Screen owner, String text, Font font) {
        super(0, text, font);
        this.owner = owner;
    }

    public final void paint(Graphics g) {
        if (this.parent.getSelected() == this) {
            if (this.parent.focused) {
                g.setColor(0x3296D4);
                g.fillRect(owner.screenWidth / 2, y + 1, width, height - 1);
                g.setColor(0xffffff);
                // Subtraction binds tighter than >>, so text is centred vertically: height 21 with
                // a 15 px font gives y + 3.
                g.drawString(text, (owner.screenWidth / 2) + width / 2, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                return;
            } else {
                // An unfocused selected button gets a white fill, then falls through to the black
                // text below.
                g.setColor(0xffffff);
                g.fillRect(owner.screenWidth / 2, y + 1, width, height - 1);
            }
        }
        g.setColor(0);
        g.drawString(text, (owner.screenWidth / 2) + width / 2, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }

    public final void paint(Graphics g, int width) {
    }

}
