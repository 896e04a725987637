/*
 * Application entry point: it publishes itself as the static instance, holds default screen sizes
 * of 128 by 160 and run flags, sets display light 0 to level 100, and shows an Images canvas while
 * loading.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;

public class WPT extends GameMidlet{
	public static WPT instance = null;
	public static int screenHeight = 160;
	public static int screenWidth = 128;
	public static boolean playing = false;
	public Images loadingCanvas = null;
	public static boolean running = true;




	public WPT() {		
		instance = this;
		DeviceControl.setLights(0, 100);
		if (loadingCanvas == null) {
		    loadingCanvas = new Images();
		    Display.getDisplay(this).setCurrent(loadingCanvas);
		}
	}

	// Opens the purchase URL from the application properties, if any, then exits.
	public void BuyTrial() {
		try {	
			String purchaseURL;
			purchaseURL = getAppProperty("Game-Purchase-URL");
			if(purchaseURL != null)	platformRequest("http://"+purchaseURL);
			// Exits even when no purchase URL is set.
			notifyDestroyed();			
		} catch(final Exception e) {
			return;
		}
	}

	
}
