package unnamed;

import java.awt.geom.Point2D;

/**
 * A {@link Drawable} that follows the pointer: points are in the image's coordinates.
 */
public interface InteractiveDrawable extends Drawable {

	void pointerMoved(Point2D point);

	/**
	 * In the image's coordinates, as for pointerMoved.
	 */
	void pointerClicked(Point2D point);
}
