/*
 * Vertical list of objects drawn through toString, showing visibleCount rows from topIndex.
 * setLayout clears the items and places the window so the selection is visible, so callers add
 * items after it. handleKey moves the selection and scrolls the window, and drawItems draws only
 * the rows in that window, highlighting the selected one. Results are reported as -2 for cancel,
 * the index for select and -1 otherwise.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollList {
    public Vector items;
    public int originX;
    public int originY;
    public int itemWidth;
    public int itemHeight;
    public int visibleCount;
    public int fontSize;
    public int selectedIndex;
    /**
     * After setLayout and handleKey, topIndex <= selectedIndex <= topIndex + visibleCount - 1.
     */
    public int topIndex;

    public ScrollList() {
        super();
        this.items = new Vector();
    }

    public final void setLayout(int originX, int originY, int itemWidth, int itemHeight, int visibleCount, int fontSize, int selectedIndex) {
        this.clearItems();
        this.originX = originX;
        this.originY = originY;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.visibleCount = visibleCount;
        this.fontSize = fontSize;
        this.selectedIndex = selectedIndex;
        this.topIndex = 0;
        // Example: with visibleCount 4 and selectedIndex 6, topIndex becomes 3, showing rows 3 to
        // 6.
        if(this.selectedIndex < this.topIndex) {
            this.topIndex = this.selectedIndex;
        }
        else if(this.selectedIndex > this.topIndex + (this.visibleCount - 1)) {
            this.topIndex = this.selectedIndex - (this.visibleCount - 1);
        }
    }

    private void clearItems() {
        this.items.removeAllElements();
    }

    public final void addItem(Object item) {
        this.items.addElement(item);
    }

    public final Object getItem(int index) {
        return this.items.elementAt(index);
    }

    /**
     * Resets the clip to the full screen for the box, then crops two 3 by 2 pieces of panelImage
     * as arrows; the next arrow shifts the image 3 pixels left to show a different piece.
     */
    private void drawSelectedItem(Graphics g, String text, int x, int y, int width, int height, boolean hasPrev, boolean hasNext) {
        g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        g.setColor(0x5555FF);
        g.fillRoundRect(x, y - 1, width, height, 4, 4);
        int arrowX = x + width - 5;
        if(hasPrev) {
            g.setClip(arrowX, y - 4, 3, 2);
            g.drawImage(GameScreen.instance.panelImage, arrowX, y - 4, 20);
        }

        if(hasNext) {
            g.setClip(arrowX, y + height + 1, 3, 2);
            g.drawImage(GameScreen.instance.panelImage, arrowX - 3, y + height + 1, 20);
        }

        GameCanvas.instance.lightFont.drawSpacedString(g, text, x + (width >> 1), y, 1, this.fontSize, 1);
    }

    public final void drawItems(Graphics g) {
        // Example: with 10 items, topIndex 8 and visibleCount 4, only 2 rows are drawn.
        int shownCount = this.items.size() - this.topIndex;
        if(shownCount > this.visibleCount) {
            shownCount = this.visibleCount;
        }

        int y = this.originY;
        int index;
        for(index = this.topIndex; index < this.topIndex + shownCount; ++index) {
            String text = this.items.elementAt(index).toString();
            if(this.selectedIndex == index) {
                // The arrow flags refer to the whole list, not the window, and the box is always 7
                // high regardless of itemHeight.
                this.drawSelectedItem(g, text, this.originX, y, this.itemWidth, 7, index > 0, index < this.items.size() - 1);
            }
            else {
                GameCanvas.instance.darkFont.drawSpacedString(g, text, this.originX + (this.itemWidth >> 1), y, 1, this.fontSize, 1);
            }

            y += this.itemHeight;
        }
    }

    // Returns -2 on cancel, the selected index on select, otherwise -1.
    public final int handleKey(int keyCode) {
        if(((BaseCanvas)GameCanvas.instance).isCancelKey(keyCode)) {
            return -2;
        }

        // On an empty list only cancel gives a result other than -1.
        if(!this.items.isEmpty()) {
            if(((BaseCanvas)GameCanvas.instance).isSelectKey(keyCode)) {
                return this.selectedIndex;
            }

            // Action 1 moves up and action 6 moves down, each clamped to the list's ends.
            switch(((BaseCanvas)GameCanvas.instance).getGameAction(keyCode)) {
                case 1: {
                    --this.selectedIndex;
                    if(this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    break;
                }
                case 6: {
                    ++this.selectedIndex;
                    if(this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    break;
                }
            }

            // Scrolls just enough to bring the selection back into the window; every path past
            // this point returns -1.
            if(this.selectedIndex < this.topIndex) {
                this.topIndex = this.selectedIndex;
            }
            else {
                if(this.selectedIndex <= this.topIndex + (this.visibleCount - 1)) {
                    return -1;
                }

                this.topIndex = this.selectedIndex - (this.visibleCount - 1);
            }
        }

        return -1;
    }
}
