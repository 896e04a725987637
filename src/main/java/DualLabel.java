/*
 * Lays out and paints a selectable two-part label, or a single label when the right text is null,
 * over a filled pill centred on a given x. A layout method stores the texts and computes
 * positions. paint draws the highlighted side with lightFont and the other with darkFont, and
 * handleKey moves the highlight on left and right actions. When WPT.running is false, both layouts
 * swap the two texts and paint inverts leftActive, so the caller's left string keeps its meaning
 * while it appears on the right.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Renders a slash-separated label that can highlight either on the left or the
 * right side, with a filled pill behind it.
 */
public class DualLabel {
    public int originX;
    public int originY;
    public String leftText;
    public String rightText;
    public int totalWidth;
    public int leftX;
    public boolean leftActive;
    public int rightX;
    public int slashX;

    public DualLabel() {
    }

    public final void layoutSplit(String left, String right, int centerX, int y, boolean show) {
        originY = y;
        leftText = left;
        rightText = right;

        // A single label gets 5px padding on each side; for example, a 40px text centred at 64
        // gives totalWidth 50, originX 39 and leftX 44.
        if (rightText == null) {
            totalWidth = 5 + GameCanvas.instance.lightFont.stringWidth(left, 1, 0) + 5;
            originX = centerX - (totalWidth >> 1);
            leftX = originX + 5;

            // paint inverts this when WPT.running is false, so a lone label is always drawn with
            // lightFont.
            leftActive = WPT.running;
            return;
        }

        if (!WPT.running) {
            leftText = right;
            rightText = left;
        }

        int leftWidth = GameCanvas.instance.lightFont.stringWidth(leftText, 1, 0);
        int slashWidth = GameCanvas.instance.lightFont.charWidth('/');
        // Padding is 5 at each end and the gap is 3 on each side of the slash. With left 20, slash
        // 4 and right 30 the total is 70; centred at 64 that gives originX 29, leftX 34, slashX 57
        // and rightX 64.
        totalWidth = 5 + leftWidth + 3 + slashWidth + 3
                + GameCanvas.instance.lightFont.stringWidth(rightText, 1, 0) + 5;
        originX = centerX - (totalWidth >> 1);
        leftX = originX + 5;
        slashX = leftX + leftWidth + 3;
        rightX = slashX + slashWidth + 3;
        // The texts are swapped and paint inverts this flag when WPT.running is false, so show set
        // to true highlights the caller's left string in both modes.
        leftActive = show;
    }

    public final void layoutCompact(String left, String right, int centerX, int y, boolean active) {
        originY = y;
        leftText = left;
        rightText = right;

        if (!WPT.running) {
            leftText = right;
            rightText = left;
        }

        int leftWidth = GameCanvas.instance.lightFont.stringWidth(leftText, 1, 0);
        int rightWidth = GameCanvas.instance.lightFont.stringWidth(rightText, 1, 0);
        // paint treats a width of 113 as this compact layout and draws no pill and no slash; here
        // the texts are pinned 7px from the screen edges, with the right one right-aligned.
        totalWidth = 113;
        originX = centerX - (totalWidth >> 1);
        leftX = 7;
        slashX = leftX + leftWidth + 3;
        rightX = WPT.screenWidth - rightWidth - 7;
        leftActive = active;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        g.setColor(0x5555FF);

        if (totalWidth != 113) {
            g.fillRoundRect(originX, originY, totalWidth, 7, 4, 4);
        }

        int currentY = originY + 1;
        boolean alignLeft = leftActive;

        if (!WPT.running) {
            alignLeft = !alignLeft;
        }

        // The highlighted side is drawn with lightFont and the other side with darkFont.
        if (alignLeft) {
            GameCanvas.instance.lightFont.drawString(g, leftText, leftX, currentY, 1);
            if (rightText != null) {
                GameCanvas.instance.darkFont.drawString(g, rightText, rightX, currentY, 1);
            }
        } else {
            GameCanvas.instance.darkFont.drawString(g, leftText, leftX, currentY, 1);
            if (rightText != null) {
                GameCanvas.instance.lightFont.drawString(g, rightText, rightX, currentY, 1);
            }
        }

        if (rightText != null && totalWidth != 113) {
            GameCanvas.instance.lightFont.drawChar(g, '/', slashX, currentY);
        }
    }

    /**
     * Selects the active side on left/right navigation.
     */
    public final boolean handleKey(int keyCode) {
        if (rightText != null) {
            switch (((BaseCanvas) GameCanvas.instance).getGameAction(keyCode)) {
                case 2 /* LEFT */:
                    leftActive = WPT.running;
                    break;

                case 5 /* RIGHT */:
                    leftActive = !WPT.running;
                    break;
            }
        }
        // paint inverts the stored flag when WPT.running is false, so LEFT always highlights the
        // text drawn at leftX and RIGHT the text at rightX; the raw flag is what is returned.
        return leftActive;
    }
}
