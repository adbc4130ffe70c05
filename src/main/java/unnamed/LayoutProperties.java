package unnamed;

import geometry.Point2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/**
 * How the label of a shape is laid out: its margins and size factors, whether it sizes itself, wraps and turns with
 * the shape, its alignment, and the digits of the level, ratio and count it shows. It also fits the points of a
 * rectangular shape to its known edge lengths and to the edges seen in an image.
 */
public class LayoutProperties {
	private double marginX = 1.0;
	private double marginY = 1.0;
	private double factorX = 1.0;
	private double factorY = 1.0;
	public double scale;
	public boolean useAutoSize;
	public boolean fixedSize;
	public int alignment;
	public PointStatus pointStatus = PointStatus.STANDARD;
	public boolean wrapText;
	public boolean rotate;
	public int levelX;
	public int ratioX;
	public int countX;

	public void setMarginX(double marginX) {
		this.marginX = marginX;
	}

	public void setMarginY(double marginY) {
		this.marginY = marginY;
	}

	public void setFactorX(double factorX) {
		this.factorX = factorX;
	}

	public void setFactorY(double factorY) {
		this.factorY = factorY;
	}

	/**
	 * Turns the four points of a rectangle about {@code start} so that the normal {@code from} becomes {@code to}, then
	 * sets its edges to the lengths {@code first} (from the first point to the second) and {@code second} (from the
	 * second to the third), the fourth point closing the rectangle.
	 */
	public static void fitPoints(Vector3 from, Point32 start, Vector3 to, List<Point3f> points, double first,
			double second) {
		Vector3d axis = new Vector3d();
		axis.cross(new Vector3d(from.x, from.y, from.z), new Vector3d(to.x, to.y, to.z));
		double angle = new Vector3d(from.x, from.y, from.z).angle(new Vector3d(to.x, to.y, to.z));
		Matrix3d turn = new Matrix3d();
		turn.setIdentity();
		// Parallel or opposite normals give a near-zero cross product and no axis, so the identity
		// is kept.
		if (axis.length() > 1e-12) {
			turn.set(new AxisAngle4d(axis, angle));
		}
		for (Point3f p : points) {
			// Turns each point about start: move it to the start, rotate it, then move it back.
			Vector3d d = new Vector3d(p.x - start.x, p.y - start.y, p.z - start.z);
			turn.transform(d);
			p.set((float) (start.x + d.x), (float) (start.y + d.y), (float) (start.z + d.z));
		}
		// Only a four-point list is resized; any other list is just turned.
		if (points.size() == 4) {
			Point3f a = points.get(0);
			Point3f b = points.get(1);
			Point3f c = points.get(2);
			// b is moved first, so its old position is kept. The second edge keeps the direction
			// from the old b to c and starts at the new b. For a(0,0,0), b(2,0,0), c(2,1,0), first
			// 4 and second 3, this gives b(4,0,0), c(4,3,0) and a fourth point at (0,3,0).
			Point3f b0 = new Point3f(b.x, b.y, b.z);
			b.set(along(a, b, first));
			Point3f d = along(b0, c, second);
			c.set(b.x + d.x - b0.x, b.y + d.y - b0.y, b.z + d.z - b0.z);
			points.get(3).set(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z);
		}
	}

	/** The point {@code length} from {@code a} towards {@code b}. */
	private static Point3f along(Point3f a, Point3f b, double length) {
		Vector3d d = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		// Where the points coincide, a is returned, which avoids a division by zero.
		if (d.length() > 0) {
			d.scale(length / d.length());
		}
		return new Point3f((float) (a.x + d.x), (float) (a.y + d.y), (float) (a.z + d.z));
	}

	/**
	 * Moves the points {@code coords} of a rectangle of {@code width} by {@code height} in {@code frame} onto the edges
	 * that {@code image} (of {@code scale} world units a pixel, centred on {@code raster}) shows about the rectangle of
	 * half sizes {@code outer} (and {@code inner}, where given): by the offset of the centre of those edges from the
	 * centre of the rectangle. False where the image shows too few edges.
	 */
	public static boolean fitImage(BufferedImage image, double scale, AxisFrame raster, double zoom, AxisFrame frame,
			List<Point3f> coords, double width, double height, Point2 outer, Point2 inner) {
		// outer holds half sizes, while the sampler takes full ones.
		List<Point32> edges = ImageRenderer.sampleFrame(image, scale, raster, zoom, null,
				new Point2(2 * outer.x, 2 * outer.y), null);
		if (inner != null) {
			edges.addAll(ImageRenderer.sampleFrame(image, scale, raster, zoom, null, new Point2(2 * inner.x, 2 * inner.y),
					null));
		}
		// With fewer than three edge points the coordinates are left unchanged.
		if (edges.size() < 3) {
			return false;
		}
		double u = 0;
		double v = 0;
		for (Point32 p : edges) {
			Point32 local = frame.toLocal(p);
			// The mean of the edges in the frame's plane. Their depth is ignored.
			u += local.x / edges.size();
			v += local.y / edges.size();
		}
		// The shift is the difference of two world points, so it is a translation whatever the
		// frame's position.
		Point32 origin = frame.toWorld(0, 0, 0);
		Point32 shifted = frame.toWorld(u, v, 0);
		for (Point3f p : coords) {
			p.set((float) (p.x + shifted.x - origin.x), (float) (p.y + shifted.y - origin.y),
					(float) (p.z + shifted.z - origin.z));
		}
		return true;
	}
}
