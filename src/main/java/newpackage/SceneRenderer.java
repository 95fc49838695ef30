package newpackage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws MainCanvas's screens and turns pointer events into what the keys do. Its coordinates run
 * from -1 to 1 both ways with y up, mapped onto GameState.logicalWidth and logicalHeight.
 */
final class SceneRenderer {
    private static final String[] PAUSE_ITEMS = {"MENU", "RESUME", "RESTART"};
    MainCanvas canvas;
    int frameCount = 0;
    int animTick = 0;

    SceneRenderer(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * With logicalWidth 240, x -1 maps to 0, x 0 to 120 and x 1 to 240, one past the last column.
     */
    static int toX(float x) {
        return (int) ((x + 1.0F) * GameState.logicalWidth / 2.0F);
    }

    /**
     * y is flipped: with logicalHeight 320, y 1 maps to row 0 at the top and y -1 to row 320.
     */
    static int toY(float y) {
        return (int) ((1.0F - y) * GameState.logicalHeight / 2.0F);
    }

    /**
     * Draws the image centred on (x, y). A null image, one that did not load, is skipped.
     */
    final void drawImage(Graphics g, Image image, float x, float y) {
        if (image != null) {
            g.drawImage(image, toX(x), toY(y), Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    final void drawImage(Graphics g, Image image, float x, float y, float xScale, float yScale) {
        if (image != null) {
            drawImage(g, MainCanvas.scaleImage(image, xScale, yScale), x, y);
        }
    }

    /**
     * Draws the text centred on (x, y) with the font strip's glyphs: 0 to 9 are the digits and 10
     * the decimal point. A character with no glyph is skipped, leaving its place blank.
     */
    final void drawString(Graphics g, String text, float x, float y) {
        int glyphWidth = canvas.fontChars[0].getWidth();
        // Starts half the string's width left of the centre: 3 glyphs 10 px wide, centred at 120,
        // start at 105.
        int left = toX(x) - text.length() * glyphWidth / 2;
        for (int i = 0; i < text.length(); i++) {
            // A glyph's index in the strip is its place in this string, so '.' is 10.
            int glyph = "0123456789.".indexOf(text.charAt(i));
            if (glyph >= 0) {
                g.drawImage(canvas.fontChars[glyph], left + i * glyphWidth, toY(y), Graphics.LEFT | Graphics.VCENTER);
            }
        }
    }

    /**
     * The back button of the screens that the right soft key leaves for the menu.
     */
    final void drawBackButton(Graphics g) {
        drawImage(g, canvas.backButtonImage, 0.85F, -0.9F);
    }

    /**
     * The pause screen: item 1 goes to the menu, item 2 resumes, item 3 resumes with the score
     * cleared.
     */
    final void drawPauseMenu(Graphics g) {
        drawImage(g, canvas.popupImage, 0.0F, 0.0F);
        for (int i = 0; i < PAUSE_ITEMS.length; i++) {
            // menuIndex counts items from 1, so item i + 1 is the one lit.
            drawImage(g, canvas.menuIndex == i + 1 ? canvas.menuButtonSeImage : canvas.menuButtonDeImage, 0.0F, 0.22F - i * 0.22F);
            canvas.textRenderer.drawText(g, PAUSE_ITEMS[i], 0.0F, 0.22F - i * 0.22F, 1, 1);
        }
    }

    /**
     * A pointer event at (px, py) in the canvas's pixels: type 0 press, 1 drag, 2 release. A
     * button lights under the finger and acts on release, as FIRE does on it; the icons act as
     * their soft keys do. In play, the finger aims and its release throws.
     */
    final void handleTouch(int type, int px, int py) {
        // Stays 0 on screens with no buttons, so the last step does nothing there.
        int item = 0;
        switch (GameState.screen) {
            case 2:
                item = itemAt(6, 0.6F, 0.22F, px, py);
                if (type == 2 && item > 0 && item < 4) {
                    // Menu items 1 to 3 pick the level on release and open the room choice with
                    // its first item lit. Items 4 to 6 go on to FIRE below.
                    canvas.level = item - 1;
                    canvas.menuIndex = 1;
                    GameState.screen = 3;
                    return;
                }
                if (type == 2 && over(canvas.exitImage, 0.85F, -0.9F, px, py)) {
                    canvas.exitGame();
                }
                break;
            case 3:
                item = itemAt(4, 0.6F, 0.23F, px, py);
                // Falls through: the room choice has the back button too.
            case 4:
            case 7:
            case 9:
                // item == 0 stops a room button from also counting as the back button.
                if (item == 0 && type == 2 && over(canvas.backButtonImage, 0.85F, -0.9F, px, py)) {
                    canvas.keyPressed(-7);
                }
                break;
            case 5:
                if (over(canvas.soundOnImage, -0.85F, -0.9F, px, py)) {
                    if (type == 2) {
                        canvas.keyPressed(-6);
                    }
                } else if (over(canvas.pauseImage, 0.85F, -0.9F, px, py)) {
                    if (type == 2) {
                        canvas.keyPressed(-7);
                    }
                } else {
                    // Any touch off the icons, whether press, drag or release, moves the aim to
                    // the finger's x.
                    canvas.aimOffsetX = px;
                    if (type == 2) {
                        canvas.handleGameAction(Canvas.FIRE);
                    }
                }
                // Returns so that play never reaches the menu-button step below.
                return;
            case 10:
                item = itemAt(3, 0.22F, 0.22F, px, py);
                break;
        }
        if (item > 0) {
            canvas.menuIndex = item;
            if (type == 2) {
                // Sent as a key, so a tap takes the same path as the FIRE key.
                canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
            }
        }
    }

    /**
     * The item, 1 to count, whose button is under (px, py), with buttons from top down by step;
     * 0 for none.
     */
    private int itemAt(int count, float top, float step, int px, int py) {
        for (int i = 0; i < count; i++) {
            // The hit area is always the unlit image's size, whichever button is lit.
            if (over(canvas.menuButtonDeImage, 0.0F, top - i * step, px, py)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static boolean over(Image image, float x, float y, int px, int py) {
        // Edges count. Doubling the distance keeps the test in ints: a 40 px wide image takes a px
        // within 20 of the centre.
        return image != null && Math.abs(px - toX(x)) * 2 <= image.getWidth() && Math.abs(py - toY(y)) * 2 <= image.getHeight();
    }

    /**
     * Two circles that meet.
     */
    static boolean collides(double x1, double y1, double r1, double x2, double y2, double r2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        // Compares squared distances, so no square root is needed. Circles that only just touch do
        // not meet.
        return dx * dx + dy * dy < (r1 + r2) * (r1 + r2);
    }

    /**
     * A circle at (x, y) with radius r that meets the box centred on (cx, cy).
     */
    static boolean collides(double cx, double cy, double halfWidth, double halfHeight, double x, double y, double r) {
        // The gap from the box to the circle's centre on each axis, 0 where the centre lies within
        // the box's span.
        double dx = Math.max(Math.abs(x - cx) - halfWidth, 0.0d);
        double dy = Math.max(Math.abs(y - cy) - halfHeight, 0.0d);
        return dx * dx + dy * dy < r * r;
    }

    static boolean randomBool() {
        return GameState.random.nextInt(2) == 0;
    }

    /**
     * The angle of the point (b, a) from the origin, in radians from -PI to PI, as Java SE's
     * Math.atan2(b, a) gives it: CLDC has no atan, so a rational approximation within 0.005 of it
     * is used. With a below 0, a b of 0 gives PI and a b above 0 a little less.
     */
    static double computeAngle(double a, double b) {
        double ax = Math.abs(a);
        double ay = Math.abs(b);
        // The 1e-9 floor keeps (0, 0) from dividing by zero; that point gives ratio 0 and angle 0.
        double ratio = Math.min(ax, ay) / Math.max(Math.max(ax, ay), 1.0E-9d);
        // The angle for a ratio from 0 to 1 in the first octant: ratio 1 gives PI/4 and ratio 0
        // gives 0.
        double angle = Math.PI / 4.0d * ratio + 0.273d * ratio * (1.0d - ratio);
        if (ay > ax) {
            // Past 45 degrees the ratio was inverted, so this takes the complement.
            angle = Math.PI / 2.0d - angle;
        }
        if (a < 0.0d) {
            // Mirrors into the left half-plane; the sign of b then picks the lower half.
            angle = Math.PI - angle;
        }
        return b < 0.0d ? -angle : angle;
    }
}
