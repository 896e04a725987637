/*
 * Connects the canvas to the MIDlet lifecycle: setCanvas links the canvas back to this MIDlet, so
 * exitApp can call notifyDestroyed, and makes it current. startApp shows and starts it, pauseApp
 * pauses it, and destroyApp saves SaveData before stopping the loop; each does nothing until a
 * canvas is set.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    public BaseCanvas canvas;
    public boolean started = false;

    public GameMidlet() {
        super();
    }

    public final void setCanvas(BaseCanvas canvas) {
        this.canvas = canvas;
        this.canvas.midlet = this;
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public void startApp() {
        if(this.canvas != null) {
            Display.getDisplay(this).setCurrent(this.canvas);
            if(!this.started) {
                this.started = true;
            }

            this.canvas.start();
        }
    }

    public void pauseApp() {
        if(this.canvas != null) {
            this.canvas.pauseGame();
        }
    }

    public void destroyApp(boolean unconditional) {
        if(this.canvas != null) {
            SaveData.save();
            this.canvas.stop();
        }
    }
}
