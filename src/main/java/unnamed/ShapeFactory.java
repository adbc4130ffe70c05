package unnamed;

import geometry.Color3;
import geometry.Vector32;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Builds the geometry of markers and pointers: arcs, outlines and the shapes of the models
 * that the resources hold.
 */
public final class ShapeFactory {

	private ShapeFactory() {
	}

	/**
	 * The points of an arc around {@code normal}, centred on the direction {@code start}.
	 *
	 * @param center the centre of the arc
	 * @param withCenter whether the centre is the first point, so that the points outline a sector
	 * @param normal the axis that the arc turns around
	 * @param start the direction of the middle of the arc
	 * @param angle half the angle of the arc, in radians
	 * @param radius the radius of the arc
	 * @param segments the number of segments of the arc
	 * @return the points, or null where the directions are parallel
	 */
	public static geometry.Point3f[] arc(Point3f center, boolean withCenter, Vector32 normal, Vector32 start, float angle,
			float radius, int segments) {
		Vector3f axis = new Vector3f(normal);
		Vector3f u = new Vector3f(start);
		// A zero axis or start gives null here, before normalising would turn it into NaN.
		if (axis.length() == 0 || u.length() == 0) {
			return null;
		}
		axis.normalize();
		// keep the part of the start direction that is normal to the axis
		Vector3f along = new Vector3f(axis);
		along.scale(u.dot(axis));
		u.sub(along);
		// A start parallel to the axis has nothing left normal to it, so there is no plane for the
		// arc.
		if (u.length() < 1e-6f) {
			return null;
		}
		u.normalize();
		Vector3f v = new Vector3f();
		// u and v are unit vectors normal to each other and to the axis, spanning the plane of the
		// arc.
		v.cross(axis, u);

		int offset = withCenter ? 1 : 0;
		// segments + 1 points bound the segments, plus the centre; example: 4 segments with centre
		// gives 6 points.
		geometry.Point3f[] points = new geometry.Point3f[segments + 1 + offset];
		if (withCenter) {
			points[0] = new geometry.Point3f(center);
		}
		for (int i = 0; i <= segments; i++) {
			// t runs from -angle to +angle, so the arc is symmetric about start; segments must be
			// at least 1.
			double t = -angle + 2.0 * angle * i / segments;
			float c = (float) (radius * Math.cos(t));
			float s = (float) (radius * Math.sin(t));
			points[i + offset] = new geometry.Point3f(center.x + c * u.x + s * v.x, center.y + c * u.y + s * v.y,
					center.z + c * u.z + s * v.z);
		}
		return points;
	}

	/**
	 * A line through the points, from the point of index {@code first} on.
	 *
	 * @param closed whether the line returns to its first point
	 */
	public static Geometry outline(Point3f[] points, boolean closed, Color3 color, int first) {
		// Closing adds one point that repeats points[first]; example: 5 points, first 1, closed
		// gives 5 vertices.
		int count = points.length - first + (closed ? 1 : 0);
		LineStripArray line = new LineStripArray(count, LineStripArray.COORDINATES | LineStripArray.COLOR_3,
				new int[] { count });
		for (int i = 0; i < count; i++) {
			// Only the extra closing point runs past the end, and it wraps back to points[first].
			int index = first + i < points.length ? first + i : first;
			line.setCoordinate(i, points[index]);
			line.setColor(i, color);
		}
		return line;
	}

	/**
	 * Reads the geometry of the first shape of a Wavefront model in the resources.
	 *
	 * @param resource the path of the model in the resources
	 * @return the geometry, or null where the model is missing or can't be read
	 */
	public static Object loadGeometry(String resource) {
		try (InputStream in = ShapeFactory.class.getResourceAsStream(resource)) {
			if (in == null) {
				// A missing resource is logged at debug level with only its path, and gives null.
				Log.logger.debug(resource);
				return null;
			}
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			Iterator<Node> children = new ObjectFile().load(reader).getSceneGroup().getAllChildren();
			while (children.hasNext()) {
				Node child = children.next();
				if (child instanceof Shape3D) {
					// The geometry is removed from the loaded shape before it is returned, so only
					// the caller's shape holds it.
					Geometry geometry = ((Shape3D) child).getGeometry();
					((Shape3D) child).removeAllGeometries();
					return geometry;
				}
			}
		} catch (Exception e) {
			// Any read or parse failure is logged at debug level and gives null, as a missing
			// model does.
			Log.logger.debug(Log.describe(e));
		}
		return null;
	}

	/** @return a shape of the geometry that {@link #loadGeometry(String)} read, with the appearance */
	public static Shape3D createShape(Object geometry, Appearance appearance) {
		// The argument must be a Geometry, as loadGeometry returns; any other type fails the cast.
		Shape3D shape = new Shape3D((Geometry) geometry, appearance);
		// Java 3D capabilities must be set before the shape is live, so that setGeometry and
		// appearance changes still work later.
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		return shape;
	}

	/** Gives the shape the geometry that {@link #loadGeometry(String)} read. */
	public static void setGeometry(Shape3D shape, Object geometry) {
		shape.setGeometry((Geometry) geometry);
	}
}
