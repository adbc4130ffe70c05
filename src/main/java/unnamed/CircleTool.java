/*
 * Ellipse tool: each drag gives the ellipse inscribed in the box between its two corners, which is
 * a circle only when that box is square.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Draws an ellipse in the box between two corners.
 */
class CircleTool extends ShapeTool {

	CircleTool(AnnotateDialog dialog) {
		super(dialog);
	}

	@Override
	Shape shape(Point2D from, Point2D to) {
		Ellipse2D ellipse = new Ellipse2D.Double();
		// The corners may come in any order, so dragging up or left still gives a proper frame.
		ellipse.setFrameFromDiagonal(from, to);
		return ellipse;
	}

	@Override
	public AnnotationMode getMode() {
		return AnnotationMode.CIRCLES;
	}
}
