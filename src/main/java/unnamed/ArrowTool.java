/*
 * Traces an open arrow as one path: a shaft from the tail to the head, then two barbs running back
 * from the head.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Draws an arrow from its tail to its head.
 */
class ArrowTool extends ShapeTool {

	private static final double HEAD_LENGTH = 15;
	private static final double HEAD_ANGLE = Math.toRadians(25);

	ArrowTool(AnnotateDialog dialog) {
		super(dialog);
	}

	@Override
	Shape shape(Point2D from, Point2D to) {
		Path2D path = new Path2D.Double();
		path.moveTo(from.getX(), from.getY());
		path.lineTo(to.getX(), to.getY());
		// Shaft direction in radians; e.g. tail (0,0), head (10,0) gives 0, so the 15-unit barbs,
		// turned 25 degrees each way, end near (-3.6, 6.3) and (-3.6, -6.3).
		double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		for (double side : new double[] { -HEAD_ANGLE, HEAD_ANGLE }) {
			path.moveTo(to.getX(), to.getY());
			path.lineTo(to.getX() - HEAD_LENGTH * Math.cos(angle + side), to.getY() - HEAD_LENGTH * Math.sin(angle + side));
		}
		return path;
	}

	@Override
	boolean isFilled() {
		return false;
	}

	@Override
	public AnnotationMode getMode() {
		return AnnotationMode.ARROWS;
	}
}
