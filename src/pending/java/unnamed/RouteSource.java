package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point32;
import geometry.Point3f;

/**
 * A route: an element drawn as the line through its points, open, or closed where it outlines a plane. Shapes that
 * are built on an outline extend it.
 */
public class RouteSource extends Element3 implements Marker3 {

	public RouteSource() {
		super();
	}

	public RouteSource(Application2 application, Viewport viewport) {
		super(application, viewport);
	}

	/** Takes {@code points} (of float or double coordinates) as the points of the route. */
	public void setPoints(List<?> points) {
		vertices.clear();
		for (Object point : points) {
			vertices.add(point instanceof Tuple3d ? new Point32((Tuple3d) point) : new Point32((Tuple3f) point));
		}
		updateBounds();
	}

	/** The points of the route, moved into the world by the matrix of this where {@code world}. */
	public List<Point3f> getPoints(boolean world) {
		List<Point3f> points = new ArrayList<>();
		for (Point32 vertex : vertices) {
			Point3f point = new Point3f(vertex);
			if (world) {
				getMatrix().transform(point);
			}
			points.add(point);
		}
		return points;
	}

	/** Makes the route the closed outline of the {@code width} by {@code height} rectangle about the origin of {@code frame}, in its plane. */
	public void setPlane(AxisFrame frame, double width, double height) {
		List<Point32> corners = new ArrayList<>();
		for (double[] corner : new double[][] {{-0.5, -0.5}, {0.5, -0.5}, {0.5, 0.5}, {-0.5, 0.5}}) {
			corners.add(new Point32(frame.pointAt(corner[0] * width, corner[1] * height, 0)));
		}
		closed = true;
		setPoints(corners);
	}
}
