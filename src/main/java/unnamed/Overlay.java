package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Something that an image panel paints over its image, in the image's coordinates.
 */
public interface Overlay {

	/**
	 * The transform maps image coordinates to the panel's; shapes must go through it.
	 */
	void paint(Graphics2D graphics, AffineTransform transform);
}
