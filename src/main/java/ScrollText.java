import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
/** Font used to draw the text. */
    public FontRenderer renderer;
/** Text content. */
    public String text = "";
    public int x;
    public int y;
    public int width;
    public int height;
/** Current scroll offset in pixels (zero or negative). */
    public int scrollOffset;
/** Horizontal spacing between characters. */
    public int charSpacing;
/** Vertical spacing between wrapped lines. */
    public int lineSpacing;
/** Total height of the wrapped text block (pixels). */
    public int totalHeight;
/** Scrollbar thumb size; equals height if no scrolling needed. */
    public int thumbHeight;

	public final void setup(String text, int startX, int startY,
	                 int width, int height,
	                 int charSpacing, int lineSpacing, FontRenderer renderer) {
		setText(text);
		x = startX;
		y = startY;
		this.width = width;
		this.height = height;
		this.charSpacing = charSpacing;
		this.lineSpacing = lineSpacing;
		this.renderer = renderer;
		// The height is computed only here, so new text needs another setup call.
		totalHeight = renderer.wrappedTextHeight(text, width, charSpacing, lineSpacing);
		// Compute scrollbar thumb size proportional to visible/total content.
		int thumb = 0;
		if (totalHeight > 0) {
			// Thumb is height squared over content height: 80 and 200 give 32. Content no taller
			// than the view gives at least height, clamped to height, which means no scrolling.
			thumb = (height * height) / totalHeight;
			if (thumb > height) thumb = height;
			if (thumb < 3) thumb = 3;
		}
		thumbHeight = thumb;
	}

	private void setText(final String text) {
		this.text = text;
		scrollOffset = 0;
	}

	public final void paint(final Graphics g) {
		if (totalHeight > 0) {
			renderer.drawWrappedText(g, text, x, y, width, height,
			    scrollOffset, charSpacing, lineSpacing);
			//paint scrollbar
			final int x = this.x + this.width + 3;
			// scrollOffset is zero or negative, so the thumb moves down in proportion as the text
			// scrolls up.
			final int y = this.y - scrollOffset * height / totalHeight;
			g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
			g.setColor(0x999999);
			g.fillRect(x, this.y, 3, this.height);
			// Only the track is drawn when everything fits.
			if (thumbHeight != height) {
				g.setColor(0x5555FF);
				g.fillRect(x, y, 3, thumbHeight);
			}
		}
	}

	public final boolean handleKey(final int keyCode) {
		final int oldScrollOffset = scrollOffset;
		//if scrolling needed
		if (thumbHeight != height) {
			switch(((BaseCanvas)GameCanvas.instance).getGameAction(keyCode)) {
			case Canvas.UP:
				// Scroll up by half a page.
				scrollOffset += height >> 1;
				break;
			case Canvas.DOWN:
				scrollOffset -= height >> 1;
				break;
			default:
				break;
			}
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			// The lowest offset aligns the end of the text with the bottom of the view.
			if (scrollOffset < height - totalHeight) {
				scrollOffset = height - totalHeight;
			}
		}
		// True only when the offset changed, so callers repaint only then.
		return oldScrollOffset != scrollOffset;
	}
}
