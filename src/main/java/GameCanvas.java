/*
 * Concrete game canvas that registers itself as the shared instance, loads the localized menu
 * texts and name lists from StringTable, loads the bitmap fonts and starts on a SplashScreen. It
 * layers MessagePopup over the base canvas: the popup is painted after the current screen and sees
 * each key before it. Key 48 always opens a popup with strings 111 and 9, and pauseGame queues
 * that key whenever GameScreen.playerSlot is 0 or more. Sound goes through playSound, which
 * respects the saved sound setting and the active flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends BaseCanvas {
    /**
     * Set in the constructor before fonts and the first screen, because setScreen and other
     * classes reach the canvas through it.
     */
    public static GameCanvas instance;
    public TrialEndScreen mainMenu;
    public NameEntryScreen nameEntryScreen;
    public MainMenu playMenu;
    public MainMenu2 playerMenu;
    public BetScreen optionsScreen;
    public MessageScreen messageScreen;
    public GameScreen gameScreen;
    public FontRenderer titleFont;
    public FontRenderer digitFont;
    public FontRenderer panelFont;
    public FontRenderer captionFont;
    public FontRenderer darkFont;
    public FontRenderer spareFont;
    public FontRenderer infoFont;
    public FontRenderer lightFont;
    public EventQueue eventQueue;
    public String titleText;
    public String subtitleText;
    public String[] mainMenuItems;
    public String[] mainMenuItemsWithBuy;
    public String[] playMenuItems;
    public String[] playerMenuItems;
    public String[] optionsItems;
    public String[] gameMenuItems;
    public String[] actionLabels;
    public String[] maleNames;
    public String[] femaleNames;
    public String versionText;
    public int pendingState;

    /**
     * One try wraps every load, so the first image that fails stops loading and the fonts after it
     * stay null.
     */
    private void loadFonts() {
        try {
            // One width table shared by the title, panel and caption fonts.
            short[] glyphWidths = new short[]{0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 6, 3, 6, 6, 6, 6, 6, 6, 6, 6, 0, 0, 0, 0, 0, 0,
                    0, 6, 6, 6, 6, 5, 5, 7, 6, 2, 5, 6, 5, 8, 6, 8, 6, 8, 6, 6, 6, 6, 6, 10, 6, 6, 5, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 8,
                    6, 2, 6, 5, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 1, 6, 6, 2, 6, 9, 6, 4, 4, 5, 0};
            this.titleFont = new FontRenderer();
            this.titleFont.setGlyphImage(Image.createImage("/035.png"), glyphWidths);
            this.panelFont = new FontRenderer();
            this.panelFont.setGlyphImage(Image.createImage("/071.png"), glyphWidths);
            this.captionFont = new FontRenderer();
            this.captionFont.setGlyphImage(Image.createImage("/073.png"), glyphWidths);
            glyphWidths = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 6, 6, 6, 6, 6, 6, 6, 6};
            this.digitFont = new FontRenderer();
            this.digitFont.setGlyphImage(Image.createImage("/037.png"), glyphWidths);
            // The last four fonts share the width table from Images.commonCodes.
            glyphWidths = Images.commonCodes;
            this.darkFont = new FontRenderer();
            this.darkFont.setGlyphImage(Image.createImage("/044.png"), glyphWidths);
            this.spareFont = new FontRenderer();
            this.spareFont.setGlyphImage(Image.createImage("/045.png"), glyphWidths);
            this.infoFont = new FontRenderer();
            this.infoFont.setGlyphImage(Image.createImage("/046.png"), glyphWidths);
            this.lightFont = new FontRenderer();
            this.lightFont.setGlyphImage(Image.createImage("/047.png"), glyphWidths);
        }
        catch(Exception e) {
        }
    }

    public GameCanvas(int gameWidth, int gameHeight, int frameMillis) {
        // The boolean passed here has no effect on construction.
        this(gameWidth, gameHeight, frameMillis, true);
    }

    private GameCanvas(int gameWidth, int gameHeight, int frameMillis, boolean unused) {
        super(gameWidth, gameHeight, frameMillis);
        this.titleText = StringTable.getString(74);
        this.subtitleText = StringTable.getString(75);
        this.mainMenuItems = new String[]{StringTable.getString(76), StringTable.getString(77), StringTable.getString(78), StringTable.getString(79), StringTable.getString(80), StringTable.getString(81)};
        // Same entries as mainMenuItems plus a literal "BUY NOW" before the last one, giving seven
        // items.
        this.mainMenuItemsWithBuy = new String[]{StringTable.getString(76), StringTable.getString(77), StringTable.getString(78), StringTable.getString(79), StringTable.getString(80), "BUY NOW", StringTable.getString(81)};
        // String 13 closes the play, player and options menus alike.
        this.playMenuItems = new String[]{StringTable.getString(82), StringTable.getString(83), StringTable.getString(84), StringTable.getString(13)};
        this.playerMenuItems = new String[]{StringTable.getString(85), StringTable.getString(13)};
        this.optionsItems = new String[]{StringTable.getString(86), StringTable.getString(87), StringTable.getString(88), StringTable.getString(13)};
        this.gameMenuItems = new String[]{StringTable.getString(86), StringTable.getString(87), StringTable.getString(89), StringTable.getString(90)};
        this.actionLabels = new String[]{StringTable.getString(91), StringTable.getString(92), StringTable.getString(93), StringTable.getString(94), StringTable.getString(95), StringTable.getString(96), StringTable.getString(97), StringTable.getString(98)};
        this.maleNames = new String[]{StringTable.getString(99), StringTable.getString(100), StringTable.getString(101), StringTable.getString(102), StringTable.getString(103), StringTable.getString(104)};
        this.femaleNames = new String[]{StringTable.getString(105), StringTable.getString(106), StringTable.getString(107), StringTable.getString(108), StringTable.getString(109), StringTable.getString(110)};
        // -1 makes tickPending skip stopping sound.
        this.pendingState = -1;
        // Must come before setScreen, which clears keys through GameCanvas.instance.
        GameCanvas.instance = this;
        this.loadFonts();
        this.setScreen(new SplashScreen());
    }

    /**
     * The popup is drawn last, so it sits on top, inside the translated and clipped game area.
     */
    public final void paintScreen(Graphics g) {
        super.paintScreen(g);
        MessagePopup.instance.paintMessage(g);
    }

    public final void dispatchKey(int keyCode) {
        // The popup gets the key first. The screen sees it only when handlePopupKey returns false.
        if(!MessagePopup.instance.handlePopupKey(keyCode)) {
            super.dispatchKey(keyCode);
        }

        // Checked after dispatch, so a select key that reached the screen also closes a visible
        // popup and waits for the repaint.
        if(MessagePopup.instance.visible) {
            if(((BaseCanvas)this).isSelectKey(keyCode)) {
                MessagePopup.instance.hide();
                ((BaseCanvas)GameCanvas.instance).repaintAndWait();
            }
        }

        // Runs whatever the popup or screen did with the key.
        if(keyCode == 48) {
            MessagePopup.instance.ask(StringTable.getString(111), StringTable.getString(9), null, -1);
        }
    }

    /**
     * Runs from hideNotify, pauseApp and stop.
     */
    public final void pauseGame() {
        super.pauseGame();
        this.tickPending();
        if(GameScreen.playerSlot >= 0) {
            ((BaseCanvas)GameCanvas.instance).keyPressed(48);
        }
    }

    /**
     * Stops SoundPlayer only when pendingState is 0 or more.
     */
    private synchronized boolean tickPending() {
        if(this.pendingState < 0) {
            return true;
        }

        SoundPlayer.stop();
        return true;
    }

    /**
     * Synchronized on the canvas, the same monitor the wait and notify helpers use; skipped when
     * sound is off or the canvas is inactive.
     */
    public final synchronized void playSound(int sound) {
        if(!SaveData.soundOn) {
            return;
        }

        if(!super.active) {
            return;
        }

        SoundPlayer.play(sound);
    }
}
