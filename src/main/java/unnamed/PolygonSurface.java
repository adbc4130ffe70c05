package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Point32;
import geometry.Vector3;

/**
 * The flat face inside a polygon. The distance of a point is taken to the nearest point of the face: along the
 * normal where the point lies over the face, else to the nearest edge; with the sign of its side where asked.
 */
public class PolygonSurface extends Surface {

	private final List<Point32> corners = new ArrayList<>();
	private final boolean signed;
	private final Vector3 normal;

	public PolygonSurface(List<? extends Tuple3f> points, boolean signed) {
		for (Tuple3f p : points) {
			corners.add(new Point32(p));
		}
		this.signed = signed;
		// The normal is null when it cannot be computed; isValid() reports this, and evaluate()
		// needs a valid surface.
		this.normal = MathUtil.computeNormal(corners);
	}

	@Override
	public boolean isValid() {
		return normal != null;
	}

	@Override
	public double evaluate(double x, double y, double z) {
		Point32 first = corners.get(0);
		// This is the signed distance along the normal from the plane through the first corner.
		// Subtracting height·normal gives the point's foot in that plane.
		double height = (x - first.x) * normal.x + (y - first.y) * normal.y + (z - first.z) * normal.z;
		double distance = isOver(x - height * normal.x, y - height * normal.y, z - height * normal.z)
				? Math.abs(height) : edgeDistance(x, y, z);
		// The sign comes only from the side of the plane, even where the distance is measured to
		// an edge.
		return signed && height < 0 ? -distance : distance;
	}

	/** Whether the point, in the plane, lies inside the polygon: on the inner side of every edge. */
	private boolean isOver(double x, double y, double z) {
		int n = corners.size();
		int sign = 0;
		for (int i = 0; i < n; i++) {
			Point32 a = corners.get(i);
			// The modulo closes the polygon with the edge from the last corner back to the first.
			Point32 b = corners.get((i + 1) % n);
			Vector3d edge = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
			Vector3d toPoint = new Vector3d(x - a.x, y - a.y, z - a.z);
			Vector3d cross = new Vector3d();
			cross.cross(edge, toPoint);
			double side = cross.dot(normal);
			// A zero side means the point lies on the line of an edge. Such edges are skipped, so
			// the boundary counts as over the face.
			int s = side > 0 ? 1 : side < 0 ? -1 : 0;
			if (s != 0) {
				// The point is inside only while every edge seen so far gives the same sign.
				if (sign != 0 && s != sign) {
					return false;
				}
				sign = s;
			}
		}
		return true;
	}

	private double edgeDistance(double x, double y, double z) {
		double best = Double.POSITIVE_INFINITY;
		int n = corners.size();
		for (int i = 0; i < n; i++) {
			Point32 a = corners.get(i);
			Point32 b = corners.get((i + 1) % n);
			double ex = b.x - a.x, ey = b.y - a.y, ez = b.z - a.z;
			double length2 = ex * ex + ey * ey + ez * ez;
			// A zero-length edge from a repeated corner gives t = 0, the distance to that corner.
			double t = length2 == 0 ? 0 : ((x - a.x) * ex + (y - a.y) * ey + (z - a.z) * ez) / length2;
			// Clamping keeps the nearest point on the segment rather than on its infinite line.
			t = Math.max(0, Math.min(1, t));
			double dx = x - (a.x + t * ex), dy = y - (a.y + t * ey), dz = z - (a.z + t * ez);
			best = Math.min(best, Math.sqrt(dx * dx + dy * dy + dz * dz));
		}
		return best;
	}
}
