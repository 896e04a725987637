/*
 * Drives a six-seat poker table: it keeps each seat's PokerHand, five board cards and the betting
 * counters, and paints every frame into an off-screen buffer that drawBackground copies to the
 * screen. onItem applies event records: code 42 seats the players, 40 stores the encoded cards and
 * opens the hand, and 43 applies one seat's action, with action 1 also dealing the cards. After
 * every action updateTurn moves to the next active seat, which gets numbered options for the human
 * or a choice from chooseAutoAction; both pass the choice to the queue through sendAction. When a
 * betting round closes, settleRound moves contributions into the pot and advanceStage deals board
 * cards, until finishRound ranks the hands, splits the pot and shows the results. loadImages must
 * run before anything is painted because it creates the buffer's Graphics, and startRound must run
 * before events arrive because it sets deckManager and fills the seats.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu supplies state, selected, fired, items, itemY and disabled. Here state picks the table (0),
 * the settings overlay (1) or the bet-amount panel (2), and the list fields drive the settings
 * overlay.
 */
public final class GameScreen extends Menu
{
    /**
     * Set by the constructor; static helpers such as paintBackground reach the images through it.
     */
    public static GameScreen instance;
    /**
     * One Card reused by animateDeal to draw the board card in flight before paintBoard shows it
     * in place.
     */
    public Card movingCard;
    /**
     * Chosen by startRound. Ranked play charges bet up front, doubles both stakes after each hand,
     * resets emptied seats and ends through checkGameOver's payout; unranked play saves the
     * human's balance to SaveData coins instead.
     */
    public boolean ranked;
    /**
     * Betting mode: 'L' fixes the raise amount at minBet, 'P' caps maxBet by the pot, and 'N'
     * shows string 29 on the bet panel once stake reaches maxBet.
     */
    public char mode;
    public long bet;
    /**
     * Six payouts passed to startRound; checkGameOver reads entry p - 1 for finishing position p,
     * and reset lists all six.
     */
    public long[] roundScores;
    /**
     * The human's starting balance: what SaveData.spend returns for bet in ranked play, or the
     * saved coins otherwise. Seating happens only if it is at least initialStake.
     */
    public long limit;
    /**
     * -1 while no human is seated; onItem code 42 sets it only to 1. slotFor rotates the screen
     * slots around it, so the human always draws in slot 0.
     */
    public static int playerSlot;
    /**
     * Seats that are not open, counted when code 42 arrives and recounted with countLive after
     * each ranked hand.
     */
    public int activeCount;
    /**
     * activeCount when the current hand began (code 40); checkGameOver takes the current count
     * from it to find how many seats went out.
     */
    public int initialCount;
    /**
     * Static flag for the settings overlay: drawBackground paints the overlay while it is set, and
     * phase-2 key presses are ignored meanwhile.
     */
    public static boolean showingMenu;
    /**
     * Which of the six screen slots the table is scrolled toward; it indexes the (x, y) pairs of
     * the per-view tables at viewState << 1.
     */
    public int viewState;
    /**
     * Each position table holds six (x, y) pairs, one per screen slot, read at slot << 1 and (slot
     * << 1) + 1. originPositions gives the table translation for each view; views 0, 4 and 5 share
     * a negative x that shifts the double-width table left.
     */
    public int[] originPositions;
    /**
     * headerPositions (pot text) and rankPositions (first board card) are read by view; the card,
     * option, selector, count, mark and value tables are read by seat slot.
     */
    public int[] headerPositions;
    public int[] rankPositions;
    public boolean animating;
    /**
     * The 17 card codes of one hand, decoded by onItem code 40: two per seat for six seats, then
     * five shared.
     */
    public char[] dealCodes;
    /**
     * Index of the next code nextDealCode hands out; reset to 0 each hand.
     */
    public int dealIndex;
    /**
     * Hand progress: 0 idle, 1 when code 40 arrives, then 2 for the first betting round. Each
     * animateDeal adds one, so the three-card deal takes it to 5 and the single deals to 6 and 7;
     * paintBoard shows stage - 2 cards.
     */
    public int stage;
    public int[] cardPositions;
    public int[] optionPositions;
    public int[] selectorPositions;
    public int[] countPositions;
    public int[] markPositions;
    public int[] valuePositions;
    /**
     * Seat index whose turn it is; updateTurn moves it with nextActiveSeat before computing the
     * bet limits for it.
     */
    public int currentSeat;
    /**
     * True only while evaluateHands runs.
     */
    public boolean dealing;
    /**
     * 0 idle (a key shuffles through doAction), 1 hand in play, 2 results on screen; paintResults
     * waits until a key in onKey returns it to 0.
     */
    public int phase;
    /**
     * Chips gathered from finished betting rounds; the current round's payments stay in each
     * seat's roundPaid until settleRound adds them.
     */
    public long pot;
    /**
     * The current round's bet level: the largest roundBet so far, which each seat has to match.
     */
    public long spent;
    /**
     * Amount sent with the next action; the bet panel displays stake + spent.
     */
    public long stake;
    /**
     * Bounds for stake on the bet panel and the raise amount chooseAutoAction uses, recomputed by
     * updateTurn for each seat.
     */
    public long minBet;
    public long maxBet;
    /**
     * Increment for the bet panel's direction keys, set once to the starting initialStake.
     */
    public long step;
    /**
     * Amount staked by option 0; option 1 stakes initialStake - halfStake, so the two add up to
     * initialStake.
     */
    public long halfStake;
    public long initialStake;
    /**
     * Seat marked with cursorImage; the first actor and the reveal order start at the next active
     * seat after it.
     */
    public int dealerSeat;
    /**
     * Seat just after the one that played option 0, without wrapping. When that seat acts on a
     * later move, addDefaultOptions offers option 3 instead of 4, once, unless a raise cleared it
     * first.
     */
    public int pendingPlayer;
    public PokerHand[] seats;
    public Card[] board;
    /**
     * The canvas's EventQueue, set by startRound; null until then, which endGame checks before
     * halting it.
     */
    public EventQueue deckManager;
    /**
     * Parallel arrays of up to four options: enabled flag and option code. optionCount is the next
     * free slot, and each code indexes labels.
     */
    public boolean[] optionEnabled;
    public int[] optionCodes;
    public int optionCount;
    /**
     * Passive actions (codes 3 and 4) since the last raise; a raise sets 0 so the raiser counts as
     * settled, codes 0 and 1 set -1. updateTurn closes the round once it reaches the active count
     * minus one.
     */
    public int streak;
    /**
     * Vertical shift for the bet panel and option rows, half the screen height minus 157; a
     * 314-pixel screen gives 0.
     */
    public int menuOffset;
    /**
     * Widest settings line in lightFont with either suffix, used for the overlay box width.
     */
    public int menuWidth;
    /**
     * Widest action label in titleFont, used for the option rows and PokerHand.barWidth.
     */
    public int labelWidth;
    public Image bufferImage;
    public Graphics bufferGraphics;
    public Image cursorImage;
    public Image menuIcon;
    public Image frameImage;
    public Image backdropImage;
    public Image bannerImage;
    public Image tableImage;
    public Image panelImage;
    public Image tileImage;
    public Image badgeImage;
    public Image markImage;
    public Image overlayImage;
    public Image iconsImage;
    public Image[] malePortraits;
    public Image[] femalePortraits;
    public ImageGrid rankSheet;
    public ImageGrid suitSheet;
    public ImageGrid smallSuitSheet;
    /**
     * Option code 5 or 6 chosen before the bet panel opened; it is sent with stake once the panel
     * confirms.
     */
    public int pendingAction;
    /**
     * Action names, indexed by option code and by a seat's lastAction.
     */
    public String[] labels;
    /**
     * Key passed to MessagePopup; reset sets it to -1.
     */
    public int dialogKey;
    /**
     * Bets and raises made in this betting round. It selects the stage-2 options, limits auto
     * raise targets to fewer than three moves and keeps option 6 enabled only below four.
     */
    public int moveCount;
    public Random random;
    /**
     * Current table translation, moved toward the originPositions pair of viewState by moveMenuTo.
     */
    public int offsetX;
    public int offsetY;
    
    public GameScreen() {
        this.movingCard = new Card();
        this.animating = false;
        this.overlayImage = null;
        this.dealing = false;
        // The labels come from the canvas and must exist before labelWidth is measured below.
        this.labels = GameCanvas.instance.actionLabels;
        this.menuOffset = -157 + (WPT.screenHeight >> 1);
        GameScreen.instance = this;
        this.items = GameCanvas.instance.gameMenuItems;
        // Each settings item is measured with both of its suffixes, so the overlay box fits either
        // state of its toggle.
        this.menuWidth = maxSmallLabelWidth(new String[] { String.valueOf(this.items[0]) + StringTable.getString(25), String.valueOf(this.items[0]) + StringTable.getString(26), String.valueOf(this.items[1]) + StringTable.getString(25), String.valueOf(this.items[1]) + StringTable.getString(26), String.valueOf(this.items[2]) + StringTable.getString(27), String.valueOf(this.items[2]) + StringTable.getString(28) });
        this.labelWidth = maxLabelWidth(this.labels);
        // Bars are at least 51 pixels wide: a labelWidth of 45 gives 55, while 30 gives 51.
        if (this.labelWidth + 10 > 51) {
            PokerHand.barWidth = this.labelWidth + 10;
        }
        else {
            PokerHand.barWidth = 51;
        }
        // Four layouts chosen by screen height: above 176, exactly 176, 160 to 175, and below 160.
        if (WPT.screenHeight > 176) {
            this.cardPositions = new int[] { 225, 141, 85, 141, 4, 63, 83, 0, 200, 0, 303, 63 };
            this.optionPositions = new int[] { 270, 138, 19, 153, 1, 43, 112, 1, 240, 1, 288, 43 };
            this.selectorPositions = new int[] { 219, 136, 78, 136, 44, 107, 125, 38, 243, 38, 296, 107 };
            this.countPositions = new int[] { 237, 126, 96, 126, 55, 80, 92, 49, 210, 49, 284, 80 };
            this.markPositions = new int[] { 245, 141, 104, 141, 41, 86, 101, 36, 219, 36, 304, 86 };
            this.valuePositions = new int[] { 247, 131, 106, 131, 55, 92, 102, 54, 220, 54, 297, 92 };
            this.originPositions = new int[] { -176, 0, 0, 0, 0, 0, 0, 0, -176, 0, -176, 0 };
            this.headerPositions = new int[] { 2, 102, 174, 102, 174, 102, 174, 102, 2, 102, 2, 102 };
            this.rankPositions = new int[] { 2, 78, 95, 78, 95, 78, 95, 78, 2, 78, 2, 78 };
        }
        else if (WPT.screenHeight == 176) {
            this.cardPositions = new int[] { 227, 63, 142, 119, 52, 119, 3, 62, 55, 17, 175, 17 };
            this.optionPositions = new int[] { 176, 121, 7, 121, 1, 37, 84, 24, 129, 24, 212, 37 };
            this.selectorPositions = new int[] { 134, 108, 39, 106, 28, 60, 79, 47, 198, 47, 215, 91 };
            this.countPositions = new int[] { 146, 101, 53, 100, 40, 74, 55, 54, 174, 54, 207, 72 };
            this.markPositions = new int[] { 154, 113, 61, 113, 26, 75, 65, 45, 184, 45, 222, 75 };
            this.valuePositions = new int[] { 155, 106, 62, 106, 38, 85, 64, 59, 183, 59, 218, 83 };
            this.originPositions = new int[] { -132, 0, 0, 0, 0, 0, 0, 0, -132, 0, -132, 0 };
            this.headerPositions = new int[] { 1, 90, 127, 90, 127, 90, 127, 90, 1, 90, 1, 90 };
            this.rankPositions = new int[] { 1, 68, 58, 68, 58, 68, 58, 68, 1, 68, 1, 68 };
        }
        else if (WPT.screenHeight >= 160) {
            this.cardPositions = new int[] { 142, 112, 52, 112, 3, 55, 55, 9, 175, 9, 227, 56 };
            // Slots 3 and 5 have x values that end their bars two pixels before the right edge of
            // the first and second screen width; with screenWidth 176 and barWidth 51 they are 123
            // and 299.
            this.optionPositions = new int[] { 176, 98, 7, 98, 1, 14, WPT.screenWidth - 2 - PokerHand.barWidth, 1, 129, 1, (WPT.screenWidth << 1) - 2 - PokerHand.barWidth, 14 };
            this.selectorPositions = new int[] { 134, 101, 39, 99, 28, 53, 79, 40, 198, 40, 215, 84 };
            this.countPositions = new int[] { 146, 94, 53, 93, 40, 67, 55, 47, 174, 47, 207, 65 };
            this.markPositions = new int[] { 154, 106, 61, 106, 26, 68, 65, 38, 184, 38, 222, 68 };
            this.valuePositions = new int[] { 155, 99, 62, 99, 38, 78, 64, 52, 183, 52, 218, 76 };
            this.originPositions = new int[] { -128, 0, 0, 0, 0, 0, 0, 0, -128, 0, -128, 0 };
            this.headerPositions = new int[] { 1, 83, 127, 83, 127, 83, 127, 83, 1, 83, 1, 83 };
            this.rankPositions = new int[] { 1, 61, 58, 61, 58, 61, 58, 61, 1, 61, 1, 61 };
        }
        else {
            this.cardPositions = new int[] { 142, 96, 52, 96, 3, 39, 55, 0, 175, 0, 227, 40 };
            this.optionPositions = new int[] { 176, 95, 7, 98, 1, 14, WPT.screenWidth - 2 - PokerHand.barWidth, 1, 129, 1, (WPT.screenWidth << 1) - 2 - PokerHand.barWidth, 14 };
            this.selectorPositions = new int[] { 134, 85, 39, 83, 28, 37, 79, 24, 198, 24, 215, 68 };
            this.countPositions = new int[] { 146, 78, 53, 77, 40, 51, 55, 31, 174, 31, 207, 49 };
            this.markPositions = new int[] { 154, 90, 61, 90, 26, 52, 65, 22, 184, 22, 222, 52 };
            this.valuePositions = new int[] { 155, 83, 62, 83, 38, 62, 64, 36, 183, 36, 218, 60 };
            // The x shift is screenWidth - 256; a screen 128 pixels wide gives -128.
            this.originPositions = new int[] { -128 + (-128 + WPT.screenWidth), 0, 0, 0, 0, 0, 0, 0, -128 + (-128 + WPT.screenWidth), 0, -128 + (-128 + WPT.screenWidth), 0 };
            this.headerPositions = new int[] { 1, 67, 127, 67, 127, 67, 127, 67, 1, 67, 1, 67 };
            this.rankPositions = new int[] { 1, 45, 58, 45, 58, 45, 58, 45, 1, 45, 1, 45 };
        }
        // Screens under 128 pixels high replace the optionPositions chosen just above, changing
        // the y of slots 0 and 1.
        if (WPT.screenHeight < 128) {
            this.optionPositions = new int[] { 176, 92, 7, 81, 1, 14, WPT.screenWidth - 2 - PokerHand.barWidth, 1, 129, 1, (WPT.screenWidth << 1) - 2 - PokerHand.barWidth, 14 };
        }
        this.optionEnabled = new boolean[4];
        this.optionCodes = new int[4];
        this.roundScores = new long[6];
        this.malePortraits = new Image[6];
        this.femalePortraits = new Image[6];
        this.dealCodes = new char[17];
        this.seats = new PokerHand[6];
        // EventQueue.seats refers to this same array, so it sees the hands created below.
        EventQueue.seats = this.seats;
        for (int i = 0; i < 6; ++i) {
            this.seats[i] = new PokerHand();
        }
        this.board = new Card[5];
        for (int j = 0; j < 5; ++j) {
            this.board[j] = new Card();
        }
        this.rankSheet = new ImageGrid();
        this.suitSheet = new ImageGrid();
        this.smallSuitSheet = new ImageGrid();
        // Row baselines for the four settings items, laid out for a 208-pixel screen; paintOverlay
        // shifts them by screenHeight - 208.
        this.itemY = new int[] { 167, 174, 182, 190 };
        this.disabled = new boolean[this.itemY.length];
        // Seeded from the clock here and again in each startRound.
        this.random = new Random();
        this.random.setSeed(System.currentTimeMillis());
        // endGame puts every counter into the idle state; deckManager is still null here, so no
        // frame is painted and no queue is halted. It also runs checkTrialExpired.
        this.endGame();
    }

    /**
     * Used between hands and when no seat is active: clears per-hand state and, unless the trial
     * count is spent, shows the subtitle popup and repaints the table.
     */
    private void restart() {
        this.resetRound();
        MessagePopup.instance.hide();
        if (checkTrialExpired()) {
            return;
        }
        MessagePopup.instance.showNoWait(GameCanvas.instance.subtitleText, true);
        this.repaint();
    }

    /**
     * Starts the dealer at seat 0 when unset, then moves it off an open seat to the next live one.
     */
    public final void seatDealer() {
        if (this.dealerSeat == -1) {
            this.dealerSeat = 0;
        }
        if (this.seats[this.dealerSeat].isOpen()) {
            this.dealerSeat = this.nextLiveSeat(this.dealerSeat);
        }
    }

    public final void reset() {
        // Preselects the fourth settings item, the one that asks before ending the game.
        this.dialogKey = -1;
        super.selected = 4;
        this.animating = true;
        this.offsetX = 0;
        this.offsetY = 0;
        // Opening wipe: a band centred vertically grows by 5 pixels each way per frame, so a
        // 208-pixel screen takes 42 frames. animating is set meanwhile so any paintGame call draws
        // only the table.
        for (int i = 0; i < WPT.screenHeight; i += 5) {
            this.bufferGraphics.setClip(0, 0 + (WPT.screenHeight >> 1) - i, WPT.screenWidth, i << 1);
            this.paintTable(this.bufferGraphics, this.originPositions[0], this.originPositions[1]);
            ((BaseCanvas)GameCanvas.instance).repaintWithDelay(60);
        }
        // After the wipe the offsets rest on view 0's origin.
        this.offsetX = this.originPositions[0];
        this.offsetY = this.originPositions[1];
        this.animating = false;
        // In ranked play a popup lists the entry bet and all six payouts; the "$" suffix appears
        // only for language 1.
        if (this.ranked) {
            String s = "$";
            if (Images.language != 1) {
                s = "";
            }
            MessagePopup.instance.ask(String.valueOf(StringTable.getString(18)) + this.bet + s + StringTable.getString(19) + this.roundScores[0] + s + StringTable.getString(20) + this.roundScores[1] + s + StringTable.getString(21) + this.roundScores[2] + s + StringTable.getString(22) + this.roundScores[3] + s + StringTable.getString(23) + this.roundScores[4] + s + StringTable.getString(24) + this.roundScores[5] + s, StringTable.getString(9), null, (long)this.dialogKey);
        }
        MessagePopup.instance.showNoWait(GameCanvas.instance.subtitleText, true);
        this.repaint();
    }

    public final void tick() {
    }

    public final void onExit() {
    }

    /**
     * The new state is painted at once through the buffer.
     */
    public final void switchTo(final int state) {
        super.state = state;
        this.repaint();
    }

    /**
     * Whether slot n's bar is drawn in the current view: views 0, 4 and 5 draw slots 0, 4 and 5,
     * the other views slots 1, 2 and 3.
     */
    private boolean isSelectableIndex(final int n) {
        if (this.viewState == 0 || this.viewState == 4 || this.viewState == 5) {
            return n == 0 || n == 4 || n == 5;
        }
        return n == 1 || n == 2 || n == 3;
    }

    /**
     * Views 1 to 3 change the pot text alignment and start dealt cards from the right edge.
     */
    private boolean isSpecialState() {
        return this.viewState == 1 || this.viewState == 2 || this.viewState == 3;
    }

    /**
     * Composes the shown frame: clears, copies the buffer with anchor 20 (Graphics.TOP |
     * Graphics.LEFT), paints the overlay when showingMenu is set, and draws the menu bar last so
     * it stays on top.
     */
    public final void drawBackground(final Graphics graphics) {
        graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, WPT.screenWidth, WPT.screenHeight);
        graphics.drawImage(this.bufferImage, 0, 0, 20);
        if (GameScreen.showingMenu) {
            this.paintOverlay(graphics);
        }
        this.paintMenuBar(graphics);
    }

    /**
     * The tiles are clipped to the canvas's game area before paintOverlay narrows its drawing.
     */
    private void paintClipped(final Graphics graphics) {
        graphics.setClip(0, 0, BaseCanvas.gameWidth, BaseCanvas.gameHeight);
        paintBackground(graphics);
    }

    /**
     * Repeats tileImage across the screen from the top-left, stepping by its width and height; the
     * last row and column may be cut by the clip.
     */
    private static void paintBackground(final Graphics graphics) {
        for (int i = 0; i < WPT.screenWidth; i += GameScreen.instance.tileImage.getWidth()) {
            for (int j = 0; j < WPT.screenHeight; j += GameScreen.instance.tileImage.getHeight()) {
                graphics.drawImage(GameScreen.instance.tileImage, i, j, 20);
            }
        }
    }
   
    /**
     * Returns the widest stringWidth over the array in titleFont, or 0 when the array is empty.
     */
    private static int maxLabelWidth(final String[] array) {
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            final FontRenderer titleFont;
            final int stringWidth;
            if ((stringWidth = (titleFont = GameCanvas.instance.titleFont).stringWidth(array[i], 1, array[i].length())) > n) {
                n = stringWidth;
            }
        }
        return n;
    }

    /**
     * Same as maxLabelWidth but measured with lightFont.
     */
    private static int maxSmallLabelWidth(final String[] array) {
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            final FontRenderer lightFont;
            final int stringWidth;
            if ((stringWidth = (lightFont = GameCanvas.instance.lightFont).stringWidth(array[i], 1, array[i].length())) > n) {
                n = stringWidth;
            }
        }
        return n;
    }

    /**
     * Settings box near the bottom of the screen: each enabled item is drawn with its number, a
     * dot, its label and the current toggle text.
     */
    private void paintOverlay(final Graphics graphics) {
        this.paintClipped(graphics);
        graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        graphics.setColor(0);
        // Without WPT.running the box starts at screenWidth - 176; with it, the box is
        // right-aligned at screenWidth - menuWidth - 16.
        int n = WPT.screenWidth - 78 - 98;
        if (WPT.running) {
            n = WPT.screenWidth - this.menuWidth - 3 - 13;
        }
        graphics.fillRect(n, WPT.screenHeight - 45 + 1, this.menuWidth + 13, 43);
        graphics.setColor(65535);
        graphics.drawRect(n, WPT.screenHeight - 44 + 1, this.menuWidth + 13, 41);
        for (int i = 0; i < this.items.length; ++i) {
            if (!this.disabled[i]) {
                // Example: on a 208-pixel screen the rows sit at y 167, 174, 182 and 190.
                final int n3 = this.itemY[i] + WPT.screenHeight - 208;
                FontRenderer fontRenderer;
                // selected counts from 1 while i counts from 0, so the highlighted row is selected
                // - 1.
                if (i == super.selected - 1) {
                    fontRenderer = GameCanvas.instance.lightFont;
                }
                else {
                    fontRenderer = GameCanvas.instance.darkFont;
                }
                // 49 + i gives the characters '1' to '4'.
                fontRenderer.drawChar(graphics, (char)(49 + i), n + 4, n3);
                fontRenderer.drawChar(graphics, '.', n + 9, n3);
                String s = this.items[i];
                // Items 0 and 1 append string 25 or 26 and item 2 string 27 or 28 from the
                // SaveData flags; item 3 keeps its plain label.
                switch (i) {
                    case 0: {
                        s = String.valueOf(s) + (SaveData.soundOn ? StringTable.getString(25) : StringTable.getString(26));
                        break;
                    }
                    case 1: {
                        s = String.valueOf(s) + (SaveData.hintsOn ? StringTable.getString(25) : StringTable.getString(26));
                        break;
                    }
                    case 2: {
                        s = String.valueOf(s) + (SaveData.vibrationOn ? StringTable.getString(27) : StringTable.getString(28));
                        break;
                    }
                }
                fontRenderer.drawString(graphics, s, n + 12, n3, 1);
            }
        }
    }

    /**
     * Paints the whole table frame into the given Graphics, then the overlay or bet panel for the
     * current state.
     */
    private void paintGame(final Graphics graphics) {
        graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, WPT.screenWidth, WPT.screenHeight);
        this.paintTable(graphics, this.offsetX, this.offsetY);
        // While animating only the table is drawn, so slides and wipes show no bars, panels or
        // cards.
        if (this.animating) {
            return;
        }
        // Board, pot text and the human's cards appear only while a hand is in play (phase 1).
        if (this.phase != 2 && this.phase != 0) {
            this.paintBoard(graphics);
            this.paintStats(graphics);
            if (this.humanInHand()) {
                this.seats[GameScreen.playerSlot].drawHand(graphics, WPT.screenWidth - 32 - 1, WPT.screenHeight - 20 - 14, 16777215);
            }
        }
        // In phases 0 and 1 each occupied seat in a visible slot gets its bar, highlighted for
        // currentSeat, and, once it has bet this round, the amount paid and a badge.
        if (this.phase != 2) {
            for (int i = 0; i < 6; ++i) {
                if (!this.seats[i].isOpen()) {
                    final int slotFor;
                    if (this.isSelectableIndex(slotFor = slotFor(i))) {
                        graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
                        this.seats[i].drawBar(graphics, this.optionPositions[slotFor << 1] + this.offsetX, this.optionPositions[(slotFor << 1) + 1] + this.offsetY, i == this.currentSeat);
                        if (this.seats[i].isActive() && this.seats[i].roundBet > 0L) {
                            // Slot 5 passes alignment 2 and the other slots 0.
                            GameCanvas.instance.digitFont.drawAlignedString(graphics, String.valueOf(this.seats[i].roundPaid), this.valuePositions[slotFor << 1] + this.offsetX, this.valuePositions[(slotFor << 1) + 1] + this.offsetY, 1, 0, (slotFor == 5) ? 2 : 0, 10083737);
                            graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
                            graphics.drawImage(this.badgeImage, this.countPositions[slotFor << 1] + this.offsetX, this.countPositions[(slotFor << 1) + 1] + this.offsetY, 20);
                        }
                    }
                }
            }
            this.paintOptions(graphics);
        }
        switch (super.state) {
            case 1: {
                this.paintOverlay(graphics);
                break;
            }
            case 2: {
                // The panel shows the level after the raise: spent 200 and stake 100 display 300.
                final long n = this.stake + this.spent;
                this.paintActivePanel(graphics, 0, 122 + this.menuOffset, 80, 35);
                graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
                graphics.setColor(13369344);
                graphics.fillRect(3, 125 + this.menuOffset, 75, 7);
                graphics.fillRect(3, 148 + this.menuOffset, 75, 7);
                // Mode 'N' at maxBet shows string 29, the same text onItem uses when a paying hand
                // is all in.
                if (this.mode == 'N' && this.stake == this.maxBet) {
                    GameCanvas.instance.panelFont.drawSpacedString(graphics, StringTable.getString(29), 40, 137 + this.menuOffset, 1, 0, 1);
                }
                else {
                    GameCanvas.instance.panelFont.drawSpacedString(graphics, String.valueOf(n), 40, 137 + this.menuOffset, 1, 0, 1);
                }
                GameCanvas.instance.lightFont.drawSpacedString(graphics, StringTable.getString(30), 40, 126 + this.menuOffset, 1, 0, 1);
                String s = StringTable.getString(31);
                String s2 = StringTable.getString(33);
                // With WPT.running, the two labels swap texts and their first characters become
                // '#' and '*'.
                if (WPT.running) {
                    final String s3 = s2.substring(1, s2.length());
                    final String s4 = s.substring(1, s.length());
                    s = "#" + s3;
                    s2 = "*" + s4;
                }
                // Mode 'L' draws the left label s2 at x 5; other modes draw string 32 at x 55. The
                // right label s goes at x 77 with alignment 2.
                if (this.mode == 'L') {
                    GameCanvas.instance.lightFont.drawString(graphics, s2, 5, 149 + this.menuOffset, 1);
                }
                else {
                    GameCanvas.instance.lightFont.drawString(graphics, StringTable.getString(32), 55, 149 + this.menuOffset, 1);
                }
                GameCanvas.instance.lightFont.drawSpacedString(graphics, s, 77, 149 + this.menuOffset, 1, 0, 2);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Draws the menu icon and its label at the bottom-left, or bottom-right when WPT.running is
     * set; languages 3 and 4 use accented spellings.
     */
    private void paintMenuBar(final Graphics graphics) {
        int n = 0;
        if (WPT.running) {
            n = 0 + (WPT.screenWidth - this.menuIcon.getWidth() - 2 - 4);
        }
        graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        graphics.drawImage(this.menuIcon, 0 + n, WPT.screenHeight - this.menuIcon.getHeight() - 2, 20);
        final FontRenderer titleFont = GameCanvas.instance.titleFont;
        graphics.setColor(0);
        graphics.fillRect(10 + n, WPT.screenHeight - this.menuIcon.getHeight() - 3, 29, 9);
        if (Images.language == 3) {
            titleFont.drawString(graphics, "MEN\u00dc", 10 + n, WPT.screenHeight - this.menuIcon.getHeight() - 1, 1);
        }
        else if (Images.language == 4) {
            titleFont.drawString(graphics, "MEN\u00da", 10 + n, WPT.screenHeight - this.menuIcon.getHeight() - 1, 1);
        }
        else {
            titleFont.drawString(graphics, "MENU", 10 + n, WPT.screenHeight - this.menuIcon.getHeight() - 1, 1);
        }
    }

    /**
     * Most visible changes go through here: paint into the buffer, then have the canvas repaint
     * and wait.
     */
    private void repaint() {
        this.paintGame(this.bufferGraphics);
        ((BaseCanvas)GameCanvas.instance).repaintAndWait();
    }

    /**
     * Like repaint but passes n to repaintWithDelay; the animations use it for their frame pauses.
     */
    private void repaintDelayed(final int n) {
        this.paintGame(this.bufferGraphics);
        ((BaseCanvas)GameCanvas.instance).repaintWithDelay(n);
    }

    /**
     * Routes a key code by state and, in state 0, by phase.
     */
    public final void onKey(final int n) {
        switch (super.state) {
            case 0: {
                // In state 0 the cancel key opens the settings overlay in any phase.
                if (((BaseCanvas)GameCanvas.instance).isCancelKey(n)) {
                    GameScreen.showingMenu = true;
                    this.switchTo(1);
                }
                else {
                    switch (this.phase) {
                        // Phase 0: any other key calls doAction, which shuffles and sends a deck
                        // when at least two seats are taken.
                        case 0: {
                            this.doAction();
                            break;
                        }
                        case 1: {
                            switch (((BaseCanvas)GameCanvas.instance).getGameAction(n)) {
                                // Game action 2 scrolls the view to slot 1 and action 5 back to
                                // slot 0.
                                case 2: {
                                    this.moveMenuTo(1);
                                    break;
                                }
                                case 5: {
                                    this.moveMenuTo(0);
                                    break;
                                }
                                default: {
                                    // Keys pick options only while some are built, that is on the
                                    // human's turn. Key code 49 + i selects option i, so three
                                    // options accept 49 to 51; n >= 49 is tested first, so the
                                    // arrays are never read at a negative index.
                                    if (this.hasOptions()) {
                                        final int n2 = n - 49;
                                        if (n >= 49 && n < 49 + this.optionCount && this.optionEnabled[n2]) {
                                            switch (this.optionCodes[n2]) {
                                                case 0: {
                                                    // Options 0 and 1 stake the two parts of
                                                    // initialStake: 100 gives 50 and 50, 101 gives 50
                                                    // and 51.
                                                    this.stake = this.halfStake;
                                                    this.sendAction(this.optionCodes[n2], this.stake);
                                                    break;
                                                }
                                                case 1: {
                                                    this.stake = this.initialStake - this.halfStake;
                                                    this.sendAction(this.optionCodes[n2], this.stake);
                                                    break;
                                                }
                                                // Options 2 to 4 carry no amount.
                                                case 2:
                                                case 3:
                                                case 4: {
                                                    this.stake = 0L;
                                                    this.sendAction(this.optionCodes[n2], this.stake);
                                                    break;
                                                }
                                                case 5:
                                                case 6: {
                                                    // Options 5 and 6 open the bet panel starting at
                                                    // minBet; the action is sent only when the panel
                                                    // confirms.
                                                    this.pendingAction = this.optionCodes[n2];
                                                    this.stake = this.minBet;
                                                    this.switchTo(2);
                                                    break;
                                                }
                                                case 7: {
                                                    // Option 7 ends the game.
                                                    this.endGame();
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            // Phase 2: a key ends the results wait in paintResults, unless the
                            // settings overlay is up.
                            if (!GameScreen.showingMenu) {
                                this.phase = 0;
                                break;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                // Closing the overlay returns to state 0 and re-runs onKey with code -100 through
                // the state-0 handling.
                if (((BaseCanvas)GameCanvas.instance).isCancelKey(n)) {
                    GameScreen.showingMenu = false;
                    this.switchTo(0);
                    this.onKey(-100);
                }
                else {
                    // moveSelection, from Menu, is given the range 1 to items.length; the toggles
                    // below act only when fired is set.
                    this.moveSelection(n, 1, this.items.length);
                    if (super.fired) {
                        switch (super.selected) {
                            case 1: {
                                // Items 1 to 3 flip a SaveData flag; the repaint below updates its
                                // suffix text.
                                SaveData.soundOn = !SaveData.soundOn;
                                break;
                            }
                            case 2: {
                                SaveData.hintsOn = !SaveData.hintsOn;
                                break;
                            }
                            case 3: {
                                SaveData.vibrationOn = !SaveData.vibrationOn;
                                break;
                            }
                            case 4: {
                                // Item 4 repaints first so the overlay stays behind the countdown
                                // prompt; confirming ends the game. Either way the method returns
                                // without the repaint below.
                                this.repaint();
                                if (MessagePopup.instance.askCountdown(StringTable.getString(34), StringTable.getString(9), StringTable.getString(35), (long)this.dialogKey)) {
                                	WPT.playing = false;
                                    this.endGame();
                                    return;
                                }
                                return;
                            }
                        }
                    }
                    this.repaint();
                }
                break;
            }
            case 2: {
                // Key code 42, the '*' character: in mode 'L' it confirms the pending action;
                // otherwise it runs the stake up to maxBet in five frames.
                if (n == 42) {
                    if (this.mode == 'L') {
                        this.sendAction(this.pendingAction, this.stake);
                    }
                    else if (this.stake < this.maxBet) {
                        // Five equal steps can fall short through integer division, so stake is
                        // set to maxBet afterwards: from 100 to 1003 the steps are 180 each,
                        // reaching 1000, then 1003.
                        final long n3 = (this.maxBet - this.stake) / 5L;
                        for (int i = 0; i < 5; ++i) {
                            this.stake += n3;
                            this.repaintDelayed(80);
                        }
                        this.stake = this.maxBet;
                        this.repaintDelayed(700);
                    }
                }
                else if (((BaseCanvas)GameCanvas.instance).isSelectKey(n)) {
                    this.sendAction(this.pendingAction, this.stake);
                }
                else if (((BaseCanvas)GameCanvas.instance).isCancelKey(n)) {
                    this.switchTo(0);
                }
                // This switch runs for every key in state 2, including the ones handled above.
                switch (((BaseCanvas)GameCanvas.instance).getGameAction(n)) {
                    case 1: {
                        // Action 1 adds four steps, 5 adds one, 2 takes one away and 6 takes four,
                        // each clamped to minBet..maxBet: with step 100, stake 100 and maxBet 350,
                        // action 1 gives 500, clamped to 350.
                        if (this.stake >= this.maxBet) {
                            break;
                        }
                        this.stake += this.step << 2;
                        if (this.stake > this.maxBet) {
                            this.stake = this.maxBet;
                        }
                        this.repaint();
                        break;
                    }
                    case 2: {
                        if (this.stake <= this.minBet) {
                            break;
                        }
                        this.stake -= this.step;
                        if (this.stake < this.minBet) {
                            this.stake = this.minBet;
                        }
                        this.repaint();
                        break;
                    }
                    case 5: {
                        if (this.stake >= this.maxBet) {
                            break;
                        }
                        this.stake += this.step;
                        if (this.stake > this.maxBet) {
                            this.stake = this.maxBet;
                        }
                        this.repaint();
                        break;
                    }
                    case 6: {
                        if (this.stake <= this.minBet) {
                            break;
                        }
                        this.stake -= this.step << 2;
                        if (this.stake < this.minBet) {
                            this.stake = this.minBet;
                        }
                        this.repaint();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Leaves the bet panel unless the settings overlay is open, clears and repaints the options so
     * none stay drawn or selectable, then passes the code and amount to the queue.
     */
    private void sendAction(final int n, final long n2) {
        if (super.state != 1) {
            this.switchTo(0);
        }
        this.clearOptions();
        this.repaint();
        this.deckManager.sendAction(n, n2);
    }

    /**
     * Runs only with at least two seats taken: fills a 52-entry order with two random passes,
     * encodes its first 17 entries and sends them to the queue.
     */
    private void doAction() {
        if (this.activeCount > 1) {
            final int[] array = new int[52];
            final int[] array2 = new int[52];
            // first pass: scatter the card indices into random free slots
            int i = 0;
            while (i < 52) {
                // Each value goes to a random index, or to the next index holding 0 after it,
                // wrapping from 51 to 0.
                int abs = Math.abs(this.random.nextInt()) % 52;
                while (true) {
                    if (array[abs] == 0) {
                        array[abs] = (char)i;
                        ++i;
                        break;
                    }
                    if (++abs >= 52) {
                        abs = 0;
                    }
                }
            }
            // second pass: shuffle the result once more
            int c = 0;
            while (c < 52) {
                int j = Math.abs(this.random.nextInt()) % 52;
                while (true) {
                    if (array2[j] == 0) {
                        array2[j] = array[c];
                        ++c;
                        break;
                    }
                    if (++j >= 52) {
                        j = 0;
                    }
                }
            }
            // Each of the first 17 values is offset by 33 and stored from index 3; onItem code 40
            // takes 33 off at the same positions. The first three chars stay 0 here.
            final char[] array3 = new char[20];
            for (int k = 0; k < 17; ++k) {
                array3[k + 3] = (char)(array2[k] + 33);
            }
            this.deckManager.sendDeck(array3);
        }
    }

    public final void startRound(final String s, final String s2, final boolean ranked, final char mode, final long initialStake, final long bet, final long n2, final long n3, final long n4, final long n5, final long n6, final long n7) {
        // A ranked game first asks the player to confirm the bet; declining returns with no state
        // changed. Only language 1 adds "$".
        if (ranked) {
            if (Images.language != 1) {
                if (!MessagePopup.instance.ask(String.valueOf(StringTable.getString(36)) + bet, StringTable.getString(9), StringTable.getString(35), -1L)) {
                    return;
                }
            }
            else if (!MessagePopup.instance.ask(String.valueOf(StringTable.getString(36)) + bet + "$", StringTable.getString(9), StringTable.getString(35), -1L)) {
                return;
            }
        }
        this.ranked = ranked;
        this.mode = mode;
        this.bet = bet;
        this.roundScores[0] = n2;
        this.roundScores[1] = n3;
        this.roundScores[2] = n4;
        this.roundScores[3] = n5;
        this.roundScores[4] = n6;
        this.roundScores[5] = n7;
        // Example: initialStake 100 gives halfStake 50 and starts minBet, maxBet and step at 100.
        this.halfStake = initialStake / 2L;
        this.initialStake = initialStake;
        this.minBet = this.initialStake;
        this.maxBet = this.initialStake;
        this.step = this.initialStake;
        // In ranked play the value spend returns becomes limit.
        this.limit = (this.ranked ? SaveData.spend(this.bet) : SaveData.getCoins());
        this.deckManager = GameCanvas.instance.eventQueue;
        this.random.setSeed(System.currentTimeMillis());
        // Seating happens only when limit covers initialStake; otherwise a message shows the
        // amount needed and playing is cleared.
        if (this.limit >= this.initialStake) {
            WPT.playing = true;
            GameScreen.showingMenu = false;
            // s2 is the number of seats to fill; a non-numeric value throws NumberFormatException
            // and a value above 6 runs past seats.
            final int int1 = Integer.parseInt(s2);
            EventQueue.flushAll();
            // The first int1 seats get a random sex (0 or 1), which picks their portraits and
            // name list. Seat 1 is then always taken over by the human player.
            for (int i = 0; i < int1; ++i) {
                this.seats[i].status = 's';
                this.seats[i].sex = (char)(Math.abs(this.random.nextInt()) % 2);
                // chips holds the seat's balance: the ranked bet, or 1500.
                this.seats[i].chips = (this.ranked ? this.bet : 1500L);
                this.seats[i].name = ((this.seats[i].sex == '\0') ? GameCanvas.instance.maleNames[i] : GameCanvas.instance.femaleNames[i]);
            }
            // Seat 1 is filled even when s2 names fewer than two seats.
            this.seats[1].status = 's';
            this.seats[1].sex = (char)SaveData.difficulty;
            this.seats[1].chips = GameScreen.instance.limit;
            this.seats[1].name = SaveData.playerName;
            // sendSeats runs once all seats are filled, and the screen becomes current after that.
            this.deckManager.sendSeats(0);
            this.registerListener();
        }
        else {
            if (Images.language != 1) {
                MessagePopup.instance.ask(String.valueOf(StringTable.getString(37)) + (this.ranked ? this.bet : this.initialStake) + StringTable.getString(38), StringTable.getString(9), null, -1L);
            }
            else {
                MessagePopup.instance.ask(String.valueOf(StringTable.getString(37)) + (this.ranked ? this.bet : this.initialStake) + "$" + StringTable.getString(38), StringTable.getString(9), null, -1L);
            }
            WPT.playing = false;
        }
    }

    /**
     * Must run before any painting: it sets bufferGraphics, which repaint and the animations draw
     * into. Image.createImage throws IOException for a missing resource.
     */
    public final void loadImages(final Image bufferImage) throws Exception {
        this.bufferImage = bufferImage;
        this.bufferGraphics = this.bufferImage.getGraphics();
        this.cursorImage = Image.createImage("/029.png");
        this.menuIcon = Image.createImage("/030.png");
        this.frameImage = Image.createImage("/031.png");
        this.backdropImage = Image.createImage("/032.png");
        this.bannerImage = Image.createImage("/034.png");
        this.tableImage = Image.createImage("/036.png");
        Image.createImage("/038.png");
        Image.createImage("/044.png");
        Image.createImage("/045.png");
        Image.createImage("/046.png");
        Image.createImage("/047.png");
        this.panelImage = Image.createImage("/048.png");
        this.tileImage = Image.createImage("/049.png");
        this.badgeImage = Image.createImage("/050.png");
        this.markImage = Image.createImage("/052.png");
        // The suit sheets are split into 4 columns and the rank sheet into 13.
        this.suitSheet.setImage(Image.createImage("/053.png"), 4, 1);
        this.smallSuitSheet.setImage(Image.createImage("/053s.png"), 4, 1);
        this.rankSheet.setImage(Image.createImage("/054.png"), 13, 1);
        this.overlayImage = Image.createImage("/075.png");
        this.iconsImage = Image.createImage("/033.png");
        Image.createImage("/051.png");
        // Screens above 176 pixels get six portraits per sex; smaller ones reuse slot 0's image
        // for slot 1 and slot 3's for slot 4.
        if (WPT.screenHeight > 176) {
            this.malePortraits[0] = Image.createImage("/062.png");
            this.malePortraits[1] = Image.createImage("/063.png");
            this.malePortraits[2] = Image.createImage("/064.png");
            this.malePortraits[3] = Image.createImage("/065.png");
            this.malePortraits[4] = Image.createImage("/066.png");
            this.malePortraits[5] = Image.createImage("/067.png");
            this.femalePortraits[0] = Image.createImage("/077.png");
            this.femalePortraits[1] = Image.createImage("/078.png");
            this.femalePortraits[2] = Image.createImage("/079.png");
            this.femalePortraits[3] = Image.createImage("/080.png");
            this.femalePortraits[4] = Image.createImage("/081.png");
            this.femalePortraits[5] = Image.createImage("/082.png");
        }
        else {
            this.malePortraits[0] = Image.createImage("/062.png");
            this.malePortraits[1] = this.malePortraits[0];
            this.malePortraits[2] = Image.createImage("/064.png");
            this.malePortraits[3] = Image.createImage("/065.png");
            this.malePortraits[4] = this.malePortraits[3];
            this.malePortraits[5] = Image.createImage("/067.png");
            this.femalePortraits[0] = Image.createImage("/077.png");
            this.femalePortraits[1] = this.femalePortraits[0];
            this.femalePortraits[2] = Image.createImage("/079.png");
            this.femalePortraits[3] = Image.createImage("/080.png");
            this.femalePortraits[4] = this.femalePortraits[3];
            this.femalePortraits[5] = Image.createImage("/082.png");
        }
    }

    /**
     * Rotates seat numbers so the human sits in slot 0: with playerSlot 1, seat 1 gives 0, seat 3
     * gives 2 and seat 0 gives 5. With no human the seat number is the slot.
     */
    private static int slotFor(final int n) {
        if (playerSlot == -1) {
            return n;
        }
        int n2;
        if ((n2 = n - playerSlot) < 0) {
            n2 = 6 + n2;
        }
        return n2;
    }

    /**
     * Draws the double-width table shifted by (n, n2): each taken seat's portrait by slot and sex,
     * the cursor for the dealer and a mark for each seat still in the hand.
     */
    public final void paintTable(final Graphics graphics, final int n, final int n2) {
        graphics.translate(n, n2);
        graphics.setClip(0, 0, WPT.screenWidth << 1, WPT.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, WPT.screenWidth << 1, WPT.screenHeight);
        graphics.drawImage(this.tableImage, 0, 0, 20);
        for (int i = 0; i < 6; ++i) {
            if (!this.seats[i].isOpen()) {
                final int slot = slotFor(i);
                // The seat's sex picks between its male and its female portrait.
                if (this.seats[i].sex == '\0') {
                    graphics.drawImage(this.malePortraits[slot], this.cardPositions[slot << 1], this.cardPositions[(slot << 1) + 1], 20);
                }
                else {
                    graphics.drawImage(this.femalePortraits[slot], this.cardPositions[slot << 1], this.cardPositions[(slot << 1) + 1], 20);
                }
                if (i == this.dealerSeat) {
                    graphics.drawImage(this.cursorImage, this.selectorPositions[slot << 1], this.selectorPositions[(slot << 1) + 1], 20);
                }
                if (this.seats[i].isActive()) {
                    graphics.drawImage(this.markImage, this.markPositions[slot << 1], this.markPositions[(slot << 1) + 1], 20);
                }
            }
        }
        // Translation adds up on a Graphics, so it is undone before the caller draws further.
        graphics.translate(-n, -n2);
    }

    /**
     * Dispatches on getCode(): 40 starts a hand, 42 sets up seats, 43 applies a player's action. Any
     * exception ends the game through endGame.
     */
    public final void onItem(final EventRecord eventRecord) {
        try {
            switch (eventRecord.getCode()) {
                case 40: {
                    // Ignored until code 42 has seated the human.
                    if (hasPlayerSlot()) {
                        this.initialCount = this.activeCount;
                        this.phase = 1;
                        for (int i = 0; i < 6; ++i) {
                            if (!this.seats[i].isOpen()) {
                                this.seats[i].settle();
                            }
                        }
                        MessagePopup.instance.hide();
                        this.showBanner(StringTable.getString(39));
                        final char[] data = eventRecord.data;
                        // Undoes doAction's encoding: chars from index 3 onward minus 33.
                        for (int j = 0; j < 17; ++j) {
                            this.dealCodes[j] = (char)(data[j + 3] - 33);
                        }
                        this.dealIndex = 0;
                        // Stage 1 falls to advanceStage's default branch, which makes it 2;
                        // updateTurn then picks the first actor.
                        this.stage = 1;
                        this.advanceStage();
                        this.updateTurn();
                        break;
                    }
                    break;
                }
                case 42: {
                    // The event's type is the dealer seat.
                    this.dealerSeat = eventRecord.getType();
                    this.activeCount = 0;
                    for (int k = 0; k < 6; ++k) {
                        final PokerHand pokerHand;
                        if (!(pokerHand = this.seats[k]).isOpen()) {
                            // Each taken seat shows its name as its title.
                            pokerHand.title = pokerHand.name;
                            ++this.activeCount;
                            if (k == 1) {
                                GameScreen.playerSlot = k;
                            }
                        }
                    }
                    this.repaint();
                    break;
                }
                case 43: {
                    GameCanvas.instance.playSound(0);
                    this.moveMenuTo(slotFor(this.currentSeat));
                    // The event's type becomes the seat's lastAction; it indexes labels and drives
                    // the switch below.
                    final PokerHand pokerHand2;
                    (pokerHand2 = this.seats[this.currentSeat]).lastAction = eventRecord.getType();
                    long amount = -1L;
                    // Action 2 reads no amount, so amount stays -1 and no payment is made.
                    if (pokerHand2.lastAction == 2) {
                        // For the human, a popup shows titleText and the canvas is made inactive
                        // until finishRound sets it active again.
                        if (this.currentSeat == GameScreen.playerSlot) {
                            MessagePopup.instance.show(GameCanvas.instance.titleText);
                            ((BaseCanvas)GameCanvas.instance).active = false;
                        }
                    }
                    else {
                        // readBase95 decodes eight characters starting at index 3 into the amount.
                        amount = StoreUtil.readBase95(eventRecord.data, 3, 8);
                        switch (pokerHand2.lastAction) {
                            // Case 0 falls into case 1 after recording pendingPlayer; seat 5 gives
                            // 6, which matches no seat.
                            case 0:
                            {
                                this.pendingPlayer = this.currentSeat + 1;
                            }
                            case 1: {
                                ++pokerHand2.bets;
                                ++this.moveCount;
                                this.streak = -1;
                                break;
                            }
                            case 3:
                            case 4: {
                                ++this.streak;
                                break;
                            }
                            // A raise resets streak to 0 so the raiser counts as settled; the
                            // round closes once the other active hands have passed in turn.
                            case 5:
                            case 6: {
                                this.pendingPlayer = -1;
                                ++pokerHand2.bets;
                                ++this.moveCount;
                                this.streak = 0;
                                break;
                            }
                        }
                        if (amount != -1L) {
							// The amount read from the event is a raise on top of the current bet
							// level. n is what this hand must add to match spent and then that
							// raise. Example: spent 200, this hand's roundBet 50 and a value of 100
							// give n 250, roundBet 300 and spent 300.
							final long n = this.spent - pokerHand2.roundBet + amount;
                            pokerHand2.roundBet += n;
                            this.spent = pokerHand2.roundBet;
                            // The payment is capped at the hand's balance in chips, so a short
                            // hand pays what it has. With n 250 and a balance of 180, roundPaid
                            // grows by 180 and chips drops to 0.
                            final long n2 = (n < pokerHand2.chips) ? n : pokerHand2.chips;
                            pokerHand2.roundPaid += n2;
                            pokerHand2.chips -= n2;
                            // In unranked play the human's balance is saved after every payment
                            // the human makes.
                            if (this.isHumanTurn() && !this.ranked) {
                                SaveData.setCoins(this.seats[GameScreen.playerSlot].chips);
                            }
                        }
                    }
                    final int slot = slotFor(this.currentSeat);
                    final int x = this.optionPositions[slot << 1] + this.offsetX;
                    final int y = this.optionPositions[(slot << 1) + 1] + this.offsetY;
                    // A paying hand left all in shows string 29 instead of its action label.
                    if (amount > 0L && pokerHand2.isAllIn()) {
                        pokerHand2.showMessage(StringTable.getString(29), x, y);
                    }
                    else {
                        pokerHand2.showMessage(this.labels[pokerHand2.lastAction], x, y);
                    }
                    this.repaintDelayed(400);
                    // After action 1 the cards go out. Starting at dealerSeat, each of the six
                    // seats gets two consecutive codes. Then five shared codes go to every hand
                    // and to the board, using all 17 deal codes.
                    if (pokerHand2.lastAction == 1) {
                        // With dealerSeat 4 the pairs go to seats 4, 5, 0, 1, 2 and 3, open seats
                        // included.
                        int l = this.dealerSeat;
                        for (int n4 = 0; n4 < 6; ++n4) {
                            this.seats[l].addCard(this.nextDealCode());
                            this.seats[l].addCard(this.nextDealCode());
                            if (++l >= 6) {
                                l = 0;
                            }
                        }
                        // Each board card is appended to every seat as well, so each hand holds
                        // seven cards for evaluateHand(0, 7).
                        for (int n5 = 0; n5 < 5; ++n5) {
                            final char nextDealCode = this.nextDealCode();
                            for (int n6 = 0; n6 < 6; ++n6) {
                                this.seats[n6].addCard(nextDealCode);
                            }
                            this.board[n5].setCard(nextDealCode);
                        }
                        this.evaluateHands();
                    }
                    // Runs after every action, including the one that deals.
                    this.updateTurn();
                    break;
                }
            }
        }
        catch (Exception ex) {
            // Any exception while handling, including a read past the deal codes, ends the game.
            this.endGame();
        }
    }

    private void animateDeal() {
        // board[stage - 2] is the next shared card. Its target x is one paintBoard step (12 or
        // 16 px) right of the previous card.
        final int cardId = this.board[this.stage - 2].cardId;
        final int n = this.rankPositions[this.viewState << 1] + (this.stage - 2) * ((WPT.screenWidth <= 130) ? 12 : 16);
        final int n2 = this.rankPositions[(this.viewState << 1) + 1];
        // The card starts at the right edge (screenWidth - 14) in views 1 to 3 and at x 0
        // otherwise, on the target row.
        int n4 = this.isSpecialState() ? (WPT.screenWidth - 14) : 0;
        final int n3 = n2;
        final Graphics bufferGraphics = this.bufferGraphics;
        this.movingCard.setCard(cardId);
        int i = 0;
        // The card moves by a step that grows each frame. The loop stops once the remaining gap is
        // no larger than the next step, and paintBoard draws the final position after stage is
        // increased.
        while (Math.abs(n4 - n) > i) {
            ((BaseCanvas)GameCanvas.instance).processKeys();
            // processKeys runs each frame so keys are still read during the flight. Example: from
            // 0 toward 50 the steps are 1 to 9, reaching 45; since 5 is not more than 9 the loop
            // ends.
            ++i;
            if (n4 > n) {
                n4 -= i;
            }
            else {
                n4 += i;
            }
            this.paintBoard(bufferGraphics);
            this.movingCard.drawLarge(bufferGraphics, n4, n3, 16777215);
            ((BaseCanvas)GameCanvas.instance).repaintWithDelay(60);
            bufferGraphics.setClip(n4, n3, 15, 20);
            // The table is repainted over the frame before the next position is drawn.
            this.paintTable(this.bufferGraphics, this.offsetX, this.offsetY);
        }
        // Raising stage makes paintBoard include the new card at its final place.
        ++this.stage;
        this.paintBoard(bufferGraphics);
        ((BaseCanvas)GameCanvas.instance).repaintAndWait();
    }

    /**
     * Slides text into an 11-pixel band at y 84, blinks it once, then slides it out to the left,
     * lowering the band colour value by 1118481 per frame on the way in and raising it on the way
     * out.
     */
    private void showBanner(final String s) {
        int n = WPT.screenWidth;
        final FontRenderer titleFont;
        final int stringWidth = (titleFont = GameCanvas.instance.titleFont).stringWidth(s, 1, 0);
        // The target x centres the text: screen 176 and width 60 give 58.
        final int n2 = WPT.screenWidth - stringWidth >> 1;
        int n3 = 17;
        int n4 = 12303291;

        
        // Speed starts at 16 and drops by 1 per frame down to 2: from 176 to 58 the text moves 16,
        // 15 … 7 to x 61, then the step of 6 overshoots and is clamped to 58, eleven frames in
        // all.
        while (n > n2) {
            ((BaseCanvas)GameCanvas.instance).processKeys();
            if (n3 > 2) {
                --n3;
            }
            if (n4 > 1118481) {
                n4 -= 1118481;
            }
            if ((n -= n3) < n2) {
                n = n2;
            }
            this.bufferGraphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
            this.bufferGraphics.setColor(n4);
            this.bufferGraphics.fillRect(0, 84, WPT.screenWidth, 11);
            titleFont.drawString(this.bufferGraphics, s, n, 86, 1);
            ((BaseCanvas)GameCanvas.instance).repaintRegionTimed(60, 0, 84, WPT.screenWidth, 11);
        }
        GameCanvas.instance.playSound(1);
        titleFont.drawString(this.bufferGraphics, s, n, 86, 1);
        ((BaseCanvas)GameCanvas.instance).repaintRegionTimed(300, 0, 84, WPT.screenWidth, 11);
        // The band is filled in its last colour, hiding the text, then the text is redrawn: one
        // blink.
        this.bufferGraphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        this.bufferGraphics.fillRect(0, 84, WPT.screenWidth, 11);
        ((BaseCanvas)GameCanvas.instance).repaintRegionTimed(300, 0, 84, WPT.screenWidth, 11);
        titleFont.drawString(this.bufferGraphics, s, n, 86, 1);
        ((BaseCanvas)GameCanvas.instance).repaintRegionTimed(300, 0, 84, WPT.screenWidth, 11);
        // The exit speed grows by 1 each frame until the text is wholly past the left edge.
        while (n > -stringWidth) {
            ++n3;
            if (n4 < 14540253) {
                n4 += 1118481;
            }
            n -= n3;
            this.bufferGraphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
            this.bufferGraphics.setColor(n4);
            this.bufferGraphics.fillRect(0, 84, WPT.screenWidth, 11);
            titleFont.drawString(this.bufferGraphics, s, n, 86, 1);
            ((BaseCanvas)GameCanvas.instance).repaintRegionTimed(60, 0, 84, WPT.screenWidth, 11);
        }
        ((BaseCanvas)GameCanvas.instance).sleepMillis(100L);
        // A full repaint restores the table under the band.
        this.repaint();
    }

    private void settleRound() {
        for (int i = 0; i < 6; ++i) {
            // pot collects each seat's roundPaid, the amount it put in during this betting round.
            // This must happen before those fields are cleared below.
            this.pot += this.seats[i].roundPaid;
        }
        // empty hands record how far they fall short of larger contributions
        for (int j = 0; j < 6; ++j) {
            // Example: contributions A 100 (empty), B 300 and C 300 raise A's shortfall by 200
            // twice, to 400. distributeWinnings later takes that off A's share.
            if (this.seats[j].isActive() && this.seats[j].isAllIn()) {
                for (int k = 0; k < 6; ++k) {
                    if (this.seats[k].roundPaid > this.seats[j].roundPaid) {
                        this.seats[j].shortfall += this.seats[k].roundPaid - this.seats[j].roundPaid;
                    }
                }
            }
        }
        // This clearing must come after both loops above, which read roundPaid.
        for (int l = 0; l < 6; ++l) {
            this.seats[l].bets = 0;
            this.seats[l].roundBet = 0L;
            this.seats[l].roundPaid = 0L;
        }
        // Counters start the next betting round with no raise and no bet level. shortfall is left
        // untouched here, so each round's shortfall adds to it.
        this.streak = -1;
        this.moveCount = 0;
        this.spent = 0L;
        this.repaint();
    }

    private void advanceStage() {
        // Stages 2, 5 and 6 show a banner and deal three or one board cards, each animateDeal
        // adding 1 to stage; any other stage just increments, so 1 becomes 2.
        switch (this.stage) {
            case 2: //flop
            {
                this.showBanner(StringTable.getString(40));
                this.animateDeal();
                this.animateDeal();
                this.animateDeal();
                break;
            }
            case 5: //turn
            {
                this.showBanner(StringTable.getString(41));
                this.animateDeal();
                break;
            }
            case 6: //river
            {
                this.showBanner(StringTable.getString(42));
                this.animateDeal();
                break;
            }
            default:
                ++this.stage;
                break;
        }
        this.repaint();
        // currentSeat is set one before the first active seat after dealerSeat. The next
        // updateTurn's nextActiveSeat then lands on that seat.
        this.currentSeat = firstToAct() - 1;
    }

    private void paintResults(final Graphics graphics) {
        int n = 24;
        int n2 = 27;
        int n3 = 10;
        int n4 = 15;
        int n5 = 80;
        int n6 = 20;
        // Screens of 128 pixels or less, and of 160 or less, use tighter margins, row heights and
        // offsets.
        if (WPT.screenHeight <= 128) {
            n3 = 2;
            n4 = 4;
            n = 17;
            n2 = 7;
            n6 = 5;
            n5 = 64;
        }
        else if (WPT.screenHeight <= 160) {
            n3 = 5;
            n4 = 7;
            n = 18;
            n2 = 10;
            n6 = 8;
            n5 = 64;
        }
        // Phase 2 keeps paintGame from drawing bars and options, and the wait loop below lasts
        // until a key sets phase back.
        this.phase = 2;
        graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
        this.paintTable(graphics, this.offsetX, this.offsetY);
        graphics.setClip(n3, n4, WPT.screenWidth - (n3 << 1), WPT.screenHeight - (n4 << 1));
        paintBackground(graphics);
        graphics.setColor(0);
        graphics.drawRect(n3, n4, WPT.screenWidth - (n3 << 1), WPT.screenHeight - (n4 << 1));
        graphics.setColor(16777215);
        graphics.drawRect(n3 + 1, n4 + 1, WPT.screenWidth - (n3 << 1) - 2, WPT.screenHeight - (n4 << 1) - 2);
        final int countOccupied = this.countOccupied();
        for (int j = 0; j < 6; ++j) {
            // Seats with status 'g' are listed; each row's y is n2 + slot × n, so with the default
            // sizes slot 2 sits at 75.
            if (this.seats[j].status == 'g') {
                final int n7 = n2 + slotFor(j) * n;
                GameCanvas.instance.infoFont.drawAlignedString(graphics, this.seats[j].title, n6, n7 + 2, 1, 0, 0, 0);
                final long n8;
                // Shows the hand's net change, balance minus startChips, with a '+' only when
                // it is positive.
                final String s = (n8 = this.seats[j].chips - this.seats[j].startChips) > 0L ? ("+" + n8) : String.valueOf(n8);
                GameCanvas.instance.lightFont.drawAlignedString(graphics, s, n6, n7 + 10, 1, 0, 0, 0);
                // Cards are first drawn with 0 as the last argument; the reveal pass below redraws
                // them with 16777215.
                this.seats[j].drawCards(graphics, n5, n7, 0);
            }
        }
        ((BaseCanvas)GameCanvas.instance).repaintAndWait();
        if (countOccupied > 1) {
            // The reveal starts at firstToAct and visits countOccupied active seats through
            // nextActiveSeat.
            int l = this.firstToAct();
            // k holds the best rank revealed so far (6 before any). A seat ranked worse than that,
            // other than the human's, shows only its kept cards. Reveals start at the first active
            // seat after dealerSeat.
            int k = 6;
            for (int i = 0; i < countOccupied; ++i) {
                final int n7 = n2 + slotFor(l) * n;
                // Example: places 1, 0 and 2 in reveal order show the first two in full, the
                // second highlighted, and the third only as its kept cards unless it is the
                // human's.
                if (this.seats[l].place > k && l != GameScreen.playerSlot) {
                    this.seats[l].drawKept(graphics, n5, n7, 0);
                    ((BaseCanvas)GameCanvas.instance).repaintWithDelay(1000);
                }
                else {
                    k = this.seats[l].place;
                    this.seats[l].drawCards(graphics, n5, n7, 16777215);
                    ((BaseCanvas)GameCanvas.instance).repaintWithDelay(1500);
                    if (k == 0) {
                        // A place-0 row is redrawn over a coloured band with its title and net
                        // change.
                        graphics.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
                        graphics.setColor(11141120);
                        graphics.fillRect(n3 + 2, n7 - 1, WPT.screenWidth - (n3 << 1) - 4, n);
                        GameCanvas.instance.lightFont.drawAlignedString(graphics, this.seats[l].title, n6, n7 + 2, 1, 0, 0, -1);
                        long n10;
                        final String s2 = (n10 = this.seats[l].chips - this.seats[l].startChips) > 0L ? ("+" + n10) : String.valueOf(n10);
                        GameCanvas.instance.lightFont.drawAlignedString(graphics, s2, n6, n7 + 10, 1, 0, 0, -1);
                    }
                    this.seats[l].drawKept(graphics, n5, n7, 16777215);
                    GameCanvas.instance.playSound(1);
                    ((BaseCanvas)GameCanvas.instance).repaintWithDelay(1000);
                }
                l = this.nextActiveSeat(l);
            }
        }
        // Sound 3 plays only when the human is in the hand and placed first.
        if (this.humanInHand() && this.seats[GameScreen.playerSlot].place == 0) {
            GameCanvas.instance.playSound(3);
        }
        // Waits, still reading keys, until onKey's phase-2 branch sets phase 0.
        while (this.phase == 2) {
            ((BaseCanvas)GameCanvas.instance).sleepMillis(100L);
            ((BaseCanvas)GameCanvas.instance).processKeys();
        }
        // Ranked stakes double after each hand: initialStake 100 becomes 200 with halfStake 100,
        // and the popup below reads 200/400.
        if (ranked) {
            halfStake = initialStake;
            this.initialStake = this.initialStake * 2; 
        }
        if (!ranked) {
            SaveData.setCoins(this.seats[GameScreen.playerSlot].chips);
        }
        // A human with no balance in unranked play ends the game. Emptied unranked opponents are
        // refilled to 1500, and emptied ranked ones go through reset.
        for (int k = 0; k < 6; ++k) {
            if (!this.seats[k].isOpen() && !this.seats[k].hasChips()) {
                if (k == GameScreen.playerSlot && !ranked) {
                    this.endGame();
                    return;
                }
                if (ranked) {
                    this.seats[k].reset();
                }
                else {
                    this.seats[k].chips = 1500L;
                }
            }
        }
        if (ranked) {
            this.activeCount = countLive();
        }
        // checkGameOver may end the game; the dealer move and restart are skipped then.
        if (checkGameOver()) {
            return;
        }
        if (ranked) { 
            MessagePopup.instance.showWithIndex(StringTable.getString(43)+this.initialStake+'/'+(this.initialStake<<1)+')', 1500, false);
        }
        // dealerSeat moves to the next live seat for the next hand.
        this.dealerSeat = this.nextLiveSeat(this.dealerSeat);
        // restart leaves phase 0, so the next key press in onKey shuffles a new deck through
        // doAction.
        this.restart();
    }

    private boolean checkGameOver() {
        // Only ranked play ends here: when the human holds chips and is the last seat left, or
        // when the human has none.
        if (this.ranked && ((this.activeCount == 1 && this.seats[GameScreen.playerSlot].hasChips()) || !this.seats[GameScreen.playerSlot].hasChips())) {
            int n = 1;
            int n2 = 0;
            long n3 = 0L;
            // Last seat standing: position 1 and payout roundScores[0].
            if (this.activeCount == 1 && this.seats[GameScreen.playerSlot].hasChips()) {
                n = 1;
                n2 = this.activeCount;
                n3 = this.roundScores[n2 - 1];
            }
            else if (this.activeCount > 0) {
                // Human out: the seats out share positions activeCount + 1 to initialCount and
                // split their payouts. initialCount 6 and activeCount 3 give n 3, position 4 and
                // (roundScores[3] + roundScores[4] + roundScores[5]) / 3. With activeCount 0
                // neither branch runs, so the payout is 0.
                n = this.initialCount - this.activeCount;
                n2 = this.activeCount + 1;
                for (int i = this.initialCount; i > this.activeCount; --i) {
                    n3 += this.roundScores[i - 1];
                }
                if (n > 1) {
                    n3 /= n;
                }
            }
            SaveData.addCoins(n3);
            // The tie count and string 44 are appended only when several seats share the position
            // and the payout is positive.
            String s = '|' + ((n > 1 && n3 > 0L) ? (String.valueOf(n) + StringTable.getString(44)) : "");
            String string = StringTable.getString(45);
            // Positions 1 to 5 pick strings 46 to 50; any other value keeps string 45.
            switch (n2) {
                case 1: {
                    string = StringTable.getString(46);
                    break;
                }
                case 2: {
                    string = StringTable.getString(47);
                    break;
                }
                case 3: {
                    string = StringTable.getString(48);
                    break;
                }
                case 4: {
                    string = StringTable.getString(49);
                    break;
                }
                case 5: {
                    string = StringTable.getString(50);
                    break;
                }
            }
            // As elsewhere, only language 1 appends "$" to the amount.
            if (Images.language != 1) {
                MessagePopup.instance.ask(StringTable.getString(51) + string + StringTable.getString(52) + n3 + ". " + s, StringTable.getString(9), null, -1L);
            }
            else {
                MessagePopup.instance.ask(StringTable.getString(51) + string + StringTable.getString(52) + n3 + "$. " + s, StringTable.getString(9), null, -1L);
            }
            this.endGame();
            return true;
        }
        return false;
    }

    private void distributeWinnings(final int n, long n2) {
        int n3 = 0;
        // n3 counts the hands sharing rank n; with none, the whole amount passes on to the next
        // rank.
        for (int i = 0; i < 6; ++i) {
            if (this.seats[i].place == n) {
                ++n3;
            }
        }
        if (n3 > 0) {
            // Tied hands split what is left of the pot evenly. Each share is reduced by the hand's
            // shortfall and never goes below 0. Division remainders and the amounts held back stay
            // in n2 and pass to the next rank. Example: with a pot of 700, a lone winner with
            // shortfall 400 takes 300, and 400 moves on to rank 1.
            final long n4 = n2 / n3;
            for (int j = 0; j < 6; ++j) {
                if (this.seats[j].place == n) {
                	long n5;
                    if ((n5 = n4 - this.seats[j].shortfall) < 0L) {
                        n5 = 0L;
                    }
                    final PokerHand pokerHand;
                    (pokerHand = this.seats[j]).chips += n5;
                    n2 -= n5;
                }
            }
        }
        // Recursion stops once nothing is left, or after rank 5, the highest rank rankHands can
        // assign.
        if (n2 > 0L && n < 5) {
            this.distributeWinnings(n + 1, n2);
        }
    }

    /**
     * Reactivates the canvas, then pays out: a lone remaining hand takes the whole pot at place 0
     * without ranking; otherwise hands are ranked and the pot is split from rank 0 down. The
     * results are painted last.
     */
    private void finishRound() {
        ((BaseCanvas)GameCanvas.instance).active = true;
        MessagePopup.instance.hide();
        int countOccupied;
        if ((countOccupied = this.countOccupied()) == 1) {
            for (int i = 0; i < 6; ++i) {
                if (this.seats[i].isActive()) {
                    final PokerHand pokerHand;
                    (pokerHand = this.seats[i]).chips += this.pot;
                    this.seats[i].place = 0;
                    break;
                }
            }
        }
        else {
            this.rankHands();
            this.distributeWinnings(0, this.pot);
        }
        this.paintResults(this.bufferGraphics);
    }

    /**
     * Scans the five seats after n in order, then n itself, returning -1 when no hand is active:
     * from 4 it checks 5, 0, 1, 2, 3, 4. An n of -1 starts at seat 0.
     */
    private int nextActiveSeat(final int n) {
        for (int i = 1; i < 7; ++i) {
            final int n2;
            if (this.seats[n2 = (i + n) % 6].isActive()) {
                return n2;
            }
        }
        return -1;
    }

    /**
     * Same scan order as nextActiveSeat, but it accepts any seat that is not out.
     */
    private int nextLiveSeat(final int n) {
        for (int i = 1; i < 7; ++i) {
            final int n2;
            if (!this.seats[n2 = (i + n) % 6].isOpen()) {
                return n2;
            }
        }
        return -1;
    }

    /**
     * Counts hands still in play (isActive), unlike countLive, which counts every seat that is not
     * open.
     */
    private int countOccupied() {
        int n = 0;
        for (int i = 0; i < 6; ++i) {
            if (this.seats[i].isActive()) {
                ++n;
            }
        }
        return n;
    }

    private int countLive() {
        int n = 0;
        for (int i = 0; i < 6; ++i) {
            if (!this.seats[i].isOpen()) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Scores the seven cards of each active hand, with dealing set only during the loop, then
     * ranks them.
     */
    private void evaluateHands() {
        this.dealing = true;
        for (int i = 0; i < 6; ++i) {
            if (this.seats[i].isActive()) {
                this.seats[i].evaluateHand(0, 7);
            }
        }
        this.dealing = false;
        this.rankHands();
    }

    /**
     * Gives every active hand its place. The best hand gets 0, and hands that compare
     * equal share a rank. The next group takes the next number, so ranks run 0, 1, 2 with no gaps.
     * Inactive hands keep -1.
     */
    private void rankHands() {
        for (int i = 0; i < 6; ++i) {
            this.seats[i].place = -1;
        }
        int n = 0;
        // Each pass picks the strongest unplaced active hand, then gives its place to every
        // unplaced hand comparing equal to it. Example A > B = C > D: A gets 0, B and C 1, D 2. n
        // counts placed hands, ending the loop once all six have one.
        for (int j = 0; j < 6 && n < 6; ++j) {
            int n2 = -1;
            for (int k = 0; k < 6; ++k) {
                if (this.seats[k].isActive() && this.seats[k].place == -1 && (n2 == -1 || this.seats[k].compareHands(this.seats[n2]) > 0)) {
                    n2 = k;
                }
            }
            if (n2 == -1) {
                return;
            }
            for (int l = 0; l < 6; ++l) {
                if (this.seats[l].isActive() && this.seats[l].place == -1 && this.seats[l].compareHands(this.seats[n2]) == 0) {
                    this.seats[l].place = j;
                    ++n;
                }
            }
        }
    }

    private void updateTurn() {
        final int countOccupied = this.countOccupied();
        // currentSeat is advanced first, so the limits below belong to the seat that now acts.
        this.currentSeat = nextActiveSeat(this.currentSeat);
        final long n = this.spent - this.seats[this.currentSeat].roundBet;
        // Both limits start at the balance left after paying what this hand owes (spent minus its
        // roundBet). minBet is then capped at initialStake before stage 6 and at twice that from
        // stage 6 on. For example, an initialStake of 100 caps it at 100, and later at 200.
        this.minBet = this.maxBet = this.seats[this.currentSeat].chips - n; 
        if(stage < 6){ //pre-flop or flop
        	if(minBet > initialStake)
        		minBet = initialStake;
        }
        else if (minBet > (initialStake<<1))
        	minBet = initialStake<<1;
        // Mode 'L' fixes the raise at minBet; mode 'P' caps maxBet at the pot minus what the seat
        // owes, so pot 500 and 100 owed cap it at 400.
        if (this.mode == 'L') {
            this.maxBet = this.minBet;
        }
        else if (this.mode == 'P') {
            final long n2 = this.pot - n;
            if (this.maxBet > n2) {
                this.maxBet = n2;
            }
        }
        // With one hand left the round and the hand end at once; with none the table restarts.
        if (countOccupied == 1) {
            this.settleRound();
            this.finishRound();
            return;
        }
        if (countOccupied < 1) {
            this.restart();
            return;
        }
        // Example: four active hands, a raise sets streak 0 and three passive actions raise it to
        // 3, closing the round. At stage 7 the hand ends; otherwise the next cards are dealt and
        // the turn passes again.
        if (this.streak >= countOccupied - 1) {
            this.settleRound();
            if (this.stage == 7) {
                this.finishRound();
            }
            else {
                this.advanceStage();
                this.updateTurn();
            }
        }
        else {
            this.moveMenuTo(slotFor(this.currentSeat));
            if (this.isHumanTurn()) {
                // The human is played automatically while hints are on for the first two moves of
                // stage 2, and whenever the human is all in.
                if ((this.stage == 2 && this.moveCount <= 1 && SaveData.hintsOn) || this.seats[GameScreen.playerSlot].isAllIn()) {
                    this.chooseAutoAction();
                }
                else {
                    if (SaveData.soundOn) {
                        GameCanvas.instance.playSound(2);
                    }
                    // Otherwise options are built and keys cleared; the turn then waits for onKey.
                    this.buildOptions();
                    ((BaseCanvas)GameCanvas.instance).clearKeys();
                    this.repaint();
                }
            }
            else {
                this.chooseAutoAction();
            }
        }
    }

    /**
     * First active seat after the dealer; it opens each betting round and the reveal in
     * paintResults.
     */
    private int firstToAct() {
        return this.nextActiveSeat(this.dealerSeat);
    }

    private boolean isHumanTurn() {
        return this.humanInHand() && this.currentSeat == GameScreen.playerSlot;
    }

    /**
     * Each call uses one of the 17 codes; a read past them throws, which onItem's catch turns into
     * endGame.
     */
    private char nextDealCode() {
        return this.dealCodes[this.dealIndex++];
    }

    /**
     * Pot text at headerPositions for the current view, with alignment 2 in views 1 to 3 and 0
     * otherwise.
     */
    private void paintStats(final Graphics graphics) {
        final int x = this.headerPositions[this.viewState << 1];
        final int y = this.headerPositions[(this.viewState << 1) + 1];
        int n = 0;
        if (this.isSpecialState()) {
            n = 2;
        }
        GameCanvas.instance.titleFont.drawAlignedString(graphics, StringTable.getString(53) + this.pot, x, y, 1, 0, n, 43520);
        // The human's shortfall from settleRound is shown only when positive.
        if (this.humanInHand() && this.seats[GameScreen.playerSlot].shortfall > 0L) {
            GameCanvas.instance.titleFont.drawAlignedString(graphics, StringTable.getString(54) + this.seats[GameScreen.playerSlot].shortfall, x, y + 12, 1, 0, n, 43520);
        }
    }

    /**
     * From stage 3 on it shows stage - 2 board cards, 3 at stage 5 and 5 at stage 7. Screens up to
     * 130 wide use small cards 12 pixels apart, others large cards 16 apart.
     */
    private void paintBoard(final Graphics graphics) {
        if (this.stage >= 3) {
            int x = this.rankPositions[this.viewState << 1];
            final int y = this.rankPositions[(this.viewState << 1) + 1];
            for (int i = 0; i < this.stage - 2; ++i) {
                if (WPT.screenWidth <= 130) {
                    this.board[i].drawSmall(graphics, x, y, 16777215);
                    x += 12;
                }
                else {
                    this.board[i].drawLarge(graphics, x, y, 16777215);
                    x += 16;
                }
            }
        }
    }

    private static boolean hasPlayerSlot() {
        return playerSlot > -1;
    }

    /**
     * The range check comes first, so seats is never indexed with -1.
     */
    private boolean humanInHand() {
        return playerSlot > -1 && this.seats[GameScreen.playerSlot].isActive();
    }

    /**
     * Makes this screen the canvas's current screen once seating is done.
     */
    private void registerListener() {
        ((BaseCanvas)GameCanvas.instance).setScreen(this);
    }
    
    private void endGame() {
        WPT.playing = false;
        // Only a started game has a queue: the table is shown in phase 0 for a moment and the
        // queue is halted.
        if (this.deckManager != null) {
            super.state = 0;
            this.phase = 0;
            this.repaintDelayed(1000);
            this.deckManager.halt();
        }
        this.resetRound();
        this.activeCount = 0;
        this.dealerSeat = 0;
        GameScreen.playerSlot = -1;
        super.state = 0;
        // Runs after the reset, so when the count is spent the trial message screen replaces the
        // table.
        checkTrialExpired();
    }
    
    /**
     * Clears per-hand state but keeps activeCount, dealerSeat and playerSlot, which endGame
     * clears.
     */
    private void resetRound() {
        this.phase = 0;
        this.pot = 0L;
        this.spent = 0L;
        this.viewState = 0;
        this.pendingPlayer = -1;
        // The table snaps to view 0's origin without a slide.
        this.offsetX = this.originPositions[0];
        this.offsetY = this.originPositions[1];
        this.animating = false;
        this.moveCount = 0;
        this.streak = -1;
        this.currentSeat = 0;
        this.stage = 0;
        this.dealIndex = 0;
        for (int i = 0; i < this.board.length; ++i) {
            this.board[i].clear();
        }
        for (int j = 0; j < 6; ++j) {
            this.seats[j].resetState();
        }
        this.clearOptions();
    }
    
    /**
     * Each call uses one from SaveData.mode. At zero or below, it switches to the trial message
     * screen and returns true. Both restart and endGame call it.
     */
    private static boolean checkTrialExpired(){
    	SaveData.mode--;
    	if (SaveData.mode <= 0){			
			WPT.playing = false;
			GameCanvas.instance.messageScreen.setText("Trial Version", TrialEndScreen.trialMessage);
			MessageScreen.showBuy = true;
			MessageScreen.inGame = true;
			((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.messageScreen);
			return true;
    	}
    	return false;
    }

    private void moveMenuTo(final int viewState) {
        // animating keeps bars, panels and cards out of the frames drawn during the slide.
        this.animating = true;
        this.viewState = viewState;
        final int n = this.originPositions[this.viewState << 1];
        final int n2 = this.originPositions[(this.viewState << 1) + 1];
        // With vibrationOn the offsets jump straight to the target; otherwise they move 20 pixels
        // per frame on each axis. From 0 to -176 that is eight frames down to -160, then -180 is
        // clamped to -176.
        if (SaveData.vibrationOn) {
            this.offsetX = n;
            this.offsetY = n2;
        }
        else {
            while (true) {
                if (this.offsetX != n) {
                    if (this.offsetX > n) {
                        if ((this.offsetX -= 20) < n) {
                            this.offsetX = n;
                        }
                    }
                    else if (this.offsetX < n && (this.offsetX += 20) > n) {
                        this.offsetX = n;
                    }
                }
                if (this.offsetY != n2) {
                    if (this.offsetY > n2) {
                        if ((this.offsetY -= 20) < n2) {
                            this.offsetY = n2;
                        }
                    }
                    else if (this.offsetY < n2 && (this.offsetY += 20) > n2) {
                        this.offsetY = n2;
                    }
                }
                if (this.offsetX == n && this.offsetY == n2) {
                    break;
                }
                this.repaintDelayed(40);
            }
        }
        this.animating = false;
        this.repaint();
    }

    private void addOption(final int n) {
        this.addOptionFlag(n, true);
    }

    /**
     * Appends without a bounds check; buildOptions adds at most three entries, within the four
     * slots.
     */
    private void addOptionFlag(final int n, final boolean b) {
        this.optionEnabled[this.optionCount] = b;
        this.optionCodes[this.optionCount++] = n;
    }

    /**
     * Codes become -1, so findBestOption returns -1 and hasOptions is false until options are
     * built again.
     */
    private void clearOptions() {
        for (int i = 0; i < this.optionCodes.length; ++i) {
            this.optionCodes[i] = -1;
        }
        this.optionCount = 0;
    }

    private boolean hasOptions() {
        return this.optionCount != 0;
    }

    private void paintActivePanel(final Graphics graphics, final int x, final int y, final int w, final int h) {
        drawPanel(graphics, x, y, w, h, 16766977, 16646059, 14388992);
    }

    /**
     * Bevelled box: fill, light lines one pixel inside the top and left, shade lines one pixel
     * inside the bottom and right, then an outline. The clip is one pixel larger than w and h
     * because drawRect covers x to x + w.
     */
    private static void drawPanel(final Graphics graphics, final int x, final int y, final int w, final int h, final int fill, final int light, final int shade) {
        graphics.setClip(x, y, w + 1, h + 1);
        graphics.setColor(fill);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(light);
        graphics.drawLine(x, y + 1, x + w, y + 1);
        graphics.drawLine(x + 1, y, x + 1, y + h);
        graphics.setColor(shade);
        graphics.drawLine(x, y + h - 1, x + w, y + h - 1);
        graphics.drawLine(x + w - 1, y, x + w - 1, y + h);
        graphics.setColor(0);
        graphics.drawRect(x, y, w, h);
    }

    /**
     * Only on the human's turn in view 0: one 12-pixel row per option from y 157 + menuOffset,
     * numbered from '1', with disabled rows in other colours.
     */
    private void paintOptions(final Graphics graphics) {
        if (this.isHumanTurn() && this.viewState == 0) {
            int n = 157 + this.menuOffset;
            for (int i = 0; i < this.optionCount; ++i) {
                if (this.optionEnabled[i]) {
                    this.paintActivePanel(graphics, 0, n, this.labelWidth + 23, 12);
                }
                else {
                    drawPanel(graphics, 0, n, this.labelWidth + 23, 12, 12303291, 16645629, 9474192);
                }
                GameCanvas.instance.panelFont.drawChar(graphics, (char)(i + 49), 5, n + 3);
                GameCanvas.instance.panelFont.drawChar(graphics, '.', 12, n + 3);
                GameCanvas.instance.panelFont.drawString(graphics, this.labels[this.optionCodes[i]], 17, n + 3, 1);
                n += 12;
            }
        }
    }

    /**
     * Picks a target option code from the hand's rank (a lower place is better) and chance,
     * then plays the highest enabled option not above that target. Raises go out at minBet. The
     * random raise targets apply only while fewer than three raises have been made.
     */
    private void chooseAutoAction() {
        int lastAction = 4;
        final long n = this.spent - this.seats[this.currentSeat].roundBet;
        // Java's % keeps the sign of nextInt(), so "% 2 == 0" holds for about half the values and
        // "!= 0" covers both 1 and -1.
        if (this.seats[this.currentSeat].place < 2 && this.random.nextInt() % 2 == 0 && this.moveCount < 3) {
            lastAction = 6;
        }
        else if (this.seats[this.currentSeat].place < 3 && this.random.nextInt() % 2 != 0 && this.moveCount < 3) {
            lastAction = 5;
        }
        else if (this.random.nextInt() % (6 - this.seats[this.currentSeat].place) != 0) {
            lastAction = 4;
        }
        else if (n > 0L && this.moveCount > 0 && !this.seats[this.currentSeat].isAllIn()) {
            lastAction = 2;
        }
        this.buildOptions();
        // findBestOption returns -1 when no option is built, as at stages other than 2 and 5 to 7;
        // the switch then leaves stake unchanged.
        final int bestOption = this.findBestOption(lastAction);
        this.clearOptions();
        switch (bestOption) {
            // The amounts mirror the human's choices in onKey, except that raises go out at minBet
            // without the panel.
            case 0: {
                this.stake = this.halfStake;
                break;
            }
            case 1: {
                this.stake = this.initialStake - this.halfStake;
                break;
            }
            case 2:
            case 3:
            case 4: {
                this.stake = 0L;
                break;
            }
            case 5:
            case 6: {
                this.stake = this.minBet;
                break;
            }
        }
        this.sendAction(bestOption, this.stake);
    }

    /**
     * Returns the highest enabled code not above n: options 4, 6 (disabled) and 2 with n 6 give 4.
     * Targets from chooseAutoAction never exceed 6, so option 7 is never picked.
     */
    private int findBestOption(final int n) {
        int n2 = -1;
        for (int i = 0; i < this.optionCount; ++i) {
            if (this.optionEnabled[i] && this.optionCodes[i] > n2 && this.optionCodes[i] <= n) {
                n2 = this.optionCodes[i];
            }
        }
        return n2;
    }

    private void addDefaultOptions() {
        final long n = this.spent - this.seats[this.currentSeat].roundBet;
        // The first move of a round offers 3, then 5, enabled only when the hand has more than it
        // owes and some other active hand is not all in.
        if (this.moveCount == 0) {
            this.addOption(3);
            if (this.seats[this.currentSeat].chips > n && !this.othersFinished()) {
                this.addOption(5);
            }
            else {
                this.addOptionFlag(5, false);
            }
        }
        if (this.moveCount > 0) {
            // Later moves offer 3 once to pendingPlayer and 4 to the others; 6 also needs fewer
            // than four moves, so at moveCount 4 it shows disabled.
            if (this.pendingPlayer == this.currentSeat) {
                this.addOption(3);
                this.pendingPlayer = -1;
            }
            else {
                this.addOption(4);   
            }
       
            if (this.seats[this.currentSeat].chips > n && !this.othersFinished() && this.moveCount < 4) {
                this.addOption(6);
            }
            else {
                this.addOptionFlag(6, false);
            }
        }
        // Option 2 is always listed last.
        this.addOption(2);
    }

    /**
     * True when every other active hand is all in, or there is none; raise options are then
     * disabled.
     */
    private boolean othersFinished() {
        for (int i = 0; i < 6; ++i) {
            if (this.seats[i].isActive() && i != this.currentSeat && !this.seats[i].isAllIn()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stage 2's first two moves offer only option 0 or 1 plus option 7; later moves and stages 5
     * to 7 use addDefaultOptions; any other stage leaves the list empty.
     */
    private void buildOptions() {
        this.clearOptions();
        switch (this.stage) {
            case 2: { //preflop
                if (this.moveCount == 0) {
                    this.addOption(0);
                    this.addOption(7);
                    break;
                }
                if (this.moveCount == 1) {
                    this.addOption(1);
                    this.addOption(7);
                    break;
                }
                this.addDefaultOptions();
                break;
            }
            case 5: //flop
            case 6: //turn
            case 7: { //river
                this.addDefaultOptions();
                break;
            }
        }
    }
}
