package newpackage;

import java.util.Random;

/**
 * The state that MainCanvas and its renderers share: the canvas size and its logical size, the
 * screen shown, the wind, the random source and whether sound is on.
 */
final class GameState {
    static int width;
    static int height;
    /**
     * The size that SceneRenderer maps its -1 to 1 coordinates onto.
     */
    static int logicalWidth;
    static int logicalHeight;
    static int screen;
    static float wind;
    static Random random = new Random();
    static boolean soundOn = true;
}
