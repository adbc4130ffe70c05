/*
 * Paints the held image from the top-left corner, scaled to the size that ImageIo.fitSize derives
 * from the image's dimensions and the panel's current size.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImageFitPanel extends JPanel {
    private final BufferedImage image;

    ImageFitPanel(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);

        final Dimension currentSize = getSize();
        final Dimension newSize = ImageIo.fitSize(image.getWidth(), image.getHeight(), currentSize);
        // The whole source image is mapped onto the fitted rectangle, and any transparent pixels
        // are filled with black.
        graphics.drawImage(image,
                0, 0, newSize.width, newSize.height, 0, 0, image.getWidth(), image.getHeight(), Color.black, null);
    }
}
