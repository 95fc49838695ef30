package newpackage;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the phone starts: it shows the game's canvas and starts its repaint loop.
 */
public final class MainMidlet extends MIDlet {
    private MainCanvas canvas;

    protected final void startApp() {
        // startApp runs again after a pause. The canvas and its loop are made only the first time,
        // so resuming shows the same game.
        if (canvas == null) {
            canvas = new MainCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
