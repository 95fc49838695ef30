/*
 * Drives the game by pointer events at the centres of the buttons and icons that
 * SceneRenderer.handleTouch looks for. Phone.tap presses and releases at a single point, so each
 * tap acts on release. The tests cover menu and room choice by tap, aiming and throwing by drag,
 * and the icons and back buttons doing what their soft keys do.
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TouchTest {
    @Test
    public void tapsOnHardAndTheFourthRoomStartPlayThere() throws Exception {
        MainCanvas canvas = Phone.startAtMenu();
        // Item 3, at 0.6 - 2 * 0.22 = 0.16, sets level 2 and opens the room choice, screen 3.
        Phone.tap(canvas, 0.0F, 0.6F - 2 * 0.22F);
        assertEquals(3, GameState.screen);
        assertEquals(2, canvas.level);
        Phone.frames(canvas, 1);
        // Room buttons step by 0.23, so item 4 sits at 0.6 - 0.69 = -0.09. It is room 3, and
        // choosing it starts play.
        Phone.tap(canvas, 0.0F, 0.6F - 3 * 0.23F);
        assertEquals(5, GameState.screen);
        assertEquals(3, canvas.room);
        assertEquals(Phone.colourOf("studyroom.jpg"), Phone.colourAt(Phone.frames(canvas, 1), -0.9F, 0.5F));
    }

    @Test
    public void aDragToTheRightAndReleaseThrowsToTheRight() throws Exception {
        MainCanvas canvas = Phone.startAtMenu();
        Phone.key(canvas, Canvas.FIRE);
        int x = SceneRenderer.toX(0.0F);
        int y = SceneRenderer.toY(0.0F);
        // In play, press and drag only set aimOffsetX from the finger's x, so the gift stays
        // parked. Only the release fires it, 30 pixels right of centre, up and to the right.
        canvas.pointerPressed(x, y);
        canvas.pointerDragged(x + 30, y);
        assertTrue(canvas.stone.posY < -99.0F);
        canvas.pointerReleased(x + 30, y);
        assertTrue(canvas.stone.velX > 0.0F);
        assertTrue(canvas.stone.velY > 0.0F);
    }

    @Test
    public void iconsAndButtonsDoWhatTheirKeysDo() throws Exception {
        MainCanvas canvas = Phone.startAtMenu();
        Phone.key(canvas, Canvas.FIRE);
        GameState.soundOn = true;
        // The sound and pause icons act on release as -6 and -7 do. Pause's item 2, at y 0,
        // resumes.
        Phone.tap(canvas, -0.85F, -0.9F);
        assertFalse(GameState.soundOn);
        Phone.tap(canvas, 0.85F, -0.9F);
        assertEquals(10, GameState.screen);
        Phone.tap(canvas, 0.0F, 0.0F);
        assertEquals(5, GameState.screen);
        Phone.tap(canvas, 0.85F, -0.9F);
        // Item 1 of pause goes to the menu. Menu item 5, at 0.6 - 4 * 0.22 = -0.28, opens screen
        // 7, whose back button returns.
        Phone.tap(canvas, 0.0F, 0.22F);
        assertEquals(2, GameState.screen);
        Phone.tap(canvas, 0.0F, 0.6F - 4 * 0.22F);
        assertEquals(7, GameState.screen);
        Phone.tap(canvas, 0.85F, -0.9F);
        assertEquals(2, GameState.screen);
        Object game = MIDletBridge.getCurrentMIDlet();
        // On the menu the same corner holds the exit button, so tapping it quits.
        Phone.tap(canvas, 0.85F, -0.9F);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
