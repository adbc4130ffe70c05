package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector32;

/**
 * Builds the meshes of simple shapes: a face through points, a rectangle, a disc, the solid between two rectangles
 * or two circles, and a sphere.
 */
public final class GroupFactory {

	/** The number of segments of a circle. */
	private static final int CIRCLE_SEGMENTS = 48;

	private GroupFactory() {
	}

	/** One face through {@code points}, moved by {@code transform} where it is given. */
	public static GroupBuilder fromPoints(List<? extends Point3f> points, Matrix4d transform) {
		List<Point32> ring = new ArrayList<>();
		for (Point3f p : points) {
			// The transform acts on a new Point32 made from each point, not on the caller's point.
			Point32 q = new Point32(p);
			if (transform != null) {
				transform.transform(q);
			}
			ring.add(q);
		}
		return build(ring, null, false);
	}

	/** The {@code width} by {@code height} rectangle about the origin of {@code frame}, in its plane. */
	public static GroupBuilder ofRect(AxisFrame frame, double width, double height) {
		return build(rect(frame, width, height), null, false);
	}

	/** The disc of {@code radius} about the origin of {@code frame}, in its plane. */
	public static GroupBuilder ofCircle(AxisFrame frame, double radius) {
		return build(circle(frame, radius), null, false);
	}

	/** The solid between two rectangles, each about the origin of its frame; without end faces where {@code open}. */
	public static GroupBuilder ofBox(AxisFrame first, double width1, double height1, AxisFrame second, double width2,
			double height2, boolean open) {
		return build(rect(first, width1, height1), rect(second, width2, height2), open);
	}

	/** The solid between two circles, each about the origin of its frame; without end faces where {@code open}. */
	public static GroupBuilder ofPair(AxisFrame first, double radius1, AxisFrame second, double radius2,
			boolean open) {
		return build(circle(first, radius1), circle(second, radius2), open);
	}

	/** The sphere of {@code radius} about the origin, in {@code segments} parts around and half as many from pole to pole. */
	public static GroupBuilder sphere(int segments, double radius) {
		// There are at least 3 parts around and 2 from pole to pole. With 48 segments this gives
		// 24 rings, 25 × 48 = 1200 vertices and 24 × 48 = 1152 quads.
		int around = Math.max(3, segments);
		int rings = Math.max(2, around / 2);
		List<Point32> vertices = new ArrayList<>();
		List<Vector32> normals = new ArrayList<>();
		// Ring 0 and the last ring lie at the poles, up to rounding. So the quads next to a pole
		// have two coinciding corners.
		for (int i = 0; i <= rings; i++) {
			double polar = Math.PI * i / rings;
			for (int j = 0; j < around; j++) {
				double azimuth = 2.0 * Math.PI * j / around;
				double x = Math.sin(polar) * Math.cos(azimuth);
				double y = Math.sin(polar) * Math.sin(azimuth);
				double z = Math.cos(polar);
				vertices.add(new Point32(radius * x, radius * y, radius * z));
				// On a unit sphere a point's direction is its own outward normal, so normal k
				// belongs to vertex k.
				normals.add(new Vector32((float) x, (float) y, (float) z));
			}
		}
		Label label = new Label("");
		for (int i = 0; i < rings; i++) {
			for (int j = 0; j < around; j++) {
				int a = i * around + j;
				// The modulo closes the seam by joining the last column back to column 0, so no
				// column is repeated.
				int b = i * around + (j + 1) % around;
				int c = (i + 1) * around + (j + 1) % around;
				int d = (i + 1) * around + j;
				Polygon2 quad = new Polygon2();
				// The order a, d, c, b runs counter-clockwise seen from outside, matching the
				// outward normals. Each corner uses its vertex index as its normal index.
				for (int index : new int[] {a, d, c, b}) {
					quad.add(index);
					quad.addNormal(index);
				}
				label.add(quad);
			}
		}
		GroupBuilder group = new GroupBuilder(null);
		group.vertices = vertices.toArray(new Point32[0]);
		group.normals = normals.toArray(new Vector32[0]);
		group.groups = new ArrayList<>();
		group.groups.add(label);
		group.finish();
		return group;
	}

	private static List<Point32> rect(AxisFrame frame, double width, double height) {
		// The corners run counter-clockwise in the frame's axes. Width 4 and height 2 give (-2,
		// -1), (2, -1), (2, 1), (-2, 1).
		double[][] corners = {{-0.5, -0.5}, {0.5, -0.5}, {0.5, 0.5}, {-0.5, 0.5}};
		List<Point32> ring = new ArrayList<>();
		for (double[] corner : corners) {
			ring.add(inPlane(frame, corner[0] * width, corner[1] * height));
		}
		return ring;
	}

	private static List<Point32> circle(AxisFrame frame, double radius) {
		List<Point32> ring = new ArrayList<>();
		for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
			double angle = 2.0 * Math.PI * i / CIRCLE_SEGMENTS;
			// Point i lies i × 7.5 degrees from the frame's x axis, turning towards its y axis.
			ring.add(inPlane(frame, radius * Math.cos(angle), radius * Math.sin(angle)));
		}
		return ring;
	}

	private static Point32 inPlane(AxisFrame frame, double u, double v) {
		Point3f o = frame.getOrigin();
		Vector32 x = frame.xAxis();
		Vector32 y = frame.yAxis();
		// This is o + u·x + v·y. The axes are used as given, so their length scales u and v.
		return new Point32(o.x + u * x.x + v * y.x, o.y + u * x.y + v * y.y, o.z + u * x.z + v * y.z);
	}

	/**
	 * The mesh of the face {@code first}, or, where {@code second} is given, of the solid between the two rings of as
	 * many points: their sides, and their end faces unless {@code open}. The normals are left to the builder.
	 */
	private static GroupBuilder build(List<Point32> first, List<Point32> second, boolean open) {
		int n = first.size();
		List<Point32> vertices = new ArrayList<>(first);
		Label label = new Label("");
		// Only an open solid drops its end faces; a face alone always gets one.
		if (second == null || !open) {
			// a face alone keeps the order of its points; the bottom of a solid faces away from the top
			Polygon2 bottom = new Polygon2();
			for (int i = 0; i < n; i++) {
				bottom.add(second == null ? i : n - 1 - i);
			}
			label.add(bottom);
		}
		if (second != null) {
			vertices.addAll(second);
			// The second ring's vertices follow the first, so its vertex i has index n + i. Both
			// rings must hold n points.
			for (int i = 0; i < n; i++) {
				Polygon2 side = new Polygon2();
				side.add(i);
				// The modulo joins the last side to the first, which closes the solid.
				side.add((i + 1) % n);
				side.add(n + (i + 1) % n);
				side.add(n + i);
				label.add(side);
			}
			if (!open) {
				Polygon2 top = new Polygon2();
				for (int i = 0; i < n; i++) {
					top.add(n + i);
				}
				label.add(top);
			}
		}
		GroupBuilder group = new GroupBuilder(null);
		group.vertices = vertices.toArray(new Point32[0]);
		group.groups = new ArrayList<>();
		group.groups.add(label);
		group.finish();
		return group;
	}
}
