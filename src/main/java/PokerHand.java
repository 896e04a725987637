/*
 * Keeps the state of one poker hand: chips and status from Checkpoint, up to seven cards, the best
 * five kept cards and an animated bar that shows a title and the chip count. evaluateHand tries
 * the hand categories from strongest to weakest. Each check sets handRank (1 is strongest, 13 is
 * high card), adds category weights to score and sets candidate.rank, and it rebuilds kept while
 * GameScreen.instance.dealing is set. compareHands then orders hands by handRank, then score, then
 * tieBreak. resetState clears the cards and per-round counters before addCard fills the hand
 * again.
 */
import javax.microedition.lcdui.Graphics;

public final class PokerHand extends Checkpoint {
    /**
     * Ace-to-five with the ace as 1; it is matched as the lowest straight.
     */
    public int[] lowStraight;
    /**
     * Weight within a category. Bit-weight sums use (1 << rank) * 16 with the ace as 1 << 14, so
     * each rank outweighs all lower ranks combined.
     */
    public int score;
    /**
     * Kicker weights added by evaluateHand; compareHands looks at them only when score ties.
     */
    public int tieBreak;
    /**
     * Hand category from 1 (strongest) to 13 (high card); compareHands treats a smaller value as
     * better.
     */
    public int handRank;
    /**
     * Ten through king plus the ace, the highest straight.
     */
    public int[] highStraight;

    /**
     * Zero or negative chips count as all-in; hasChips returns the exact opposite.
     */
    public final boolean isAllIn()
    {
        if (super.chips <= 0L) {
            return true;
        }
        return false;
    }

    public final boolean hasChips()
    {
        if (super.chips > 0L) {
            return true;
        }
        return false;
    }

    public int place;
    /**
     * Static, so one width is shared by the bars of all instances.
     */
    public static int barWidth;
    public long roundPaid;
    public long roundBet;
    public long shortfall;
    public int bets;
    public String title;
    /**
     * Seven slots filled in order by addCard; every check stops scanning at the first slot whose
     * cardId is -1.
     */
    public Card[] hand;
    public int handSize;
    public Card[] kept;
    public int keptSize;
    /**
     * Current animated bar height; drawBar draws text only when it is 20.
     */
    public int barHeight;
    public String caption;
    /**
     * Receives the defining rank of the most recently evaluated hand.
     */
    public Card candidate;
    public long startChips;
    public int lastAction;

    public PokerHand() {
        lowStraight = new int[]{1, 2, 3, 4, 5};
        highStraight = new int[]{10, 11, 12, 13, 1};
        title = "";
        hand = new Card[7];
        for (int i = 0; i < hand.length; i++)
            hand[i] = new Card();

        kept = new Card[5];
        for (int j = 0; j < kept.length; j++)
            kept[j] = new Card();

        candidate = new Card();
        resetState();
    }

    /**
     * Draws one animation frame clipped to the bar's full 20-row area. The table is repainted
     * first so a shrinking bar leaves no trace, then the bar is drawn, then a timed repaint of the
     * same region is requested and keys are processed.
     */
    private void drawFrame(int x, int y, int delay) {
        Graphics g = GameScreen.instance.bufferGraphics;
        g.setClip(x, y + 1, barWidth + 1, 20);
        GameScreen.instance.paintTable(g, GameScreen.instance.offsetX, GameScreen.instance.offsetY);
        drawBar(g, x, y, true);
        ((BaseCanvas) GameCanvas.instance).repaintRegionTimed(delay, x, y + 1, barWidth + 1, 20);
        ((BaseCanvas) GameCanvas.instance).processKeys();
    }

    public final void showMessage(String text, int x, int y) {
        // collapse the bar
        barHeight = 20;
        while (barHeight > 0) {
            drawFrame(x, y, 35);
            barHeight -= 5;
        }
        // expand the bar
        while (barHeight < 20) {
            drawFrame(x, y, 35);
            barHeight += 5;
        }
        // show the message
        int fullHeight = 20;
        barHeight = fullHeight;
        caption = text;
        drawFrame(x, y, 800);
        // Cleared right after the held frame so the following animation frames draw no text.
        caption = null;

        // collapse again
        barHeight -= 2;
        while (barHeight > 0) {
            drawFrame(x, y, 35);
            barHeight -= 5;
        }
        // expand back
        while (barHeight < fullHeight) {
            drawFrame(x, y, 35);
            barHeight += 5;
        }
        barHeight = fullHeight;
        caption = null;
        drawFrame(x, y, 0);
        GameScreen.instance.phase = 1;
    }

    public final void settle() {
        super.status = 'g';
        // Snapshots the chip count at the moment status becomes 'g'.
        startChips = super.chips;
    }

    public final void resetState() {
        clearCards();
        roundBet = 0L;
        roundPaid = 0L;
        handRank = 13;
        tieBreak = 0;
        score = 0;
        barHeight = 20;
        place = -1;
        bets = 0;
        lastAction = -1;
        shortfall = 0L;
        // Only 'g' is turned back into 's'; any other status is left unchanged.
        if (super.status == 'g')
            super.status = 's';
    }

    public final void drawBar(Graphics g, int x, int y, boolean active) {
        // Centring on y + 10 makes the bar shrink toward its middle; barHeight 10, for example,
        // gives top y + 5 and rows y + 6 to y + 15.
        int top = y + 10 - (barHeight >> 1);
        g.setClip(x, top + 1, barWidth + 1, barHeight);
        g.drawImage(GameScreen.instance.tileImage, x, top, 20);
        // The border is black when the hand is inactive, yellow for the highlighted bar and grey
        // otherwise.
        if (!isActive()) {
            g.setColor(0);
        } else if (active) {
            g.setColor(0xFFFF00);
        } else {
            g.setColor(0xAAAAAA);
        }
        g.drawRect(x, top + 1, barWidth, barHeight - 1);
        if (barHeight == 20) {
            // At full height a caption, when set, replaces the title and chip lines.
            if (caption != null) {
                GameCanvas.instance.captionFont.drawAlignedString(g, caption, x + (barWidth >> 1), top + 7 + 1, 1, 0, 1, 0);
                return;
            }
            GameCanvas.instance.lightFont.drawAlignedString(g, title, x + (barWidth >> 1), top + 3 + 1, 1, 0, 1, 0);
            GameCanvas.instance.lightFont.drawAlignedString(g, formatScore(), x + (barWidth >> 1), top + 12 + 1, 1, 0, 1, 0);
        }
    }

    /**
     * Abbreviates the chip count by dropping whole groups of three digits behind a K, M or B
     * suffix, then inserts commas every three digits while filling the buffer from its end. For
     * 12345678 (8 digits) K drops 3 digits, leaving 12345, so the result is "12,345K";
     * 1234567890123 becomes "1,234B". Dropped digits are truncated, not rounded.
     */
    private String formatScore() {
        String value = String.valueOf(super.chips);
        int digits = value.length();
        char[] buffer = new char[40];
        int pos = buffer.length;
        int leading = 0;
        if (digits > 12) {
            buffer[--pos] = 'B';
            leading = 9;
        } else if (digits > 9) {
            buffer[--pos] = 'M';
            leading = 6;
        } else if (digits > 6) {
            buffer[--pos] = 'K';
            leading = 3;
        }
        int end = digits - leading;
        for (int i = 0; i < end; i++) {
            if (i != 0 && i % 3 == 0)
                buffer[--pos] = ',';
            buffer[--pos] = value.charAt(end - 1 - i);
        }
        return new String(buffer, pos, buffer.length - pos);
    }

    public final void drawHand(Graphics g, int startX, int y, int backColor) {
        // Only the first two cards are drawn, 16px apart.
        int count = handSize < 2 ? handSize : 2;
        for (int i = 0; i < count; i++) {
            hand[i].drawLarge(g, startX, y, backColor);
            startX += 16;
        }
    }

    public final void drawCards(Graphics g, int startX, int y, int backColor) {
        int count = handSize < 2 ? handSize : 2;
        for (int i = 0; i < count; i++) {
            // Screens 130px wide or narrower use small cards at a 12px step.
            if (WPT.screenWidth <= 130) {
                hand[i].drawSmall(g, startX, y, backColor);
                startX += 12;
            } else {
                hand[i].drawLarge(g, startX, y, backColor);
                startX += 16;
            }
        }
    }

    public final void drawKept(Graphics g, int startX, int y, int backColor) {
        for (int i = 0; i < keptSize; i++) {
            if (WPT.screenWidth <= 130) {
                kept[i].drawSmall(g, startX, y, backColor);
                startX += 12;
            } else {
                kept[i].drawLarge(g, startX, y, backColor);
                startX += 16;
            }
        }
    }

    public final boolean isActive() {
        // Active only in state 'g' with lastAction other than 2. Otherwise drawBar uses a black
        // border.
        if (super.status == 'g' && lastAction != 2) {
            return true;
        }
        return false;
    }

    private void clearCards() {
        for (int i = 0; i < hand.length; i++)
            hand[i].clear();
        for (int j = 0; j < kept.length; j++)
            kept[j].clear();
        handSize = 0;
        keptSize = 0;
    }

    /**
     * Appends to hand. resetState has to run between hands, because an eighth call overruns the
     * seven-slot array.
     */
    public final void addCard(int cardId) {
        hand[handSize++].setCard(cardId);
    }

    /**
     * Ascending exchange sort of the first count entries, in place; the ace stays 1, so it sorts
     * lowest.
     */
    private static void sortInts(int[] values, int count) {
        if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                for (int j = i + 1; j < count; j++) {
                    if (values[i] > values[j]) {
                        int temp = values[i];
                        values[i] = values[j];
                        values[j] = temp;
                    }
                }
            }
        }
    }

    /**
     * The same sort on cards, but the ace is valued 14 so it sorts last.
     */
    private static void sortCards(Card[] cards, int count) {
        if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                for (int j = i + 1; j < count; j++) {
                    int vi = cards[i].rank == 1 ? 14 : cards[i].rank;
                    int vj = cards[j].rank == 1 ? 14 : cards[j].rank;
                    if (vi > vj) {
                        Card temp = cards[i];
                        cards[i] = cards[j];
                        cards[j] = temp;
                    }
                }
            }
        }
    }

    /**
     * Checks that the first five values of <code>required</code> all occur
     * among the first <code>listLen</code> entries of <code>list</code>.
     */
    private static boolean containsAll(int[] list, int listLen, int[] required) {
        for (int i = 0; i < 5; i++) {
            boolean found = false;
            for (int j = 0; j < listLen; j++) {
                if (required[i] == list[j]) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1 for a high straight, 3 for a mid straight, 2 for a low
     * straight, 0 otherwise.
     */
    private int classifyRun(int[] values, int count) {
        // Sorts values in place, removes duplicates and looks for the highest straight. On success
        // the first five entries of values are overwritten with the run in order, so values[4] is
        // the run's top card: the ace for the high straight and 5 for the wheel.
        if (count < 5) {
            return 0;
        }
        int[] unique = new int[count];
        sortInts(values, count);
        int u = 0;
        // In-place compaction keeps the last copy of each value. u never passes i, so unread
        // entries are not overwritten, and the final element always survives.
        for (int i = 0; i < count - 1; i++) {
            int dupes = 0;
            for (int j = i + 1; j < count; j++) {
                if (values[i] == values[j]) {
                    dupes++;
                }
            }
            if (dupes == 0) {
                values[u++] = values[i];
            }
        }
        values[u++] = values[count - 1];
        if (containsAll(values, u, highStraight)) {
            System.arraycopy(highStraight, 0, values, 0, 5);
            return 1;
        }
        int matches = 0;
        int mid = 0;
        // Tries each start from 2 to 9, reusing unique as scratch; values is sorted, so the last
        // match is the highest run. For example, {1,5,6,7,8,9,9} dedups to {1,5,6,7,8,9}, only
        // start 5 matches, and values becomes 5 to 9.
        for (int i = 0; i < u; i++) {
            if (values[i] >= 2 && values[i] <= 9) {
                for (int j = 0; j < 5; j++) {
                    unique[j] = values[i] + j;
                }
                if (containsAll(values, u, unique)) {
                    matches++;
                    mid = values[i];
                }
            }
        }
        if (matches != 0) {
            for (int j = 0; j < 5; j++) {
                values[j] = mid + j;
            }
            return 3;
        }
        // The wheel counts only when no higher run starts from 2.
        if (containsAll(values, u, lowStraight)) {
            System.arraycopy(lowStraight, 0, values, 0, 5);
            return 2;
        }
        return 0;
    }

    /**
     * Scans hand from start, stops at an empty slot, and appends the first card of the given rank.
     * keepMatching also requires the suit, and keepValue appends every card of the rank until five
     * are kept.
     */
    private void keepFirst(int start, int end, int rank) {
        for (int i = start; i < end; i++) {
            if (hand[i].cardId == -1) {
                return;
            }
            if (hand[i].rank == rank) {
                kept[keptSize++].setCard(hand[i].cardId);
                return;
            }
        }
    }

    private void keepMatching(int start, int end, int rank, int suit) {
        for (int i = start; i < end; i++) {
            if (hand[i].cardId == -1) {
                return;
            }
            if (hand[i].rank == rank && hand[i].suit == suit) {
                kept[keptSize++].setCard(hand[i].cardId);
                return;
            }
        }
    }

    private void keepValue(int start, int end, int rank) {
        for (int i = start; i < end; i++) {
            if (hand[i].cardId == -1) {
                return;
            }
            if (hand[i].rank == rank) {
                kept[keptSize++].setCard(hand[i].cardId);
            }
            if (keptSize >= 5) {
                return;
            }
        }
    }

    private boolean checkStraightFlush(int start, int end) {
        int count = end - start;
        if (count < 5) {
            return false;
        }
        int[] counts = new int[7];
        int suit = 0;
        // Suits are used as 1 to 4, indexing counts[suit - 1], and the first suit with five or
        // more cards is chosen.
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            counts[hand[i].suit - 1]++;
        }
        for (int i = 0; i < 4; i++) {
            if (counts[i] >= 5) {
                suit = i + 1;
                break;
            }
        }
        if (suit == 0) {
            return false;
        }
        int[] ranks = new int[count];
        int n = 0;
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            if (hand[i].suit == suit) {
                ranks[n++] = hand[i].rank;
            }
        }
        int kind = classifyRun(ranks, n);
        // The royal run maps to 1, any other run to 2 and the wheel to 3. Only other runs need a
        // score, their top rank times 10; suited 5 to 9 scores 90.
        if (kind == 1) {
            handRank = 1;
        } else if (kind == 2) {
            handRank = 3;
        } else if (kind == 3) {
            handRank = 2;
        }
        if (kind != 0) {
            candidate.rank = ranks[4];
            if (kind == 3) {
                score += candidate.rank * 10;
            }
            // While dealing, kept is replaced by the five suited cards of the run.
            if (GameScreen.instance.dealing) {
                keptSize = 0;
                keepMatching(start, end, ranks[0], suit);
                keepMatching(start, end, ranks[1], suit);
                keepMatching(start, end, ranks[2], suit);
                keepMatching(start, end, ranks[3], suit);
                keepMatching(start, end, ranks[4], suit);
            }
        }
        return kind != 0;
    }

    private boolean checkQuads(int start, int end) {
        if (end - start < 4) {
            return false;
        }
        int[] counts = new int[14];
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            counts[hand[i].rank]++;
        }
        // Aces are scanned first and score 14, so four kings score 13; the kicker is added later
        // by evaluateHand.
        for (int r = 1; r <= 13; r++) {
            if (counts[r] >= 4) {
                handRank = 4;
                if (r == 1) {
                    score += 14;
                } else {
                    score += r;
                }
                candidate.rank = r;
                if (GameScreen.instance.dealing) {
                    keptSize = 0;
                    keepValue(start, end, r);
                }
                return true;
            }
        }
        return false;
    }

    private boolean checkFullHouse(int start, int end) {
        int count = end - start;
        if (count < 5) {
            return false;
        }
        int[] counts = new int[14];
        int trips = 0;
        int pairs = 0;
        int bestTrip = 0;
        int bestPair = 0;
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            counts[hand[i].rank]++;
        }
        for (int r = 1; r <= 13; r++) {
            if (counts[r] >= 3) {
                trips++;
                // Ranks are scanned upward, so the highest trip and pair are kept. The exception
                // is an ace, which is scanned first and is never replaced. Of two trips, the
                // lower one serves as the pair.
                if (bestTrip == 1) {
                    bestPair = r;
                } else {
                    if (bestTrip != 0) {
                        bestPair = bestTrip;
                    }
                    bestTrip = r;
                }
            } else if (counts[r] >= 2) {
                pairs++;
                if (bestPair != 1) {
                    bestPair = r;
                }
            }
        }
        // Needs at least one trip plus a second trip or a pair. The score is the trip rank times
        // 16 plus the pair rank, with the ace as 14: KKK-99 gives 208 + 9 = 217 and AAA-KK gives
        // 224 + 13 = 237.
        if (trips != 0 && (trips >= 2 || pairs != 0)) {
            handRank = 5;
            if (bestTrip == 1) {
                score += 224;
                score += bestPair;
            } else {
                score += bestTrip << 4;
                if (bestPair == 1) {
                    score += 14;
                } else {
                    score += bestPair;
                }
            }
            candidate.rank = bestTrip;
            if (GameScreen.instance.dealing) {
                keptSize = 0;
                // keepValue stops at five, so a second trip used as the pair contributes only two
                // cards.
                keepValue(start, end, bestTrip);
                keepValue(start, end, bestPair);
            }
            return true;
        }
        return false;
    }

    private boolean checkFlush(int start, int end) {
        int count = end - start;
        if (count < 5) {
            return false;
        }
        int[] counts = new int[7];
        int suit = 0;
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            counts[hand[i].suit - 1]++;
        }
        for (int i = 0; i < 4; i++) {
            if (counts[i] >= 5) {
                suit = i + 1;
                break;
            }
        }
        if (suit == 0) {
            return false;
        }
        int[] ranks = new int[count];
        int n = 0;
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            if (hand[i].suit == suit) {
                ranks[n++] = hand[i].rank;
            }
        }
        // After the ascending sort an ace sits at ranks[0], and the loop adds the weights of the
        // four highest raw ranks. With an ace these are the four highest non-aces, so the total
        // still covers five cards; K, J, 9, 7, 4 gives (8192 + 2048 + 512 + 128 + 16) * 16.
        sortInts(ranks, n);
        handRank = 6;
        int taken = 0;
        for (int i = n - 1; i >= 0; i--) {
            score += (1 << ranks[i]) * 16;
            taken++;
            if (taken >= 4) {
                break;
            }
        }
        // 262144 is (1 << 14) * 16, the ace counted as rank 14. Without an ace, the fifth-highest
        // rank's weight is added.
        if (ranks[0] == 1) {
            score += 262144;
            candidate.rank = 1;
        } else {
            score += (1 << ranks[n - 5]) * 16;
            candidate.rank = ranks[n - 1];
        }
        if (GameScreen.instance.dealing) {
            keptSize = 0;
            // The five highest suited cards: the ace first, when there is one.
            if (ranks[0] == 1) {
                keepMatching(start, end, 1, suit);
            }
            // Walks down from the highest suited rank. With an ace already kept, it stops after
            // four more cards, before reaching index 0.
            for (int i = n - 1; keptSize < 5; i--) {
                keepMatching(start, end, ranks[i], suit);
            }
            // Orders kept ascending with the ace last.
            sortCards(kept, 5);
        }
        return true;
    }

    private boolean checkStraight(int start, int end) {
        int count = end - start;
        if (count < 5) {
            return false;
        }
        int[] ranks = new int[count];
        // Entries that are never filled stay 0. No straight contains 0, and runs start only at 2
        // or higher.
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            ranks[i - start] = hand[i].rank;
        }
        int kind = classifyRun(ranks, count);
        // High straight is 7, other runs 8 and the wheel 9; runs other than the high straight and
        // the wheel score their top rank times 10.
        if (kind == 1) {
            handRank = 7;
        } else if (kind == 2) {
            handRank = 9;
        } else if (kind == 3) {
            handRank = 8;
        }
        if (kind == 3) {
            score += ranks[4] * 10;
            candidate.rank = ranks[4];
        } else {
            // For the high straight ranks[0] is 10, and for the wheel it is 1.
            candidate.rank = ranks[0];
        }
        if (kind != 0 && GameScreen.instance.dealing) {
            keptSize = 0;
            // keepFirst takes one card of each run rank, whatever its suit.
            keepFirst(start, end, ranks[0]);
            keepFirst(start, end, ranks[1]);
            keepFirst(start, end, ranks[2]);
            keepFirst(start, end, ranks[3]);
            keepFirst(start, end, ranks[4]);
        }
        return kind != 0;
    }

    private boolean checkPairs(int start, int end) {
        int[] counts = new int[14];
        int trips = 0;
        int pairs = 0;
        int[] top = new int[4];
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            counts[hand[i].rank]++;
        }
        // Pairs fill top in ascending rank order, so top[0] is the lowest pair (aces when paired)
        // and top[pairs - 1] the highest. A third pair in seven cards is left out of the score.
        for (int r = 1; r <= 13; r++) {
            if (counts[r] >= 3) {
                top[0] = r;
                trips++;
            } else if (counts[r] >= 2) {
                top[pairs] = r;
                pairs++;
            }
        }
        if (trips != 0 || pairs != 0) {
            if (trips != 0) {
                handRank = 10;
                // Trips and a single pair score 100 per rank with the ace as 1400, so a pair of
                // sevens scores 700.
                if (top[0] == 1) {
                    score += 1400;
                } else {
                    score += top[0] * 100;
                }
                candidate.rank = top[0];
            } else if (pairs == 1) {
                handRank = 12;
                if (top[0] == 1) {
                    score += 1400;
                } else {
                    score += top[0] * 100;
                }
                candidate.rank = top[0];
            } else if (pairs >= 2) {
                handRank = 11;
                if (top[0] == 1) {
                    score += 262144;
                    score += (1 << top[pairs - 1]) * 16;
                    candidate.rank = top[0];
                } else {
                    score += (1 << top[pairs - 2]) * 16;
                    score += (1 << top[pairs - 1]) * 16;
                    candidate.rank = top[pairs - 1];
                }
            }
            if (GameScreen.instance.dealing) {
                keptSize = 0;
                if (pairs >= 2) {
                    if (top[0] == 1) {
                        keepValue(start, end, top[0]);
                        keepValue(start, end, top[pairs - 1]);
                    } else {
                        keepValue(start, end, top[pairs - 1]);
                        keepValue(start, end, top[pairs - 2]);
                    }
                } else {
                    keepValue(start, end, top[0]);
                }
            }
            return true;
        }
        // With no pair, every card up to the first empty slot adds its bit weight, so score alone
        // decides between high-card hands; top[0] tracks the highest rank, with the ace beating
        // all others.
        handRank = 13;
        top[0] = 0;
        for (int i = start; i < end && hand[i].cardId != -1; i++) {
            if (hand[i].rank == 1) {
                score += 262144;
            } else {
                score += (1 << hand[i].rank) * 16;
            }
            if (hand[i].rank == 1) {
                top[0] = hand[i].rank;
            } else if (top[0] != 1 && top[0] < hand[i].rank) {
                top[0] = hand[i].rank;
            }
        }
        candidate.rank = top[0];
        if (GameScreen.instance.dealing) {
            keptSize = 0;
            keepValue(start, end, top[0]);
        }
        return true;
    }

    public final void evaluateHand(int start, int end) {
        // Resets the result, then the chain stops at the first category that matches; checkPairs
        // always returns true, so every call sets a category.
        handRank = 13;
        tieBreak = 0;
        score = 0;
        if (!checkStraightFlush(start, end) && !checkQuads(start, end) && !checkFullHouse(start, end) && !checkFlush(start, end) && !checkStraight(start, end)) {
            checkPairs(start, end);
        }
        // Fills kept up to five with kickers. A sorted copy of the first handSize cards is walked
        // from the highest (ace last) downward, and cards already kept are skipped by cardId;
        // sorting the copy leaves the order of hand unchanged.
        if (GameScreen.instance.dealing && keptSize < 5) {
            Card[] sorted = new Card[handSize];
            System.arraycopy(hand, 0, sorted, 0, handSize);
            sortCards(sorted, handSize);
            for (int i = handSize - 1; i >= 0; i--) {
                int id = sorted[i].cardId;
                for (int j = 0; j < keptSize; j++) {
                    if (id == kept[j].cardId) {
                        id = -1;
                        break;
                    }
                }
                if (id != -1) {
                    kept[keptSize].setCard(id);
                    // Kicker weights go into tieBreak except for high card, whose score already
                    // counts every card; tieBreak is therefore set only while dealing.
                    if (handRank != 13) {
                        if (kept[keptSize].rank == 1) {
                            tieBreak += 262144;
                        } else {
                            tieBreak += (1 << kept[keptSize].rank) * 16;
                        }
                    }
                    // Each kicker is marked with this tint.
                    kept[keptSize].tint = 0xBBBBFF;
                    keptSize++;
                    if (keptSize >= 5) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns 1 when this hand wins, -1 when it loses and 0 on a full tie. A smaller handRank wins
     * outright, so a flush (6) beats a straight (7); equal ranks compare score, then tieBreak.
     */
    public final int compareHands(PokerHand other) {
        if (handRank == other.handRank) {
            if (score > other.score) {
                return 1;
            } else if (score < other.score) {
                return -1;
            } else if (tieBreak > other.tieBreak) {
                return 1;
            } else if (tieBreak < other.tieBreak) {
                return -1;
            } else {
                return 0;
            }
        } else if (handRank < other.handRank) {
            return 1;
        } else {
            return -1;
        }
    }
}
