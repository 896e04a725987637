/*
 * Menu that lists playerMenuItems, captioned with the second main menu entry. In state 0 it paints
 * the items and moves the selection, and when a choice fires, index 1 switches to nameEntryScreen
 * and index 2 to mainMenu. In other states neither method does anything of its own, and handleKey
 * in the base class still sees every key.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenu2 extends Menu {
    public MainMenu2() {
        super();
        // Uses playerMenuItems with four Y positions, and the disabled flags are sized from itemY.
        this.items = GameCanvas.instance.playerMenuItems;
        this.itemY = new int[]{72, 88, 104, 120};
        this.disabled = new boolean[this.itemY.length];
    }

    public final void paintItemsAt(Graphics g, int[] items) {
        switch(super.state) {
            case 0: {
                super.paintItemsAt(g, items);
                super.drawResult(g, GameCanvas.instance.mainMenuItems[1]);
                break;
            }
        }
    }

    public final void onKey(int keyCode) {
        switch(super.state) {
            case 0: {
                super.navigate(keyCode);
                if(super.fired) {
                    // Index 1 opens nameEntryScreen and 2 opens mainMenu. handleKey still runs
                    // afterwards for every key.
                    switch(super.selected) {
                        case 1: {
                            ((BaseCanvas)GameCanvas.instance).setScreen(((BaseScreen)GameCanvas.instance.nameEntryScreen));
                            break;
                        }
                        case 2: {
                            ((BaseCanvas)GameCanvas.instance).setScreen(((BaseScreen)GameCanvas.instance.mainMenu));
                            break;
                        }
                    }
                }
                break;
            }
        }

        super.handleKey(keyCode);
    }
}
