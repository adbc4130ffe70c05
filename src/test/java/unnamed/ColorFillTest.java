/*
 * Checks that ColorFill paints its colour over the area of the view it is given, blended by its
 * alpha, and clamps alpha to the range 0 to 1.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ColorFillTest {

    /**
     * Paints the fill onto an 8 by 8 white image through a view sized 4 by 3, so pixels with x
     * below 4 and y below 3 are covered and the rest stay white.
     */
    private static BufferedImage paint(ColorFill fill) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 8, 8);
        Defaults2 view = new Defaults2(null, false, false, null);
        view.setSize(4, 3);
        fill.paint(g, null, view);
        g.dispose();
        return image;
    }

    @Test
    void fillsTheViewAreaBlendedByAlpha() {
        BufferedImage image = paint(new ColorFill(Color.BLACK, 0.5f));
        int shaded = image.getRGB(3, 2) & 0xff;
        // Black at alpha 0.5 over white gives about half of 255, which is 0x80 within one step for
        // rounding.
        assertEquals(0x80, shaded, 1);
        assertEquals(Color.WHITE.getRGB(), image.getRGB(4, 2));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(3, 3));
    }

    @Test
    void alphaOutsideTheRangeIsClamped() {
        // Alpha 2 acts as 1 and leaves pure red, while alpha -1 acts as 0 and leaves white.
        assertEquals(Color.RED.getRGB(), paint(new ColorFill(Color.RED, 2f)).getRGB(0, 0));
        assertEquals(Color.WHITE.getRGB(), paint(new ColorFill(Color.RED, -1f)).getRGB(0, 0));
    }
}
