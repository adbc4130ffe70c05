/*
 * Builds an axis-aligned rectangle from two corner points for the shape tool, in the rectangle
 * annotation mode.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a rectangle between two corners.
 */
class RectangleTool extends ShapeTool {

	RectangleTool(AnnotateDialog dialog) {
		super(dialog);
	}

	@Override
	Shape shape(Point2D from, Point2D to) {
		Rectangle2D rectangle = new Rectangle2D.Double();
		// Any corner order works: (5,5) and (2,8) give x 2, y 5, size 3 by 3.
		rectangle.setFrameFromDiagonal(from, to);
		return rectangle;
	}

	@Override
	public AnnotationMode getMode() {
		return AnnotationMode.RECTANGLES;
	}
}
