package newpackage;

import java.io.IOException;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the host does, with no window, and paints its frames into an image.
 */
final class Phone {
    static MainCanvas start() throws InterruptedException {
        // With the system class loader, the game's classes, GameState's statics among them, are
        // the same ones the test reads.
        Headless.main(new String[] {"--usesystemclassloader", "newpackage.MainMidlet"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Displayable current = null;
        // startApp runs on another thread, so this waits up to 2 s (200 times 10 ms) for the
        // canvas to be shown.
        for (int i = 0; i < 200 && current == null; i++) {
            Thread.sleep(10);
            current = Display.getDisplay(midlet).getCurrent();
        }
        stopRepaintLoop();
        return (MainCanvas) current;
    }

    /**
     * Ends the game's own 25 ms repaint loop, which the host would follow by painting the current
     * game on its own thread, so that only the test paints, frame by frame.
     */
    private static void stopRepaintLoop() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // The loop is the thread whose stack is in MainCanvas.run; join waits until it has
            // ended.
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().equals(MainCanvas.class.getName()) && frame.getMethodName().equals("run")) {
                        thread.getKey().interrupt();
                        thread.getKey().join();
                        return;
                    }
                }
            }
            // The thread may not have started yet, so this looks again for up to 2 s.
            Thread.sleep(10);
        }
        throw new AssertionError("the game started no repaint loop");
    }

    /** Starts the game and paints it on to the main menu. */
    static MainCanvas startAtMenu() throws InterruptedException {
        MainCanvas canvas = start();
        // 52 frames cover the logo and the splash: 1 + 30 + 21, as ScreensTest paints them.
        frames(canvas, 52);
        return canvas;
    }

    /** Paints count frames and returns the last one. */
    static Image frames(MainCanvas canvas, int count) {
        // A fresh image, sized like the canvas, on each call.
        Image image = Image.createImage(GameState.width, GameState.height);
        for (int i = 0; i < count; i++) {
            canvas.paint(image.getGraphics());
        }
        return image;
    }

    /** Paints frames until the gift has landed or is parked again, 300 at most. */
    static void framesUntilLandedOrParked(MainCanvas canvas) {
        for (int i = 0; i < 300 && !canvas.stone.landed && canvas.stone.posY > -99.0F; i++) {
            frames(canvas, 1);
        }
    }

    /** The colour of the image at the point (x, y) of the game's coordinates. */
    static int colourAt(Image image, float x, float y) {
        return pixel(image, SceneRenderer.toX(x), SceneRenderer.toY(y));
    }

    /** The colour of a resource picture, each one plain. */
    static int colourOf(String name) throws IOException {
        return pixel(Image.createImage("/" + name), 0, 0);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that colours compare as RGB.
        return rgb[0] & 0xFFFFFF;
    }

    static void key(MainCanvas canvas, int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static void tap(MainCanvas canvas, float x, float y) {
        // A tap is a press and a release at the same point, with no drag.
        canvas.pointerPressed(SceneRenderer.toX(x), SceneRenderer.toY(y));
        canvas.pointerReleased(SceneRenderer.toX(x), SceneRenderer.toY(y));
    }
}
