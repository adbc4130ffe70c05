package unnamed;

import java.awt.Color;

import geometry.Point32;
import geometry.Vector32;
import geometry.ZoneInfo;

/**
 * A box element as the shapes build it about themselves: a {@link BoundingBox3} with a material and a line style,
 * whose sizes and frame are read from its corners.
 */
public class BoxElement extends BoundingBox3 {

	public BoxElement(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	/**
	 * A box of {@code width}, {@code height} and {@code depth} about the origin of {@code frame}, with its label,
	 * material and line style; filled and locked as asked.
	 */
	public static BoxElement create(AxisFrame frame, Viewport viewport, double width, double height, double depth,
			String label, ZoneInfo material, boolean filled, boolean locked, String lineType, float lineWeight,
			Color lineColor) {
		BoxElement box = new BoxElement(null, viewport);
		// Full sizes are halved and centred on the origin of the frame.
		box.setBounds(frame, -width / 2, -height / 2, -depth / 2, width / 2, height / 2, depth / 2);
		box.setLabelText(label, false);
		box.setMaterial(material);
		box.filled = filled;
		box.locked = locked;
		box.lineType = lineType;
		box.lineWeight = lineWeight;
		box.lineColor = lineColor;
		return box;
	}

	/** A box element with the corners of {@code box}. */
	public static BoxElement of(BoundingBox3 box) {
		BoxElement result = new BoxElement(null, box.viewport);
		// The corners must be copied before the sizes and the frame are read from them. setBounds
		// then rebuilds all eight corners, centred in that frame.
		result.vertices.addAll(box.vertices);
		double x = result.getSizeX(true) / 2, y = result.getSizeY(true) / 2, z = result.getSize(true) / 2;
		result.setBounds(result.getFrame(), -x, -y, -z, x, y, z);
		return result;
	}

	public boolean isDefined() {
		// Besides a positive extent on each axis, all eight corners must be present.
		return isValid() && vertices.size() == 8;
	}

	/** The length of the edge from corner 0 to corner {@code corner}, in drawing units where {@code drawing}. */
	private double edge(int corner, boolean drawing) {
		// Without all eight corners there is no edge to measure, so every size is 0.
		if (vertices.size() != 8) {
			return 0.0;
		}
		// Corners 1, 2 and 4 sit one edge from corner 0 along x, y and z. Outside drawing units
		// the length is multiplied by getScale().
		return vertices.get(0).distance(vertices.get(corner)) * (drawing ? 1.0 : getScale());
	}

	public double getSizeX(boolean drawing) {
		return edge(1, drawing);
	}

	public double getSizeY(boolean drawing) {
		return edge(2, drawing);
	}

	/** The size along the Z axis of the box. */
	public double getSize(boolean drawing) {
		return edge(4, drawing);
	}

	/** The frame of the box: at its centre, its axes along its edges. */
	@Override
	public AxisFrame getFrame() {
		if (vertices.size() != 8) {
			return super.getFrame();
		}
		Point32 first = vertices.get(0);
		AxisFrame result = new AxisFrame();
		// Corners 0 and 7 are opposite, so their midpoint is the centre.
		result.setOrigin(Geometry2.midpoint(first, vertices.get(7)));
		result.setAxes(direction(first, vertices.get(1)), direction(first, vertices.get(2)), false, false);
		return result;
	}

	private static Vector32 direction(Point32 from, Point32 to) {
		// Narrowed to float for Vector32.
		return new Vector32((float) (to.x - from.x), (float) (to.y - from.y), (float) (to.z - from.z));
	}
}
