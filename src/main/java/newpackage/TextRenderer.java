package newpackage;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the device's own font, in SceneRenderer's coordinates.
 */
final class TextRenderer {
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * With vCenter 1 the text is centred on y, else y is its top; with hCenter 1 it is centred on
     * x, else x is its left edge.
     */
    final void drawText(Graphics g, String text, float x, float y, int vCenter, int hCenter) {
        g.setFont(font);
        g.setColor(0, 0, 0);
        // The anchor is always TOP, so centring lifts y by half the font height. With vCenter 0
        // the top stays at y.
        g.drawString(text, SceneRenderer.toX(x), SceneRenderer.toY(y) - vCenter * font.getHeight() / 2, (hCenter == 1 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
    }
}
