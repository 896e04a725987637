/*
 * Walks the menus from the main menu and back: moving and wrapping, exit, money top-up, the
 * in-game menu, name and sex entry, options, help and about. Every test ends at the main menu,
 * which the @Before method checks, so the tests can run in any order in one JVM. Only one game is
 * started, and it is quit, so it uses up one try.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The menus, from the main menu and back; the one game started here is quit (one try). */
public class MenuTest {
    private GameCanvas canvas;

    @Before
    public void atMainMenu() {
        Game.toMainMenu();
        canvas = GameCanvas.instance;
        assertSame(canvas.mainMenu, Game.screen());
    }

    @Test
    public void job2MainMenuMovesWrapsAndCancelAsksToExit() {
        TrialEndScreen menu = canvas.mainMenu;
        // Seven items; the sixth, index 5 as the array is 0-based, is the buy entry.
        assertEquals(7, menu.items.length);
        assertEquals("BUY NOW", menu.items[5]);
        while (menu.selected != 7) {
            Game.press(Game.DOWN);
            Game.idle();
        }
        // Down on the last item wraps to the first, and the list scrolls by one font height.
        Game.press(Game.DOWN);
        assertEquals(1, menu.selected);
        Game.idle();
        assertEquals(TrialEndScreen.fontSize, menu.scrollPos);
        Game.press(Game.UP);
        Game.idle();
        assertEquals(7, menu.selected);
        // Cancel asks to exit (string 64); answering that popup with cancel keeps the game at the
        // main menu.
        Game.press(Game.CANCEL);
        assertEquals(StringTable.getString(64), Game.answer(Game.CANCEL));
        Game.idle();
        assertSame(menu, Game.screen());
    }

    @Test
    public void job5GetMoneyTopsUpOnlyBelow1500AndPlayOffersItWithNoCoins() {
        Game.enter(1, canvas.playMenu);
        // Setting the selection directly skips the key walk to the play menu's third item, the
        // money top-up.
        canvas.playMenu.selected = 3;
        Game.press(Game.FIRE);
        // With 1500 coins nothing is added, and string 10 is shown.
        assertEquals(StringTable.getString(10), Game.answer(Game.FIRE));
        assertEquals(1500, SaveData.coins);
        // Below 1500 the coins are raised to 1500, and the message ends in "1500$" because
        // language 1 shows amounts with "$".
        SaveData.coins = 200;
        Game.idle();
        Game.press(Game.FIRE);
        assertEquals(StringTable.getString(8) + "1500$", Game.answer(Game.FIRE));
        assertEquals(1500, SaveData.coins);
        Game.idle();
        Game.cancelTo(canvas.mainMenu);

        // With no coins, starting a game first offers money (string 72), then shows a second
        // popup, and the coins end at 1500.
        SaveData.coins = 0;
        Game.mainMenu(1);
        assertEquals(StringTable.getString(72), Game.answer(Game.FIRE));
        Game.answer(Game.FIRE);
        assertEquals(1500, SaveData.coins);
        Game.idle();
        // Item 4 of the play menu leads back to the main menu.
        canvas.playMenu.selected = 4;
        Game.press(Game.FIRE);
        Game.waitFor(() -> Game.screen() == canvas.mainMenu);
        Game.idle();
    }

    @Test
    public void job7InGameMenuTogglesAndQuitAsksBeforeEndingTheGame() {
        // Uses the saved table size, so this test doesn't change the setting.
        Game.cashGame(SaveData.level);
        GameScreen game = canvas.gameScreen;
        int tries = SaveData.mode;

        // Cancel at the table opens the in-game menu, which sets state 1 and the menu-key mode.
        Game.press(Game.CANCEL);
        assertTrue(GameScreen.showingMenu);
        assertEquals(1, game.state);
        // Each down then fire toggles the next menu item, applied and checked at once.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.idle();
        assertFalse(SaveData.soundOn);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.idle();
        assertFalse(SaveData.hintsOn);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.idle();
        assertTrue(SaveData.vibrationOn);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        // Cancel on the quit question returns to the table without using a try.
        assertEquals(StringTable.getString(34), Game.answer(Game.CANCEL));
        Game.idle();
        assertSame(game, Game.screen());
        assertEquals(tries, SaveData.mode);

        // Confirming the quit ends the game: no player seat (-1), one try fewer, and the play menu
        // shown.
        Game.press(Game.FIRE);
        Game.answer(Game.FIRE);
        Game.waitFor(() -> Game.screen() == canvas.playMenu);
        Game.idle();
        assertEquals(-1, GameScreen.playerSlot);
        assertEquals(tries - 1, SaveData.mode);
        Game.cancelTo(canvas.mainMenu);
    }

    @Test
    public void job8PlayerEditsTheNameRefusesABlankOneAndSavesTheSex() throws Exception {
        Game.enter(2, canvas.playerMenu);
        // A blank name makes fire raise string 16 and keeps the entry in state 1 with the name
        // still empty.
        SaveData.playerName = "";
        Game.press(Game.FIRE);
        NameEntryScreen entry = canvas.nameEntryScreen;
        Game.waitFor(() -> Game.screen() == entry);
        Game.idle();
        Game.press(Game.FIRE);
        assertEquals(StringTable.getString(16), Game.answer(Game.FIRE));
        assertEquals(1, entry.state);
        assertEquals("", SaveData.playerName);

        Game.press(Game.UP);
        Game.press(Game.RIGHT);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor(() -> entry.state == 2);
        assertEquals("ZB", SaveData.playerName);
        // The second step's choice is kept in SaveData.difficulty and saved at record byte 11. The
        // name's length is stored at byte 14, with its characters from byte 15.
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.waitFor(() -> Game.screen() == canvas.playerMenu);
        assertEquals(5, SaveData.difficulty);
        byte[] record = StoreUtil.loadRecord("myinfo");
        assertEquals(5, record[11]);
        assertEquals("ZB", StoreUtil.readString(record, 15, record[14]));
        Game.idle();
        Game.cancelTo(canvas.mainMenu);
    }

    @Test
    public void job9OptionsKeepAChoiceOnSelectAndDiscardItOnCancel() throws Exception {
        Game.mainMenu(3);
        BetScreen options = canvas.optionsScreen;
        Game.waitFor(() -> Game.screen() == options);
        Game.idle();
        boolean was = SaveData.soundOn;
        // left chooses "On", right "Off"
        int flip = was ? Game.RIGHT : Game.LEFT;
        Game.press(Game.FIRE);
        Game.waitFor(() -> options.currentScreen == 1);
        Game.idle();
        Game.press(flip);
        // The choice takes effect as soon as it is made, so cancel has to put the old value back.
        assertEquals(!was, SaveData.soundOn);
        Game.press(Game.CANCEL);
        Game.waitFor(() -> options.currentScreen == 0);
        Game.idle();
        assertEquals(was, SaveData.soundOn);

        Game.press(Game.FIRE);
        Game.waitFor(() -> options.currentScreen == 1);
        Game.idle();
        Game.press(flip);
        Game.press(Game.FIRE);
        Game.waitFor(() -> options.currentScreen == 0);
        Game.idle();
        assertEquals(!was, SaveData.soundOn);
        // Byte 8 of the record holds the sound setting: 1 when on, 0 when off.
        assertEquals(was ? 0 : 1, StoreUtil.loadRecord("myinfo")[8]);
        Game.cancelTo(canvas.mainMenu);
    }

    @Test
    public void job10HelpScrollsAndAboutShowsTheVersion() {
        Game.mainMenu(4);
        MessageScreen message = canvas.messageScreen;
        Game.waitFor(() -> Game.screen() == message);
        Game.idle();
        ScrollText text = BaseScreen.tablePanel;
        assertEquals(StringTable.getString(60), text.text);
        Game.press(Game.DOWN);
        Game.idle();
        // One down press scrolls the help text by half its view height.
        assertEquals(-(text.height >> 1), text.scrollOffset);
        Game.cancelTo(canvas.mainMenu);

        Game.enter(5, message);
        // The about text carries the canvas's version text somewhere after its start.
        assertTrue(text.text.indexOf(canvas.versionText) > 0);
        Game.cancelTo(canvas.mainMenu);
    }
}
