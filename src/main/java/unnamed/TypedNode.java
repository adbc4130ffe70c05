package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The root of a scene's spatial tree, through which a ray finds the nodes that it may hit.
 */
public class TypedNode extends BaseNode {
	/** The most node types that a tree sorts; a setting. */
	public static int typeLimit = 64;

	/**
	 * Nodes filed at the root. These are tested only against the root's box.
	 */
	private final List<Node> nodes = new ArrayList<>();

	public TypedNode(BoundingBox2 box) {
		super(box);
	}

	/** Files {@code node} at the root of the tree: every ray that meets the tree finds it. */
	public void add(Node node) {
		nodes.add(node);
	}

	/**
	 * The nodes held in the boxes that the ray passes through, in the order of the tree.
	 *
	 * @param filter accepts the nodes to return; null for all
	 */
	public List<Node> findCandidates(Point32 origin, Vector3 direction, Predicate<Node> filter) {
		List<Node> found = new ArrayList<>();
		// Root-filed nodes come first. The tree's own nodes follow, depth first, with children in
		// index order 0 to 7.
		if (crosses(getBox(), origin, direction))
			nodes.stream().filter(n -> filter == null || filter.test(n)).forEach(found::add);
		collect(this, origin, direction, filter, found);
		return found;
	}

	private static void collect(BaseNode node, Point32 origin, Vector3 direction, Predicate<Node> filter,
			List<Node> found) {
		if (node == null || !crosses(node.getBox(), origin, direction))
			return;
		node.forEachEntity(entity -> {
			if (entity instanceof Node n && (filter == null || filter.test(n)))
				found.add(n);
		});
		// Eight children per node; a null child is skipped by the check at the top of collect.
		for (int i = 0; i < 8; i++)
			collect(node.getChild(i), origin, direction, filter, found);
	}

	/** Whether the ray meets the box (slab test). */
	private static boolean crosses(BoundingBox2 box, Point32 origin, Vector3 direction) {
		if (!BoundingBox2.isValid(box))
			return false;
		double[] o = { origin.x, origin.y, origin.z }, d = { direction.x, direction.y, direction.z };
		Point32 min = box.getMin(), max = box.getMax();
		double[] lo = { min.x, min.y, min.z }, hi = { max.x, max.y, max.z };
		// near starts at 0, so a box wholly behind the origin is missed. far has no bound, so the
		// ray runs on forward without end.
		double near = 0, far = Double.POSITIVE_INFINITY;
		for (int a = 0; a < 3; a++) {
			// A ray parallel to this slab meets the box only if its origin lies between the slab's
			// planes. Skipping this axis also avoids dividing by zero.
			if (d[a] == 0) {
				if (o[a] < lo[a] || o[a] > hi[a])
					return false;
				continue;
			}
			double t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
		}
		// Example: the x slab gives t from 1 to 3 and the y slab from 2 to 5. That makes near 2
		// and far 3, so the ray crosses.
		return near <= far;
	}
}
