/*
 * Runs a full-screen game loop on one background thread that switches screens, feeds queued key
 * presses to the current screen and paces frames. Each pass of run handles one queued key,
 * performs a pending screen switch (onExit on the old screen, reset and tick on the new) or runs
 * the current screen's queue, handles another key, then yields, sleeps out the rest of frameMillis
 * or waits for a notify. A thread that needs a finished frame sets repaintPending and waits on
 * this object, and paint clears the flag and calls notifyAll after drawing. The game area is a
 * gameWidth by gameHeight rectangle centered on the screen through offsetX and offsetY.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvas extends Canvas implements Runnable {
	public Thread thread;
	public boolean acceptKeys;
	public boolean active;
	public BaseScreen currentScreen;
	public BaseScreen nextScreen;
	public int offsetX;
	public int offsetY;
	public MIDlet midlet;
	/**
	 * Number of coming loop passes that only yield instead of sleeping or waiting; requestFrames
	 * overwrites it rather than adding.
	 */
	public int yieldFrames;
	/**
	 * Target frame length in milliseconds; any negative value makes the loop block until woken
	 * instead of pacing.
	 */
	public int frameMillis;
	/**
	 * Static, so the most recently constructed canvas sets the game size for all code.
	 */
	public static int gameWidth;
	public static int gameHeight;
	public boolean needsRepaint;
	/**
	 * Handshake flag: set by the waiting repaint methods, cleared by paint once the frame is
	 * drawn.
	 */
	public boolean repaintPending;
	/**
	 * -1 means no full-screen fill is pending; fillScreen sets a color and paint consumes it.
	 */
	public int clearColor;
	/**
	 * Holds a single key, so presses that arrive while it is full are dropped; the array is also
	 * the lock for keyCount.
	 */
	public int[] keyBuffer;
	public int keyCount;
	/**
	 * 9999 until changed; these codes are accepted alongside the fixed codes in isSelectKey and
	 * isCancelKey.
	 */
	public int okKey;
	public int cancelKey;

	public BaseCanvas(int gameWidth, int gameHeight, int frameMillis) {
		super();
		this.acceptKeys = true;
		this.active = true;
		this.currentScreen = null;
		this.nextScreen = null;
		this.midlet = null;
		this.clearColor = -1;
		this.keyBuffer = new int[1];
		this.keyCount = 0;
		this.okKey = 9999;
		this.cancelKey = 9999;
		this.setFullScreenMode(true);
		BaseCanvas.gameWidth = gameWidth;
		BaseCanvas.gameHeight = gameHeight;
		this.frameMillis = frameMillis;
		// Centers the game area on the screen, using the WPT sizes from getWidth and getHeight;
		// for example a 240 wide screen and a 176 wide game give (240 - 176) >> 1 = 32.
		this.offsetX = this.getWidth() - gameWidth >> 1;
		this.offsetY = this.getHeight() - gameHeight >> 1;
	}

	/**
	 * Clearing thread ends run at its next check, and requestFrames wakes a loop blocked in
	 * waitForWake so it reaches that check.
	 */
	public final void stop() {
		this.pauseGame();
		this.thread = null;
		this.requestFrames(2);
	}

	/**
	 * The lock ensures two concurrent calls cannot both create a thread.
	 */
	public final void start() {
		synchronized(this) {
			if(this.thread == null) {
				this.thread = new Thread(this);
				this.thread.start();
			}
		}
	}

	/**
	 * Empty hook; it runs from hideNotify and stop.
	 */
	public void pauseGame() {
	}

	public final void hideNotify() {
		this.pauseGame();
	}

	public final void showNotify() {
		this.start();
		// needsRepaint lets the inactive branch of paint draw once after the canvas is shown
		// again.
		this.needsRepaint = true;
		this.repaint();
		this.serviceRepaints();
	}

	/**
	 * Returns the key unchanged, so the action numbers compared elsewhere are matched against
	 * translated key codes directly.
	 */
	public final int getGameAction(int keyCode) {
		return keyCode;
	}

	public final void exitApp() {
		WPT.instance.started = false;
		this.midlet.notifyDestroyed();
	}

	public final void run() {
		while(this.thread != null) {
			long frameStart = System.currentTimeMillis();
			this.processKeys();
			// On the switch pass the new screen gets reset and tick, and runQueue is not called
			// until the next pass.
			if(this.nextScreen != null) {
				if(this.currentScreen != null) {
					this.currentScreen.onExit();
				}

				this.currentScreen = this.nextScreen;
				this.nextScreen = null;
				this.currentScreen.reset();
				this.currentScreen.tick();
			}
			else {
				this.updateScreen();
			}

			// A second pass over the queue lets a key that arrived during the update be handled
			// without waiting for the next frame.
			this.processKeys();
			if(this.yieldFrames > 0) {
				--this.yieldFrames;
				Thread.yield();
			}
			else if(this.frameMillis > -1) {
				// Sleeps only the remainder of the frame; with frameMillis 50 and 20 ms spent, it
				// waits 30 ms, and keyPressed can cut that wait short through notifyAll.
				long elapsed = System.currentTimeMillis() - frameStart;
				if(elapsed < this.frameMillis) {
					this.waitMillis(this.frameMillis - elapsed);
				}
				else {
					Thread.yield();
				}
			}
			else {
				// Checked again under the lock, so a wake between the check above and the wait is
				// not lost.
				synchronized(this) {
					if(this.yieldFrames <= 0) {
						this.waitForWake();
					}
				}
			}
		}
	}

	public final void updateScreen() {
		if(this.currentScreen != null) {
			this.currentScreen.runQueue();
		}
	}

	/**
	 * Screen drawing happens only while active; subclasses draw extra layers after this call.
	 */
	public void paintScreen(Graphics g) {
		if(this.active && this.currentScreen != null) {
			this.currentScreen.drawBackground(g);
		}
	}

	public void dispatchKey(int key) {
		if(this.currentScreen != null) {
			this.currentScreen.onKey(key);
		}
	}

	/**
	 * Gives the repaint a minimum duration: with 100 ms requested and a 30 ms paint, it sleeps the
	 * remaining 70 ms.
	 */
	public final void repaintWithDelay(int timeMillis) {
		if(this.active) {
			long start = System.currentTimeMillis();
			this.repaintAndWait();
			long elapsed = System.currentTimeMillis() - start;
			if(elapsed < timeMillis) {
				this.sleepMillis(timeMillis - elapsed);
			}
		}
	}

	/**
	 * wait releases this monitor so paint's wakeRenderer can acquire it; the 500 ms timeout
	 * re-checks the flag, so a notify that comes too early stalls at most one timeout.
	 */
	public final synchronized void repaintAndWait() {
		if(this.active) {
			this.repaintPending = true;
			this.repaintGame();
			while(this.repaintPending) {
				this.waitMillis(500);
			}
		}
	}

	public final synchronized void repaintRegionAndWait(int x, int y, int width, int height) {
		if(this.active) {
			this.repaintPending = true;
			this.repaintRegion(x, y, width, height);
			while(this.repaintPending) {
				this.waitForWake();
			}
		}
	}

	public final void repaintRegionTimed(int timeMillis, int x, int y, int width, int height) {
		if(this.active) {
			long start = System.currentTimeMillis();
			this.repaintRegionAndWait(x, y, width, height);
			long elapsed = System.currentTimeMillis() - start;
			if(elapsed < timeMillis) {
				this.sleepMillis(timeMillis - elapsed);
			}
		}
	}

	/**
	 * Coordinates are relative to the game area and are shifted by the centering offsets.
	 */
	public final void repaintRegion(int x, int y, int width, int height) {
		if(this.active) {
			super.repaint(this.offsetX + x, this.offsetY + y, width, height);
		}
	}

	public final void repaintGame() {
		if(this.active) {
			super.repaint(this.offsetX, this.offsetY, BaseCanvas.gameWidth, BaseCanvas.gameHeight);
		}
	}

	/**
	 * Only records the color and requests a whole-screen repaint; the fill itself happens in the
	 * next paint.
	 */
	public final void fillScreen(int color) {
		if(this.active) {
			this.clearColor = color;
			super.repaint(0, 0, this.getWidth(), this.getHeight());
		}
	}

	public final synchronized void fillScreenAndWait(int color) {
		if(this.active) {
			this.repaintPending = true;
			this.fillScreen(color);
			while(this.repaintPending) {
				this.waitForWake();
			}
		}
	}

	public final void fillScreenTimed(int timeMillis, int color) {
		if(this.active) {
			long start = System.currentTimeMillis();
			this.fillScreenAndWait(color);
			long elapsed = System.currentTimeMillis() - start;
			if(elapsed < timeMillis) {
				this.sleepMillis(timeMillis - elapsed);
			}
		}
	}

	/**
	 * Reports WPT.screenWidth rather than the Canvas size, and the constructor's centering relies
	 * on this value.
	 */
	public final int getWidth() {
		return WPT.screenWidth;
	}

	public final int getHeight() {
		return WPT.screenHeight;
	}

	public final void paint(Graphics g) {
		try {
			if(this.active) {
				// The fill runs before translate, so it covers the whole screen in screen
				// coordinates.
				if(this.clearColor != -1) {
					g.setColor(this.clearColor);
					g.fillRect(0, 0, this.getWidth(), this.getHeight());
					this.clearColor = -1;
				}

				// From here on screens draw in game coordinates, clipped to the game area.
				g.translate(this.offsetX, this.offsetY);
				g.setClip(0, 0, BaseCanvas.gameWidth, BaseCanvas.gameHeight);
				this.paintScreen(g);
				// Releases a thread blocked in a waiting repaint method only after the screen has
				// been drawn.
				if(this.repaintPending) {
					this.repaintPending = false;
					this.wakeRenderer();
				}
			}
			else {
				// While inactive, only the first paint after showNotify draws anything.
				if(!this.needsRepaint) {
					return;
				}

				this.needsRepaint = false;
				if(this.currentScreen != null) {
					this.currentScreen.drawBackground(g);
				}

				// Draws string 0 with the title font, centered on the screen.
				GameCanvas.instance.titleFont.drawAlignedString(g, StringTable.getString(0), this.getWidth() >> 1, this.getHeight() >> 1, 1, 0, 1, 43520);
			}

			return;
		}
		catch(Exception e) {
			// Exceptions during paint are swallowed and the frame just ends; a thread waiting for
			// this paint is still released.
			this.repaintPending = false;
			this.wakeRenderer();
			return;
		}
	}

	/**
	 * Locks keyBuffer, the same lock keyPressed uses, so a press cannot be counted while the queue
	 * is being emptied.
	 */
	public final void clearKeys() {
		synchronized(this.keyBuffer) {
			this.keyCount = 0;
		}
	}

	/**
	 * keyCount is peeked without the lock; the head key is then taken under it, and the handler
	 * runs outside it so the UI thread's keyPressed is not blocked meanwhile.
	 */
	public final void processKeys() {
		if(this.keyCount > 0) {
			int key;
			synchronized(this.keyBuffer) {
				key = this.keyBuffer[0];
				--this.keyCount;
				if(this.keyCount > 0) {
					System.arraycopy(this.keyBuffer, 1, this.keyBuffer, 0, this.keyCount);
					// Further queued keys ask for one more yield pass so they are handled
					// promptly.
					this.requestFrames(1);
				}
			}

			this.dispatchKey(key);
			// Each handled key is followed by a full repaint that this thread waits for.
			this.repaintAndWait();
		}
	}

	public final void keyPressed(int key) {
		// The key is translated even when input is off; rejected or overflow presses still wake
		// the loop.
		key = KeyCodeMapper.translateKey(key);
		if(this.acceptKeys) {
			synchronized(this.keyBuffer) {
				if(this.keyCount < this.keyBuffer.length) {
					this.keyBuffer[this.keyCount++] = key;
				}
			}

			this.requestFrames(1);
		}
	}

	public final void keyReleased(int key) {
	}

	/**
	 * Keys queued for the old screen are dropped. With no current screen, the new one becomes
	 * current at once, so the first switch calls onExit on that same screen before reset.
	 */
	public final void setScreen(BaseScreen screen) {
		((BaseCanvas)GameCanvas.instance).clearKeys();
		this.nextScreen = screen;
		if(this.currentScreen == null) {
			this.currentScreen = screen;
		}

		this.requestFrames(1);
	}

	/**
	 * notifyAll needs this monitor and wakes both the run loop and any thread waiting for a paint.
	 */
	public final void wakeRenderer() {
		synchronized(this) {
			try {
				this.notifyAll();
			}
			catch(Exception e) {
			}
		}
	}

	public final void requestFrames(int frames) {
		this.yieldFrames = frames;
		this.wakeRenderer();
	}

	/**
	 * Does nothing while inactive; an interrupt just ends the wait early.
	 */
	public final void waitMillis(long timeout) {
		if(this.active) {
			synchronized(this) {
				try {
					this.wait(timeout);
				}
				catch(Exception e) {
				}
			}
		}
	}

	public final void waitForWake() {
		if(this.active) {
			synchronized(this) {
				try {
					this.wait();
				}
				catch(Exception e) {
				}
			}
		}
	}

	/**
	 * Accepts okKey, the fixed codes 42 and 8, or game action 8, which equals key 8 because
	 * getGameAction returns the key itself.
	 */
	public final boolean isSelectKey(int key) {
		if((key == this.okKey) || (key == 42) || (this.getGameAction(key) == 8) || (key == 8)) {
			return true;
		}

		return false;
	}

	/**
	 * Accepts cancelKey or the fixed code 35.
	 */
	public final boolean isCancelKey(int key) {
		if((key != this.cancelKey) && (key != 35)) {
			return false;
		}

		return true;
	}

	public final void sleepMillis(long timeout) {
		if(this.active) {
			try {
				Thread.sleep(timeout);
			}
			catch(Exception e) {
			}
		}
	}
}
