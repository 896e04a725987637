/*
 * Plays a tournament from the play menu, from the refused buy-in to first place. The test sets
 * seats' chips and seeds the random source before each hand so the deals repeat. It checks the
 * coins in memory and in the "myinfo" record at each step. Hand 1 clears three seats and lowers
 * the mode. Hand 2 clears the last two seats and pays the prize.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 4: the tournament, played through both tries of the launch. Seats set to no chips before a
 * hand (short stacks) bust in it, so the hand decides who leaves.
 */
public class TournamentTest {
    @Test
    public void job4BuyInSeatsDoublingStakesBustedSeatsAndThePrize() throws Exception {
        Game.toMainMenu();
        GameCanvas canvas = GameCanvas.instance;
        GameScreen game = canvas.gameScreen;
        // Item 1 of the play menu followed by DOWN puts the cursor on the buy-in entry; idle lets
        // the key take effect first.
        Game.enter(1, canvas.playMenu);
        Game.press(Game.DOWN);
        Game.idle();

        // refusing the buy-in changes nothing
        Game.press(Game.FIRE);
        // Answering CANCEL returns the question, which is string 36 with the 500$ buy-in appended.
        assertEquals(StringTable.getString(36) + "500$", Game.answer(Game.CANCEL));
        Game.idle();
        assertSame(canvas.playMenu, Game.screen());
        assertEquals(1500, SaveData.coins);
        // Mode 2 is the value before any tournament hand; hand 1 lowers it to 1.
        assertEquals(2, SaveData.mode);

        Game.press(Game.FIRE);
        Game.answer(Game.FIRE);
        Game.waitFor(() -> Game.screen() == game);
        // The rules text gives the 500$ buy-in and the 1500$ prize.
        assertTrue(Game.answer(Game.FIRE).startsWith(StringTable.getString(18) + "500$" + StringTable.getString(19) + "1500$"));
        Game.waitFor(() -> game.activeCount == 6);
        // 1500 - 500 = 1000, and the saved record must already match.
        assertEquals(1000, SaveData.coins);
        assertEquals(1000, StoreUtil.readLong(StoreUtil.loadRecord("myinfo"), 0));
        assertTrue(game.ranked);
        for (int seat = 0; seat < 6; seat++) {
            // Each of the six seats starts with chips equal to the buy-in.
            assertEquals(500, game.seats[seat].chips);
        }
        Game.waitFor(() -> MessagePopup.instance.visible);
        Game.idle();

        // hand 1: three seats bust and leave, the player folds, the stakes double
        game.seats[0].chips = 0;
        game.seats[2].chips = 0;
        game.seats[3].chips = 0;
        // A fixed seed makes the deal repeat, so the run reaches the same results every time.
        game.random.setSeed(3);
        Game.press(Game.FIRE);
        // optionCount is the index of the last option.
        Game.playToResults(g -> Game.option(g, g.optionCount));
        Game.press(Game.FIRE);
        Game.waitFor(() -> game.phase == 0 && MessagePopup.instance.visible
                && MessagePopup.instance.text == canvas.subtitleText);
        assertTrue(game.seats[0].isOpen() && game.seats[2].isOpen() && game.seats[3].isOpen());
        // 40 is the stake after it doubled.
        assertEquals(40, game.initialStake);
        assertEquals(1, SaveData.mode);
        Game.idle();

        // hand 2: the last two seats bust; the player wins first place and its prize
        game.seats[4].chips = 0;
        game.seats[5].chips = 0;
        game.random.setSeed(4);
        Game.press(Game.FIRE);
        // Option 1 is the player's choice on every turn of this hand.
        Game.playToResults(g -> Game.option(g, 1));
        Game.press(Game.FIRE);
        String end = Game.answer(Game.FIRE);
        assertEquals(StringTable.getString(51) + StringTable.getString(46) + StringTable.getString(52) + "1500$. |", end);
        // The 1500 prize is added to 1000, which gives 2500.
        assertEquals(2500, SaveData.coins);
        assertEquals(2500, StoreUtil.readLong(StoreUtil.loadRecord("myinfo"), 0));
        Game.waitFor(() -> Game.screen() == canvas.messageScreen);
        // After the tournament ends, playerSlot goes back to -1.
        assertEquals(-1, GameScreen.playerSlot);
    }
}
