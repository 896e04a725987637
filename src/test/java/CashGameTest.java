/*
 * Plays a cash game at a table of two, with no player input beyond the option keys. It checks the
 * saved table size, the seating, fixed bets, pause handling and the stake panel. It then checks
 * the chip balance saved after the first hand and a second hand lost by folding. After that hand
 * the tries run out, and the trial screen leads out of the MIDlet. A fixed random seed before each
 * hand keeps the deal and the computer's play the same on every run.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A cash game at a table of two, played through both tries of the launch to the trial screen. */
public class CashGameTest {
    /**
     * Kept as fields rather than locals because the turn lambda has to set them, and a lambda
     * can't assign a captured local.
     */
    private boolean stakePanelSeen;
    private boolean pauseSeen;

    @Test
    public void jobs3And6And13And14CashGameHandsPauseAndTheTrialEnd() throws Exception {
        Game.toMainMenu();
        GameCanvas canvas = GameCanvas.instance;
        GameScreen game = canvas.gameScreen;

        // job 3: the table size is saved and the seats are filled
        Game.cashGame(2);
        assertEquals(2, SaveData.level);
        assertEquals(2, StoreUtil.loadRecord("myinfo")[12]);
        assertFalse(game.ranked);
        assertEquals(1, GameScreen.playerSlot);
        assertEquals(SaveData.playerName, game.seats[1].name);
        assertEquals(1500, game.seats[1].chips);
        assertFalse(game.seats[0].isOpen());
        for (int seat = 2; seat < 6; seat++) {
            assertTrue(game.seats[seat].isOpen());
        }

        // job 6: a key deals; the player calls or checks; the stake panel and pause on the way.
        // A fixed seed makes the deal and the computer seats' choices the same on every run.
        game.random.setSeed(1);
        Game.press(Game.FIRE);
        Game.playToResults(g -> {
            // Bets are fixed, with the minimum equal to the maximum: the initial stake before
            // stage 6 and double from stage 6 on. An initialStake of 20 gives 20 early and 40
            // late.
            long stake = g.stage < 6 ? g.initialStake : g.initialStake << 1;
            assertEquals(stake, g.minBet);
            assertEquals(stake, g.maxBet);
            if (!pauseSeen) {
                pauseSeen = true;
                // Pausing raises a popup that must be answered with fire before play goes on; the
                // check runs on the player's first turn only.
                WPT.instance.pauseApp();
                assertEquals(StringTable.getString(111), Game.answer(Game.FIRE));
                Game.idle();
            }
            // The panel opens only while option 1 is enabled. Pressing '2' opens it (state 2), and
            // the stake starts at minBet. Because min equals max, right can't raise it.
            if (!stakePanelSeen && g.optionEnabled[1]) {
                stakePanelSeen = true;
                Game.press('2');
                Game.waitFor(() -> g.state == 2);
                assertEquals(g.minBet, g.stake);
                Game.press(Game.RIGHT);
                assertEquals(g.minBet, g.stake);
                Game.press(Game.CANCEL);
                Game.waitFor(() -> g.state == 0);
                Game.idle();
            }
            // Option 1 each turn is the call or check, so the hand always reaches its results.
            Game.option(g, 1);
        });
        assertTrue(pauseSeen);
        // Chips only move between the two seats, so together they always hold the two starting
        // stacks of 1500.
        assertEquals(3000, game.seats[0].chips + game.seats[1].chips);
        long balance = game.seats[1].chips;
        Game.press(Game.FIRE);
        Game.waitFor(() -> MessagePopup.instance.visible && game.phase == 0);
        // The player's chips after the hand become the saved coins: the first 8 bytes of the
        // myinfo record.
        assertEquals(balance, SaveData.coins);
        assertEquals(balance, StoreUtil.readLong(StoreUtil.loadRecord("myinfo"), 0));
        // The first finished hand has used one of the launch's tries, leaving one.
        assertEquals(1, SaveData.mode);

        // a folded player's hand plays out with the canvas inactive
        Game.idle();
        game.random.setSeed(2);
        Game.press(Game.FIRE);
        // Choosing the last shown option each turn folds, recorded as lastAction 2.
        Game.playToResults(g -> Game.option(g, g.optionCount));
        assertEquals(2, game.seats[1].lastAction);
        assertEquals(StringTable.getString(74), MessagePopup.instance.text);
        assertTrue(canvas.active);

        // job 13: with no tries left the trial screen replaces the table
        Game.press(Game.FIRE);
        Game.waitFor(() -> Game.screen() == canvas.messageScreen);
        // Both tries are now used, so mode is 0 and the message screen shows the buy button in
        // game.
        assertEquals(0, SaveData.mode);
        assertTrue(MessageScreen.inGame && MessageScreen.showBuy);
        Game.idle();
        Game.press(Game.CANCEL);
        Game.waitFor(() -> Game.screen() instanceof MessageScreen2);
        Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != WPT.instance);
    }
}
