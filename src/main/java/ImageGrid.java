/*
 * Treats an image as a horizontal strip of equal frames: setImage divides its size, and
 * drawSegment clips to one frame and shifts the image left so that frame lands at x, y. For a 60
 * wide image split 3 ways, frame 2 is drawn with the image at x - 40.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageGrid {
    public Image image;
    public int columns;
    public int rows;
    public int frameWidth;
    public int frameHeight;

    public ImageGrid() {
        super();
    }

    public final void setImage(Image image, int divisionsX, int divisionsY) {
        this.image = image;
        this.columns = this.image.getWidth() / divisionsX;
        this.rows = this.image.getHeight() / divisionsY;
        this.frameWidth = this.columns;
        this.frameHeight = this.rows;
    }

    public final void drawSegment(Graphics g, int x, int y, int frame) {
        g.setClip(x, y, this.frameWidth, this.frameHeight);
        // Anchor 20 is TOP|LEFT; only the horizontal offset depends on the frame.
        g.drawImage(this.image, x - frame * this.columns, y, 20);
    }
}
