/*
 * Plays throws through MainCanvas on the headless phone that Phone starts, painting one frame at a
 * time. It checks scoring, saved bests, wind, the record store's defaults, and SceneRenderer's
 * collision and angle helpers. Each game test starts a fresh game at the menu and sets
 * GameState.wind itself, because GameState's fields are static and shared by every test. The last
 * two tests call SceneRenderer's static methods alone and need no phone.
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void aThrowStraightUpLandsScoresAndSavesTheBestOnEachLevel() throws Exception {
        // Each level gets a fresh game. Its stored best and the canvas's copy are first set to 0,
        // so a first hit must raise the best to 1 and save it.
        for (int level = 0; level < 3; level++) {
            MainCanvas canvas = Phone.startAtMenu();
            canvas.scoreStore.saveScore(0, level);
            canvas.scores[level] = 0;
            canvas.menuIndex = level + 1;
            Phone.key(canvas, Canvas.FIRE);
            assertEquals(5, GameState.screen);
            assertEquals(level, canvas.level);
            // With a wind of 0, Stone.update adds nothing to velX, so the gift keeps the sideways
            // speed it was thrown with.
            GameState.wind = 0.0F;
            Phone.key(canvas, Canvas.FIRE);
            assertTrue(canvas.stone.velY > 0.0F);
            Phone.framesUntilLandedOrParked(canvas);
            assertTrue(canvas.stone.landed);
            assertEquals(1, canvas.score);
            assertEquals(1, new int[] {canvas.bestEasy, canvas.bestMedium, canvas.bestHard}[level]);
            assertEquals(1, new ScoreStore().loadScore(level));
            // The first call returns at once, since the gift has landed. In the 20 frames after,
            // Stone's counter runs while landed and passes 15, which makes the next throw ready.
            Phone.framesUntilLandedOrParked(canvas);
            Phone.frames(canvas, 20);
            assertTrue(canvas.stone.posY < -99.0F);
            assertEquals(1, canvas.score);
        }
    }

    @Test
    public void aThrowInAStrongWindMissesClearsTheScoreAndTheNextIsReady() throws Exception {
        MainCanvas canvas = Phone.startAtMenu();
        Phone.key(canvas, Canvas.FIRE);
        canvas.score = 2;
        // Each frame adds 4.99 * 0.0001 = 0.000499 to velX, so the gift drifts right past the
        // target and falls instead of landing.
        GameState.wind = 4.99F;
        Phone.key(canvas, Canvas.FIRE);
        // Stone's counter only runs once the gift is falling below the target's height less 0.1.
        // Stopping at 9 leaves seven frames before it reaches 16 and the next throw is made ready,
        // and the 10 frames painted below cover them.
        for (int i = 0; i < 300 && canvas.stone.counter < 9; i++) {
            Phone.frames(canvas, 1);
        }
        assertFalse(canvas.stone.landed);
        assertTrue(canvas.stone.posX > 0.2F);
        assertEquals(0, canvas.score);
        Phone.frames(canvas, 10);
        assertTrue(canvas.stone.posY < -99.0F);
        Phone.key(canvas, Canvas.FIRE);
        assertTrue(canvas.stone.velY > 0.0F);
    }

    @Test
    public void aSavedBestOutlivesTheNextStoresDefaults() throws Exception {
        // Phone.start is called only so the host's record store exists. initDefaults adds records
        // only while there are fewer than 3, so the 7 saved for level 1 must survive.
        Phone.start();
        new ScoreStore().saveScore(7, 1);
        ScoreStore next = new ScoreStore();
        next.initDefaults();
        assertEquals(7, next.loadScore(1));
    }

    @Test
    public void circlesAndTheTargetBoxMeetOnlyWhenTheyTouch() {
        // Centres 0.03 apart meet, since 0.03 < 0.02 + 0.02; centres 0.05 apart do not.
        assertTrue(SceneRenderer.collides(0.2, 0.1, 0.02, 0.23, 0.1, 0.02));
        assertFalse(SceneRenderer.collides(0.2, 0.1, 0.02, 0.25, 0.1, 0.02));
        // The box reaches 0.1 each side of x 0. A circle at x 0.12 is 0.02 outside it, less than
        // its radius 0.03, so it meets; one at 0.14 is 0.04 outside and does not.
        assertTrue(SceneRenderer.collides(0.0, 0.4, 0.1, 0.03, 0.12, 0.4, 0.03));
        assertFalse(SceneRenderer.collides(0.0, 0.4, 0.1, 0.03, 0.14, 0.4, 0.03));
        // At (0.125, 0.455) each axis alone is 0.025 outside, within 0.03. The corner distance
        // squared, 0.00125, is still above 0.0009, so this is a miss.
        assertFalse(SceneRenderer.collides(0.0, 0.4, 0.1, 0.03, 0.125, 0.455, 0.03));
        assertTrue(SceneRenderer.collides(0.0, 0.4, 0.1, 0.03, 0.0, 0.45, 0.03));
    }

    @Test
    public void theThrowAngleFollowsTheAim() {
        // With a of -99 and b of 0 the ratio is 0, so the angle is 0 before being flipped to PI.
        // PI has sine 0 and cosine -1.
        double straight = SceneRenderer.computeAngle(-99.0, 0.0);
        assertEquals(0.0, Math.sin(straight), 1.0E-9);
        assertEquals(1.0, -Math.cos(straight), 1.0E-9);
        assertTrue(Math.sin(SceneRenderer.computeAngle(-99.0, 30.0)) > 0.0);
        assertTrue(Math.sin(SceneRenderer.computeAngle(-99.0, -30.0)) < 0.0);
        double[] points = {-99.0, 30.0, -30.0, -99.0, 50.0, 10.0, 10.0, -50.0, 1.0, 1.0};
        for (int i = 0; i < points.length; i += 2) {
            assertEquals(Math.atan2(points[i + 1], points[i]), SceneRenderer.computeAngle(points[i], points[i + 1]), 0.005);
        }
    }
}
