package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on the elements of a group that the background tasks run.
 */
final class ElementOps {

	private ElementOps() {
	}

	/**
	 * Compresses the shapes among {@code root} and the groups below it: each shape at least {@code minWidth} wide and
	 * {@code minHeight} high is simplified, dropping the points that lie closer than {@code quality} to the line
	 * through the points kept. Reports the part done, up to {@code maxProgress} percent, to {@code task} and stops
	 * when it is cancelled.
	 *
	 * @param notify whether each simplified shape tells of its change
	 */
	static void applyToElements(Action2 root, float quality, double minWidth, double minHeight, BackgroundTask task,
			float maxProgress, boolean notify) {
		// Gathering every shape first gives the total that the progress share is reckoned against.
		List<ImageNode> shapes = new ArrayList<>();
		collect(root, shapes);
		// Cancelling stops before the next shape, and shapes already simplified stay so.
		for (int i = 0; i < shapes.size() && !task.isCancelled(); i++) {
			ImageNode shape = shapes.get(i);
			BoundingBox2 bounds = shape.getBounds();
			// Shapes without bounds are skipped.
			if (bounds != null && bounds.getWidth() >= minWidth && bounds.getHeight() >= minHeight) {
				shape.simplify(quality, notify);
			}
			// With maxProgress 50 and 4 shapes, the second shape reports round(50 * 2 / 4) = 25,
			// and the last reports 50.
			task.updateProgress(Math.round(maxProgress * (i + 1) / shapes.size()));
		}
	}

	/**
	 * Depth first; nodes that are neither shapes nor groups are passed over.
	 */
	private static void collect(Object node, List<ImageNode> shapes) {
		if (node instanceof ImageNode shape) {
			shapes.add(shape);
		} else if (node instanceof BaseState group) {
			for (Element3 child : group.getChildren()) {
				collect(child, shapes);
			}
		}
	}
}
