package unnamed;

import geometry.Point2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Draws the diagnostic marks of shape searches into images.
 */
public final class DrawUtil {

    private DrawUtil() {
    }

    /** Draws a line in the colour, with the stroke where one is given, and the label at its start where given. */
    public static void drawLine(Graphics2D graphics, Point2 from, Point2 to, Color color, Stroke stroke, String label) {
        // The caller's colour and stroke are put back at the end, so the graphics is left as it
        // was given.
        Color oldColor = graphics.getColor();
        Stroke oldStroke = graphics.getStroke();
        graphics.setColor(color);
        if (stroke != null) {
            graphics.setStroke(stroke);
        }
        // Ends are rounded to whole pixels, e.g. 2.5 gives 3 and -2.5 gives -2.
        graphics.drawLine((int) Math.round(from.x), (int) Math.round(from.y), (int) Math.round(to.x),
                (int) Math.round(to.y));
        if (label != null) {
            // The label's baseline starts at the unrounded start point.
            graphics.drawString(label, (float) from.x, (float) from.y);
        }
        graphics.setStroke(oldStroke);
        graphics.setColor(oldColor);
    }
}
