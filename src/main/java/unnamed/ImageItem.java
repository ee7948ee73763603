/*
 * A list item that draws one image at its top-left corner, sized to the image when it's built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Item
{
    private Image image;

    public ImageItem(Image image)
    {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public void paint(Graphics g)
    {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
