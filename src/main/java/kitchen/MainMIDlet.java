/*
 * MIDlet entry point: the constructor builds a Loader and the game canvas, each given this MIDlet,
 * and startApp puts the canvas on the display and starts the game.
 */
package kitchen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
    public KitchenGameCanvas canvas;

    public Loader loader;


    public MainMIDlet() {
        loader = new Loader(this);
        canvas = new KitchenGameCanvas(this);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
        canvas.startGame();
    }

}
