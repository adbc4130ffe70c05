package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Renders the window icon at the sizes the platform asks for.
 */
public final class IconRenderer {
    private IconRenderer() {
    }

    /** Reads the image at the URL and scales it to a square of the size; an empty square when it can't be read. */
    public static Image renderUrl(URL url, int size) {
        try {
            // A null URL skips reading and falls through to the empty square.
            final BufferedImage image = (url == null) ? null : ImageIO.read(url);
            if (image != null) {
                // Both sides are set to size, so a non-square image is stretched.
                return image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
            }
        } catch (IOException e) {
            Log.logger.error(e.toString());
        }
        // A new ARGB image starts with all pixels zero, so the square is fully transparent.
        return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    }
}
