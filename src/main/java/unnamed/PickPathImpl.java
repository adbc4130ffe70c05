package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes and points a pick passed through, in order.
 */
public class PickPathImpl implements PickPath {

	private final List<Object> nodes = new ArrayList<>();

	public void add(Object node) {
		nodes.add(node);
	}

	/** The last point of the path, or null. */
	public Point32 getEnd() {
		// Walks back from the end so the last point added wins; nodes of other kinds are passed
		// over.
		for (int i = nodes.size() - 1; i >= 0; i--) {
			if (nodes.get(i) instanceof Point32 point)
				return point;
		}
		return null;
	}
}
