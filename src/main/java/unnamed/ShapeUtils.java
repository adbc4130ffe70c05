package unnamed;

import geometry.Color3;
import geometry.Vector32;
import geometry.Vertex;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;

/**
 * Builds outlines for the overlays of the 3D views.
 */
public final class ShapeUtils {

	private ShapeUtils() {
	}

	/**
	 * The corners of a circular sector around {@code forward}, in the plane of {@code forward} and {@code side}.
	 *
	 * @param center        the tip of the sector
	 * @param includeCenter whether the tip is the first corner
	 * @param forward       the middle direction of the sector
	 * @param side          a direction of the plane of the sector, not parallel to {@code forward}
	 * @param halfAngle     half the opening angle, in radians
	 * @param radius        the radius of the sector
	 * @param segments      the number of segments of the arc
	 * @return the corners, or null when the two directions span no plane
	 */
	public static Vertex[] createSector(Vertex center, boolean includeCenter, Vector32 forward, Vector32 side,
			float halfAngle, float radius, int segments) {
		Vector32 f = new Vector32(forward);
		if (f.length() == 0.0F)
			return null;
		f.normalize();
		Vector32 s = new Vector32(side);
		// Takes away the part of side along f, leaving s normal to forward.
		s.scaleAdd(-s.dot(f), f, s);
		// A side parallel to forward leaves almost nothing, so there is no plane for the sector.
		if (s.length() < 1.0e-6F)
			return null;
		s.normalize();

		int first = includeCenter ? 1 : 0;
		// With the centre there are segments + 2 corners; example: 8 segments gives 10.
		Vertex[] corners = new Vertex[first + segments + 1];
		if (includeCenter)
			corners[0] = new Vertex(center.x, center.y, center.z);
		for (int i = 0; i <= segments; i++) {
			// angle runs from -halfAngle to +halfAngle, centred on forward; segments must be at
			// least 1.
			double angle = -halfAngle + 2.0 * halfAngle * i / segments;
			float c = (float) (radius * Math.cos(angle)), n = (float) (radius * Math.sin(angle));
			corners[first + i] = new Vertex(center.x + c * f.x + n * s.x, center.y + c * f.y + n * s.y,
					center.z + c * f.z + n * s.z);
		}
		return corners;
	}

	/**
	 * A line through the corners.
	 *
	 * @param corners the corners
	 * @param closed  whether the last corner is joined to the first
	 * @param color   the colour of the line
	 * @param lift    height added to every corner, to keep the line above a fill
	 */
	public static GeometryArray createOutline(Vertex[] corners, boolean closed, Color3 color, float lift) {
		int count = corners.length + (closed ? 1 : 0);
		LineStripArray lines = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
				new int[] { count });
		for (int i = 0; i < count; i++) {
			// The modulo makes the extra closing corner repeat corner 0.
			Vertex corner = corners[i % corners.length];
			// The lift is added to y only, so the line rises along y.
			lines.setCoordinate(i, new float[] { corner.x, corner.y + lift, corner.z });
			lines.setColor(i, color);
		}
		return lines;
	}
}
