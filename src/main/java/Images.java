/*
 * Serves as the MIDlet's first screen, whose only job is to start the game. On its first paint it
 * loads the string table and the two soft-key icons. It then builds the game canvas at the screen
 * size held in WPT and passes it to WPT.instance.setCanvas. Once WPT has a canvas, later paints
 * return at once. The class also holds static settings and a glyph-width table that other code
 * reads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * First displayable of the MIDlet. Once it is on screen it loads the string table and the soft-key
 * icons, then builds GameCanvas and hands it to the MIDlet.
 */
public final class Images extends Canvas {
    /**
     * Glyph widths of the fonts /044.png to /047.png, indexed like GameCanvas's first table: char -
     * 33, lower case folded onto upper case, the accented glyphs at 94..125.
     */
    public static short[] commonCodes = new short[]{2, 4, 6, 5, 6, 6, 2, 3, 3, 4, 4, 2, 4, 2, 4,
            5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 2, 2, 4, 4, 4, 5, 6,
            5, 5, 5, 5, 5, 5, 5, 5, 2, 5, 5, 5, 6, 5, 5, 5, 5, 5, 5, 6, 5, 6, 6, 6, 6, 5, 3, 4, 3, 4, 5, 3,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 3, 5,
            5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 2, 5, 5, 5, 5, 6, 5, 3, 3, 5, 4};
    // 1 is English: amounts are shown with "$".
    public static int language = 1;
    public static int currencyMode = 1;
    public static int variant = 1;
    // An empty stored name is replaced by string 7.
    public static boolean useDefaultName = true;
    // Soft-key icons drawn beside the left and right button texts.
    public static Image leftImage;
    public static Image rightImage;

    /**
     * The emulator calls showNotify before a displayable is current, and GameCanvas's showNotify
     * needs a current one, so the work waits for the first paint.
     */
    protected final void paint(Graphics g) {
        // A set canvas means the loading already ran on an earlier paint, so returning here keeps
        // the string table and canvas from being built twice.
        if (WPT.instance.canvas != null) {
            return;
        }

        // A failed load is only printed, so the game canvas is still built, and one or both icons
        // may stay null.
        try {
            StringTable.load("/strings.dat");
            Images.leftImage = Image.createImage("/softleft.png");
            Images.rightImage = Image.createImage("/softright.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after a load failure too, so the MIDlet always gets a canvas from the first paint.
        WPT.instance.setCanvas(new GameCanvas(WPT.screenWidth, WPT.screenHeight, 50));
    }
}
