/*
 * Walks the screens by keys on the headless phone: the start sequence, the menu, help and about,
 * pause and the sound key. Each step is checked by GameState.screen and by the colour of one pixel
 * of a painted frame. That colour is compared with the picture expected there. Phone.colourOf
 * reads a picture's top-left pixel, each picture being plain, so that one pixel stands for the
 * whole picture.
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ScreensTest {
    @Test
    public void startShowsLogoThenSplashThenMenu() throws Exception {
        // The first frame shows the logo, 30 more the splash, and 21 more reach the menu, screen
        // 2. That is 52 in all, as Phone.startAtMenu paints.
        MainCanvas canvas = Phone.start();
        assertEquals(0, GameState.screen);
        assertEquals(Phone.colourOf("logo.jpg"), Phone.colourAt(Phone.frames(canvas, 1), 0.0F, 0.0F));
        assertEquals(Phone.colourOf("splash.jpg"), Phone.colourAt(Phone.frames(canvas, 30), 0.0F, 0.0F));
        Phone.frames(canvas, 21);
        assertEquals(2, GameState.screen);
        // The corner point lies clear of the menu buttons, which stand at x 0 from y 0.6 downward.
        assertEquals(Phone.colourOf("menu.png"), Phone.colourAt(Phone.frames(canvas, 1), -0.9F, 0.9F));
    }

    @Test
    public void menuKeysWrapOpenTheirScreensAndQuit() throws Exception {
        MainCanvas canvas = Phone.startAtMenu();
        // UP from the first item wraps to the sixth, and DOWN from the sixth wraps back to the
        // first.
        Phone.key(canvas, Canvas.UP);
        assertEquals(6, canvas.menuIndex);
        // The sixth button is centred at 0.6 - 5 * 0.22 = -0.5. Sampling at x 0.45 reads the lit
        // button's colour away from its centred label.
        assertEquals(Phone.colourOf("menu_button_se.png"), Phone.colourAt(Phone.frames(canvas, 1), 0.45F, 0.6F - 5 * 0.22F));
        Phone.key(canvas, Canvas.DOWN);
        assertEquals(1, canvas.menuIndex);
        // Items 4, 5 and 6 open screens 9, 7 and 4. Each pass presses DOWN item - 1 times, so it
        // counts on the cursor being back on item 1 after the right soft key, -7, returns to the
        // menu.
        int[] screens = {9, 7, 4};
        for (int item = 4; item <= 6; item++) {
            for (int i = 1; i < item; i++) {
                Phone.key(canvas, Canvas.DOWN);
            }
            Phone.key(canvas, Canvas.FIRE);
            assertEquals(screens[item - 4], GameState.screen);
            Phone.frames(canvas, 1);
            canvas.keyPressed(-7);
            assertEquals(2, GameState.screen);
        }
        Object game = MIDletBridge.getCurrentMIDlet();
        // On the menu, -7 quits, so the host ends up with a different current MIDlet.
        canvas.keyPressed(-7);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void helpAndAboutShowTheirPictureAndReturn() throws Exception {
        MainCanvas canvas = Phone.startAtMenu();
        String[] pictures = {"aboutustext.jpg", "help.jpg"};
        for (int i = 0; i < 2; i++) {
            canvas.menuIndex = 4 + i;
            Phone.key(canvas, Canvas.FIRE);
            assertEquals(Phone.colourOf(pictures[i]), Phone.colourAt(Phone.frames(canvas, 1), 0.0F, 0.0F));
            canvas.keyPressed(-7);
            assertEquals(2, GameState.screen);
        }
    }

    @Test
    public void pauseOffersMenuResumeAndResumeCleared() throws Exception {
        // The first FIRE on the menu starts play, screen 5. The right soft key then opens pause,
        // screen 10, whose items stand at 0.22, 0 and -0.22.
        MainCanvas canvas = Phone.startAtMenu();
        Phone.key(canvas, Canvas.FIRE);
        assertEquals(5, GameState.screen);
        canvas.score = 3;
        canvas.keyPressed(-7);
        assertEquals(10, GameState.screen);
        // DOWN lights item 2, RESUME, at y 0. Resuming keeps the score of 3.
        Phone.key(canvas, Canvas.DOWN);
        assertEquals(Phone.colourOf("menu_button_se.png"), Phone.colourAt(Phone.frames(canvas, 1), 0.45F, 0.0F));
        Phone.key(canvas, Canvas.FIRE);
        assertEquals(5, GameState.screen);
        assertEquals(3, canvas.score);
        // Losing the screen is also expected to open pause, on item 1. UP from there wraps to item
        // 3, RESTART, which clears the score.
        canvas.hideNotify();
        assertEquals(10, GameState.screen);
        Phone.key(canvas, Canvas.UP);
        Phone.key(canvas, Canvas.FIRE);
        assertEquals(5, GameState.screen);
        assertEquals(0, canvas.score);
        // Pause again, and FIRE on item 1, MENU, returns to screen 2.
        canvas.keyPressed(-7);
        Phone.key(canvas, Canvas.FIRE);
        assertEquals(2, GameState.screen);
    }

    @Test
    public void leftSoftKeyTurnsSoundOffAndOn() throws Exception {
        MainCanvas canvas = Phone.startAtMenu();
        Phone.key(canvas, Canvas.FIRE);
        // soundOn is set first because the static field keeps whatever an earlier test left. The
        // left soft key, -6, flips it, and the icon at (-0.85, -0.9) follows.
        GameState.soundOn = true;
        assertEquals(Phone.colourOf("smalsoundon.png"), Phone.colourAt(Phone.frames(canvas, 1), -0.85F, -0.9F));
        canvas.keyPressed(-6);
        assertFalse(GameState.soundOn);
        Image frame = Phone.frames(canvas, 1);
        assertEquals(Phone.colourOf("sondoff.png"), Phone.colourAt(frame, -0.85F, -0.9F));
        canvas.keyPressed(-6);
        assertTrue(GameState.soundOn);
    }
}
