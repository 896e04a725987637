import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A horizontal row of variable-width segments packed into a single image.
 */
public final class ImageStrip {
    public Image image;
    /**
     * Per-segment widths in pixels.
     */
    public short[] widths;
    /**
     * Per-segment source X offsets within {@link #image}.
     */
    public short[] offsets;
    public int height;

    public ImageStrip() {
    }

    /**
     * Binds a strip image along with its segment widths. The source X
     * offsets are prefix sums of the widths.
     */
    public final void load(Image image, short[] glyphWidths) {
        this.image = image;
        this.widths = glyphWidths;
        this.height = image.getHeight();
        this.offsets = new short[glyphWidths.length];
        // offsets[0] stays 0. For example, widths {3,5,4} give offsets {0,3,8}.
        for (int i = 0; i < glyphWidths.length - 1; i++) {
            this.offsets[i + 1] = (short) (offsets[i] + glyphWidths[i]);
        }
    }

    public final void drawSegment(Graphics g, int x, int y, int index) {
        if (index >= widths.length) {
            return;
        }
        // Clipping to one segment and shifting the image left by its offset shows only that
        // segment. Anchor 20 is TOP | LEFT.
        g.setClip(x, y, widths[index], height);
        g.drawImage(image, x - offsets[index], y, 20);
    }

    /**
     * Returns the width of the segment at <code>index</code>.
     * Indices past the end report zero width.
     */
    public final int widthAt(int index) {
        if (index >= widths.length) {
            return 0;
        }
        return widths[index];
    }
}
