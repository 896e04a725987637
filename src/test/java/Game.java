/*
 * Drives the WPT MIDlet from JUnit by launching it in MicroEmulator's headless host once per JVM.
 * It then feeds key codes straight into GameCanvas.keyPressed. The game runs on its own thread, so
 * every step polls shared static state until it settles: the current screen, the key slot, popup
 * visibility and the hand's phase. Each poll uses a deadline, and a failure message includes the
 * game thread's stack. Most helpers expect the game to be idle first and leave it idle or at a
 * known screen, so tests can chain them.
 */
import org.microemu.app.Headless;

/**
 * Starts WPT in MicroEmulator's headless host, once per test JVM (each test class runs in its own,
 * so each is a new launch with its own tries), and plays it with the device's key codes.
 */
final class Game {
    /**
     * The device's joystick and soft-key codes, negative as the emulator reports them; digit keys
     * are passed as their character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CANCEL = -7;

    interface Condition {
        boolean holds();
    }

    /** Launches the MIDlet and waits for the splash to blink "press a key". */
    static void start() {
        // A running canvas means this JVM already launched the MIDlet, so a second call does
        // nothing.
        if (GameCanvas.instance != null) {
            return;
        }
        // Set before the emulator starts so that AWT never tries to open a window.
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--propertiesjad", "target/classes/META-INF/MANIFEST.MF",
                "--appclassloader", "system", "WPT"});
        waitFor(() -> GameCanvas.instance != null && GameCanvas.instance.currentScreen instanceof SplashScreen
                && ((SplashScreen) GameCanvas.instance.currentScreen).running);
    }

    /** Starts the game if it has not been, and leaves the splash for the main menu. */
    static void toMainMenu() {
        start();
        if (screen() instanceof SplashScreen) {
            press(FIRE);
        }
        waitFor(() -> screen() == GameCanvas.instance.mainMenu);
        idle();
    }

    static BaseScreen screen() {
        return GameCanvas.instance.currentScreen;
    }

    static void waitFor(Condition condition) {
        // Waits at most 30 seconds; on timeout the error names the screen, the popup state and
        // where the game thread is stuck.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game on " + screen()
                        + ", popup " + MessagePopup.instance.visible + " " + MessagePopup.instance.text + trace());
            }
            sleep(20);
        }
    }

    static String trace() {
        StringBuffer b = new StringBuffer();
        for (StackTraceElement e : GameCanvas.instance.thread.getStackTrace()) b.append("\n  ").append(e);
        return b.toString();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for a free key slot, presses the key and waits until the game has taken it. */
    static void press(int code) {
        // The game takes one key at a time through keyCount, so the helper waits for a free slot
        // before pressing and for the slot to empty afterwards. Without the second wait, the
        // caller could check state before the game had handled the key.
        waitFor(() -> GameCanvas.instance.keyCount == 0);
        GameCanvas.instance.keyPressed(code);
        waitFor(() -> GameCanvas.instance.keyCount == 0);
    }

    /** Waits until the game thread rests in its frame loop with no screen change pending. */
    static void idle() {
        waitFor(Game::isIdle);
    }

    static boolean isIdle() {
        Thread thread = GameCanvas.instance.thread;
        // A pending screen or an unread key means the game is still busy, whatever its stack
        // shows.
        if (thread == null || GameCanvas.instance.nextScreen != null || GameCanvas.instance.keyCount > 0) {
            return false;
        }
        StackTraceElement[] stack = thread.getStackTrace();
        // Finds the first BaseCanvas frame from the top of the game thread's stack. The game
        // counts as idle only when that frame is waitMillis called straight from run, the frame
        // loop's pause between frames.
        for (int i = 0; i + 1 < stack.length; i++) {
            if (stack[i].getClassName().equals("BaseCanvas")) {
                return stack[i].getMethodName().equals("waitMillis") && stack[i + 1].getMethodName().equals("run");
            }
        }
        return false;
    }

    interface Turn {
        void play(GameScreen game);
    }

    /** Plays the hand at the table to its results; each of the player's turns goes to the callback. */
    static void playToResults(Turn turn) {
        GameScreen game = GameScreen.instance;
        // A whole hand gets three minutes, because the computer seats act with delays between
        // turns.
        long end = System.currentTimeMillis() + 180000;
        while (game.phase != 2) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the hand did not end" + trace());
            }
            // The callback runs only while the hand is in play (phase 1), in its normal state 0,
            // with options shown, on the player's seat, and with the thread idle. Otherwise the
            // loop just polls.
            if (game.phase == 1 && game.state == 0 && game.optionCount > 0
                    && game.currentSeat == GameScreen.playerSlot && isIdle()) {
                turn.play(game);
            } else {
                sleep(20);
            }
        }
    }

    /** Picks the shown option with its number key and waits until it has been sent. */
    static void option(GameScreen game, int number) {
        // Digit keys are sent as characters, so option 1 becomes key code 49 ('1').
        press('0' + number);
        // The hand may end on this move, which leaves options unset, so phase 2 also ends the
        // wait.
        waitFor(() -> game.optionCount == 0 || game.phase == 2);
    }

    /** Selects the main menu item and waits until its screen has come up. */
    static void enter(int item, BaseScreen target) {
        mainMenu(item);
        waitFor(() -> screen() == target);
        idle();
    }

    /** Presses cancel and waits until the screen has come up. */
    static void cancelTo(BaseScreen target) {
        press(CANCEL);
        waitFor(() -> screen() == target);
        idle();
    }

    /** Starts a cash game at a table of the given size (6..2) from the main menu. */
    static void cashGame(int seats) {
        enter(1, GameCanvas.instance.playMenu);
        press(FIRE);
        idle();
        // Table sizes are listed from 6 down, so each press moves one size lower; a table of 2
        // takes four presses.
        for (int i = 6; i > seats; i--) {
            press(DOWN);
            idle();
        }
        press(FIRE);
        // The table is ready once the game screen is current with the requested number of active
        // seats and its opening popup is shown.
        waitFor(() -> screen() == GameScreen.instance && GameScreen.instance.activeCount == seats);
        waitFor(() -> MessagePopup.instance.visible);
        idle();
    }

    /** Waits for the popup, then answers it with the key. */
    static String answer(int code) {
        waitFor(() -> MessagePopup.instance.visible && GameCanvas.instance.keyCount == 0);
        String text = MessagePopup.instance.text;
        press(code);
        // a popup may follow at once: it has other text
        waitFor(() -> !MessagePopup.instance.visible || MessagePopup.instance.text != text);
        return text;
    }

    /** Moves the main menu's highlight to the item (1-based) and selects it. */
    static void mainMenu(int item) {
        Menu menu = (Menu) screen();
        // Moves down only, relying on the menu to wrap from its last item to the first.
        while (menu.selected != item) {
            press(DOWN);
            idle();
        }
        press(FIRE);
    }
}
