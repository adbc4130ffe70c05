package unnamed;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import geometry.Point32;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Builds line shapes for the 3D views.
 */
public class LineFactory {

	/**
	 * A line strip through the points.
	 *
	 * @param points   the points, in order
	 * @param closed   whether the last point is joined to the first
	 * @param color    colour of the line
	 * @param width    line width, used when the appearance has no line attributes
	 * @param ap       appearance of the shape
	 * @param pickable whether the line can be picked
	 */
	public static Node createLine(List<? extends Tuple3d> points, boolean closed, Color3f color, float width,
			Appearance ap, boolean pickable) {
		// The first point is repeated at the end only for more than two points, so closing a
		// two-point line adds nothing.
		int count = points.size() + (closed && points.size() > 2 ? 1 : 0);
		LineStripArray array = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
				new int[] { count });
		for (int i = 0; i < count; i++) {
			array.setCoordinate(i, new Point3d(points.get(i % points.size())));
			array.setColor(i, color);
		}
		// An appearance that already has line attributes keeps them and width is ignored;
		// otherwise the passed appearance itself is changed.
		if (ap.getLineAttributes() == null)
			ap.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
		Shape3D shape = new Shape3D(array, ap);
		shape.setPickable(pickable);
		return shape;
	}

	/** A thin line from one point to another. */
	public Node createLine(Color color, Point32 from, Point32 to) {
		// Takes the red, green and blue of the colour; alpha is dropped.
		return createLine(Arrays.asList(from, to), false, new Color3f(color.getRGBColorComponents(null)), 1.0F, new Appearance(), false);
	}
}
