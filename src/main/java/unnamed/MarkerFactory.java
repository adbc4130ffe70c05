package unnamed;

import geometry.Color3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3f;

/**
 * Line markers drawn beside the handles: arcs about an axis and the shapes that show them.
 */
public final class MarkerFactory {

	private MarkerFactory() {
	}

	/** The points of a whole circle of {@code radius} about the normal of {@code frame}, in {@code segments} parts. */
	public static Point3f[] createArc(AxisFrame frame, double radius, int segments) {
		return ShapeFactory.arc(frame.getOrigin(), false, frame.normal(), frame.xAxis(), (float) Math.PI,
				(float) radius, segments);
	}

	/**
	 * A line through {@code points} in {@code color}, drawn with {@code style}; {@code width}, where above zero, sets
	 * the width of the line.
	 */
	public static Shape3D createMarker(Point3f[] points, boolean closed, Color3 color, float width, Appearance style,
			boolean pickable) {
		Appearance appearance = style;
		if (width > 0f) {
			// The style is cloned deeply, so the width never changes the shared appearance; at 0
			// or below, the style itself is used and shared.
			appearance = (Appearance) style.cloneNodeComponent(true);
			// A solid, antialiased line.
			appearance.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
		}
		Shape3D shape = new Shape3D(ShapeFactory.outline(points, closed, color, 0), appearance);
		shape.setPickable(pickable);
		return shape;
	}
}
