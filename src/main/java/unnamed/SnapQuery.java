package unnamed;

import geometry.Point32;

import java.util.List;

/**
 * The point of the elements of a project that a position snaps to: the nearest of their points within a radius.
 */
public class SnapQuery {
	/** The point snapped to, its distance from the position, and its number among the points of its element. */
	public Point32 point;
	/**
	 * Starts at infinity, so the first point within the radius is taken.
	 */
	public double distance = Double.POSITIVE_INFINITY;
	public double parameter;
	public Element2 element;

	/**
	 * The nearest point, within {@code radius} of {@code position}, of the elements in the tree of {@code project}
	 * (the hidden ones too where {@code includeHidden}); null where none is that near. The dispatcher, mode, filter,
	 * depth and the two last flags are not used.
	 */
	public static SnapQuery find(Point32 position, Viewport project, double radius, ActionDispatcher dispatcher,
			int mode, Object filter, boolean includeHidden, int depth, boolean points, boolean edges) {
		BaseState root = project != null ? project.getNodes().getRoot() : null;
		if (root == null || position == null) {
			return null;
		}
		SnapQuery best = new SnapQuery();
		// Only the direct children of the root are searched.
		for (Element3 element : root.getChildren()) {
			if (!includeHidden && !element.isVisible()) {
				continue;
			}
			List<Point32> candidates = element.getPointsAlong(position);
			// An element that returns a null list has no candidates.
			for (int i = 0; candidates != null && i < candidates.size(); i++) {
				double d = candidates.get(i).distance(position);
				// Only a strictly nearer point replaces the best, so on a tie the first point
				// found stays.
				if (d <= radius && d < best.distance) {
					best.point = candidates.get(i);
					best.distance = d;
					// The index in the candidate list, kept as a double.
					best.parameter = i;
					best.element = element;
				}
			}
		}
		// Null, not an empty result, when no point lay within the radius.
		return best.point != null ? best : null;
	}
}
