package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4d;
import geometry.Point32;

/**
 * Splits a polygon of a mesh into triangles, fanned out from its first vertex.
 */
public final class GroupSplitter {

	private GroupSplitter() {
	}

	/** A mesh of the triangles of {@code polygon}, placed by {@code matrix}; null where it has fewer than 3 vertices. */
	public static GroupBuilder split(List<Point32> polygon, Matrix4d matrix) {
		// A polygon of n vertices gives n - 2 triangles. For example, 5 vertices give (0, 1, 2),
		// (0, 2, 3) and (0, 3, 4).
		if (polygon == null || polygon.size() < 3) {
			return null;
		}
		GroupBuilder group = new GroupBuilder(matrix);
		// The array holds the same point objects as the list.
		group.vertices = polygon.toArray(new Point32[0]);
		Label label = new Label("");
		for (int i = 1; i < polygon.size() - 1; i++) {
			Polygon2 triangle = new Polygon2();
			triangle.add(0);
			triangle.add(i);
			triangle.add(i + 1);
			label.add(triangle);
		}
		group.layers = new ArrayList<>(List.of(label));
		return group;
	}
}
