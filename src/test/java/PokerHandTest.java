/*
 * Checks hand ranking on seven cards: the class number PokerHand.evaluateHand gives each kind of
 * hand, and compareHands between two hands of the same or different classes. Lower handRank
 * numbers are stronger: 1 is a royal flush, 3 the ace-to-five straight flush, 7 the ace-high
 * straight, 9 the ace-to-five straight and 13 high card. compareHands returns 1 when the receiver
 * wins, -1 when it loses and 0 on a tie. The MIDlet is started first because the hands rely on the
 * running game.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Hand ranking: PokerHand.evaluateHand and compareHands on seven cards, as the deal evaluates them. */
public class PokerHandTest {
    static final int S = 1, H = 2, D = 3, C = 4;

    @BeforeClass
    public static void launch() {
        Game.start();
        GameScreen.instance.dealing = true;
    }

    /** rank 1 (ace) .. 13 (king), suit 1..4, as Card.setCard decodes the index */
    static int card(int rank, int suit) {
        // Index 0 is the ace of suit 1 and each suit spans 13 indices: card(13, S) is 12 and
        // card(1, H) is 13.
        return (suit - 1) * 13 + rank - 1;
    }

    static PokerHand hand(int... cards) {
        PokerHand hand = new PokerHand();
        for (int i = 0; i < cards.length; i++) {
            hand.addCard(cards[i]);
        }
        // Evaluates all seven cards, from index 0, as the deal does for hole cards and board
        // together.
        hand.evaluateHand(0, 7);
        return hand;
    }

    @Test
    public void eachHandClassGetsItsRank() {
        assertEquals(1, hand(card(1, S), card(13, S), card(12, S), card(11, S), card(10, S), card(2, H), card(3, D)).handRank);
        assertEquals(2, hand(card(5, S), card(6, S), card(7, S), card(8, S), card(9, S), card(2, H), card(3, D)).handRank);
        // The ace plays low in a suited A-2-3-4-5, which ranks 3, below the six-high straight
        // flush's 2.
        assertEquals(3, hand(card(1, S), card(2, S), card(3, S), card(4, S), card(5, S), card(9, H), card(13, D)).handRank);
        assertEquals(4, hand(card(9, S), card(9, H), card(9, D), card(9, C), card(2, S), card(5, H), card(13, D)).handRank);
        assertEquals(5, hand(card(9, S), card(9, H), card(9, D), card(4, C), card(4, S), card(5, H), card(13, D)).handRank);
        assertEquals(6, hand(card(2, S), card(6, S), card(9, S), card(11, S), card(13, S), card(5, H), card(3, D)).handRank);
        // An unsuited ace-high run gets its own class, 7, above the middle straights' 8.
        assertEquals(7, hand(card(1, S), card(13, H), card(12, S), card(11, D), card(10, S), card(2, H), card(3, D)).handRank);
        assertEquals(8, hand(card(5, S), card(6, H), card(7, S), card(8, D), card(9, S), card(2, H), card(12, D)).handRank);
        assertEquals(9, hand(card(1, S), card(2, H), card(3, S), card(4, D), card(5, S), card(9, H), card(13, D)).handRank);
        // ace to six: the six-high run, not the wheel
        assertEquals(8, hand(card(1, S), card(2, H), card(3, S), card(4, D), card(5, S), card(6, H), card(13, D)).handRank);
        assertEquals(10, hand(card(9, S), card(9, H), card(9, D), card(4, C), card(2, S), card(5, H), card(13, D)).handRank);
        assertEquals(11, hand(card(9, S), card(9, H), card(4, D), card(4, C), card(2, S), card(6, H), card(13, D)).handRank);
        assertEquals(12, hand(card(9, S), card(9, H), card(4, D), card(8, C), card(2, S), card(6, H), card(13, D)).handRank);
        assertEquals(13, hand(card(9, S), card(11, H), card(4, D), card(8, C), card(2, S), card(6, H), card(13, D)).handRank);
    }

    @Test
    public void sameClassHandsCompareByTheirCardsAndKickers() {
        // a higher straight, a straight flush over quads, an ace-high flush over a king-high one
        assertEquals(1, hand(card(5, S), card(6, H), card(7, S), card(8, D), card(9, S), card(10, H), card(2, D))
                .compareHands(hand(card(5, S), card(6, H), card(7, S), card(8, D), card(9, S), card(2, H), card(2, D))));
        // Quads lose to a straight flush, so the result is -1.
        assertEquals(-1, hand(card(9, S), card(9, H), card(9, D), card(9, C), card(2, S), card(5, H), card(13, D))
                .compareHands(hand(card(5, S), card(6, S), card(7, S), card(8, S), card(9, S), card(2, H), card(3, D))));
        // Both flushes use the same four spades; the ace, counted high here, beats the king.
        assertEquals(1, hand(card(1, S), card(6, S), card(9, S), card(11, S), card(3, S), card(5, H), card(3, D))
                .compareHands(hand(card(13, S), card(6, S), card(9, S), card(11, S), card(3, S), card(5, H), card(3, D))));
        // full houses by their three of a kind: aces over kings
        assertEquals(1, hand(card(1, S), card(1, H), card(1, D), card(4, C), card(4, S), card(5, H), card(12, D))
                .compareHands(hand(card(13, S), card(13, H), card(13, D), card(4, C), card(4, S), card(5, H), card(12, D))));
        // two three of a kind: the lower one is the pair, so nines full of fives beat nines full of fours
        assertEquals(1, hand(card(9, S), card(9, H), card(9, D), card(5, C), card(5, S), card(5, H), card(13, D))
                .compareHands(hand(card(9, S), card(9, H), card(9, D), card(4, C), card(4, S), card(2, H), card(13, D))));
        // ace-less flushes that differ only in their fifth card
        assertEquals(1, hand(card(13, S), card(12, S), card(9, S), card(7, S), card(3, S), card(2, H), card(4, D))
                .compareHands(hand(card(13, S), card(12, S), card(9, S), card(7, S), card(2, S), card(3, H), card(4, D))));
        // the same pair of aces: the higher kicker wins
        assertEquals(1, hand(card(1, S), card(1, H), card(13, D), card(8, C), card(2, S), card(6, H), card(4, D))
                .compareHands(hand(card(1, S), card(1, H), card(12, D), card(8, C), card(2, S), card(6, H), card(4, D))));
        // two pair: aces up beats kings up
        assertEquals(1, hand(card(1, S), card(1, H), card(4, D), card(4, C), card(2, S), card(6, H), card(9, D))
                .compareHands(hand(card(13, S), card(13, H), card(4, D), card(4, C), card(2, S), card(6, H), card(9, D))));
        // the board plays for both: a full tie
        assertEquals(0, hand(card(1, S), card(13, S), card(12, S), card(11, S), card(10, S), card(2, H), card(3, D))
                .compareHands(hand(card(1, S), card(13, S), card(12, S), card(11, S), card(10, S), card(4, H), card(5, D))));
    }
}
