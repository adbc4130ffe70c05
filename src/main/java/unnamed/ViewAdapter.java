package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Draws the image of a {@link ViewSource} in a viewer, at the viewer's scale and place.
 */
public class ViewAdapter implements Overlay {

	private final ViewSource source;
	private final ImagePanel viewer;

	public ViewAdapter(ViewSource source, ImagePanel viewer) {
		this.source = source;
		this.viewer = viewer;
	}

	@Override
	public void paint(Graphics2D graphics, AffineTransform transform) {
		BufferedImage image = source.getImage();
		// A source may have no image at the moment, and then nothing is drawn. The viewer is
		// passed as the ImageObserver of the draw.
		if (image != null) {
			graphics.drawImage(image, transform, viewer);
		}
	}
}
