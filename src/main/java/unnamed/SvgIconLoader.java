package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the SVG icons of the application as square {@link ImageIcon}s.
 */
final class SvgIconLoader {

    private SvgIconLoader() {
    }

    /**
     * Renders the SVG at {@code url} into a square icon of {@code size} pixels, on {@code color} where one is given;
     * an SVG that can't be read gives an empty icon of that size.
     */
    static ImageIcon loadSvgImageIcon(URL url, int size, Color color) {
        // The size must be positive, since BufferedImage rejects a width or height of zero or
        // less.
        BufferedImage image = SvgRenderer.render(url, size, size, color, null);
        // A render that gives null still yields a transparent icon of the asked size.
        return new ImageIcon(image != null ? image : new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }
}
