/*
 * Checks the pot split at a table of two by building a deal event with chosen cards and sending it
 * through the game's deck manager, so the hand plays the cards the test sets. Each hand is played
 * out by calling, and the chips are checked against the hands' result.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The pot split at a table of two, through the game's own deal event with chosen cards (seat 0 is
 * the computer's, seat 1 the player's): a tie gives each seat its stake back, and a short stack
 * that wins takes only what it covered.
 */
public class PotTest {
    /** Sends the deal event: two cards a seat from the dealer on, then the board. */
    private static void deal(int[] seat0, int[] seat1, int[] board) {
        GameScreen game = GameScreen.instance;
        // Twelve hole cards, two for each of six seats, followed by the five board cards.
        int[] codes = new int[17];
        // Seats other than 0 and 1 get unused cards counted up from 40, so no card is dealt twice:
        // 40 and 41 first, then 42 and 43.
        int spare = 40;
        for (int i = 0; i < 6; i++) {
            // Cards go out in seat order starting from the dealer, wrapping past seat 5 to 0.
            int seat = (game.dealerSeat + i) % 6;
            int[] hole = seat == 0 ? seat0 : seat == 1 ? seat1 : new int[]{spare++, spare++};
            codes[2 * i] = hole[0];
            codes[2 * i + 1] = hole[1];
        }
        System.arraycopy(board, 0, codes, 12, 5);
        char[] data = new char[20];
        for (int k = 0; k < 17; k++) {
            // The cards start at data index 3, each shifted by 33 into printable characters, so
            // card 0 is sent as '!'.
            data[k + 3] = (char) (codes[k] + 33);
        }
        game.deckManager.sendDeck(data);
    }

    @Test
    public void tiesSplitEvenlyAndAShortStackWinsOnlyWhatItCovered() {
        Game.toMainMenu();
        Game.cashGame(2);
        GameScreen game = GameScreen.instance;

        // a royal flush on the board: both hands tie
        game.random.setSeed(5);
        // The board is the ace and 10 to king of one suit, and both seats hold low hearts, so both
        // play the board and the stacks stay at 1500.
        deal(new int[]{14, 15}, new int[]{16, 17}, new int[]{0, 9, 10, 11, 12});
        Game.playToResults(g -> Game.option(g, 1));
        assertEquals(0, game.seats[0].place);
        assertEquals(0, game.seats[1].place);
        assertEquals(1500, game.seats[0].chips);
        assertEquals(1500, game.seats[1].chips);
        Game.press(Game.FIRE);
        Game.waitFor(() -> game.phase == 0 && MessagePopup.instance.visible);
        Game.idle();

        // seat 0 has 10 chips and three aces against the player's high card
        game.seats[0].chips = 10;
        game.random.setSeed(6);
        // Seat 0 holds two aces and the board a third, a three of a kind (rank 10). It had 10
        // chips in, so it wins only 10 from the player: 20 against 1490.
        deal(new int[]{13, 26}, new int[]{14, 28}, new int[]{39, 6, 21, 36, 51});
        Game.playToResults(g -> Game.option(g, 1));
        assertEquals(10, game.seats[0].handRank);
        assertEquals(20, game.seats[0].chips);
        assertEquals(1490, game.seats[1].chips);
    }
}
