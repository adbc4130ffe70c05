package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A node of the tree of a point cloud that holds points: its level in the tree, its points, and what they weigh.
 */
public class Edge extends BaseNode {

	/** The bytes that one point takes: three coordinates and a packed colour. */
	public static final int BYTES_PER_POINT = 16;

	/**
	 * Shared by all nodes, so each node gets a distinct id, from 1 up, in the order the nodes are
	 * made.
	 */
	private static final AtomicLong ids = new AtomicLong();
	/**
	 * One statistic for the whole class, not one per node.
	 */
	private static final DoubleSummaryStatistics frameStatistics = new DoubleSummaryStatistics();
	private static final DoubleSummaryStatistics swapStatistics = new DoubleSummaryStatistics();

	private final long id = ids.incrementAndGet();
	protected final List<Candidate> points = new ArrayList<>();
	Document2 document;

	public Edge() {
		this(new BoundingBox2());
	}

	public Edge(BoundingBox2 box) {
		super(box);
	}

	/** The times, in seconds, that the frames of the point views took to draw. */
	public static DoubleSummaryStatistics getFrameStatistics() {
		return frameStatistics;
	}

	/** The times, in seconds, that the point views took to swap their buffers. */
	public static DoubleSummaryStatistics getSwapStatistics() {
		return swapStatistics;
	}

	/** Adds the points that {@code samples} collected for each node to that node. */
	public static void applyMap(Map<?, ?> samples) {
		for (Map.Entry<?, ?> entry : samples.entrySet()) {
			// An entry whose key is not an Edge or whose value is not a collection is skipped, as
			// is any value that is not a Candidate.
			if (entry.getKey() instanceof Edge edge && entry.getValue() instanceof Collection<?> values) {
				for (Object value : values) {
					if (value instanceof Candidate candidate) {
						edge.points.add(candidate);
					}
				}
			}
		}
	}

	/** Adds the points that {@code samples} collected, then empties it. */
	public static void finish(Map<?, ?> samples) {
		applyMap(samples);
		// Emptied only after all its points are added, so a second call adds nothing.
		samples.clear();
	}

	/** The document whose tree of points holds this. */
	public Document2 getDocument() {
		BaseNode root = this;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		// Only the root holds the document; null where the root is not an Edge.
		return root instanceof Edge ? ((Edge) root).document : null;
	}

	public long getId() {
		return id;
	}

	public int getLevel() {
		return getDepth();
	}

	public int getLevelKey() {
		return getDepth();
	}

	/** The points of this node alone. */
	public int getCount() {
		return points.size();
	}

	public int size() {
		return points.size();
	}

	/** Runs {@code action} on each point of this node alone. */
	public void forEach(java.util.function.Consumer<? super Candidate> action) {
		points.forEach(action);
	}

	/** The points of this node and those below it. */
	public long getPointCount() {
		// A one-element array, since the lambda cannot assign to a local variable.
		long[] count = { 0 };
		traverse(node -> {
			// The visitor always returns true, so the whole subtree is counted.
			count[0] += node.getCount();
			return true;
		});
		return count[0];
	}

	public int getBytesPerPoint() {
		return BYTES_PER_POINT;
	}

	/** The bytes that the points of this node take. */
	public long getSize() {
		// Widened to long before multiplying, so a large count cannot overflow int. E.g. 1000
		// points take 16000 bytes.
		return (long) getCount() * BYTES_PER_POINT;
	}

	/** How much work the node and those below it make: their points. */
	public long measure() {
		return getPointCount();
	}

	/** The points of this node per unit of volume. */
	public double getDensity() {
		BoundingBox2 box = getBox();
		// An invalid box, or one that is flat along any axis, gives volume 0, and then density 0
		// rather than a division by zero.
		double volume = BoundingBox2.isValid(box) ? box.getSizeX() * box.getSizeY() * box.getSizeZ() : 0;
		return volume > 0 ? getCount() / volume : 0;
	}

	/** The mean distance between the points of this node. */
	public double getResolution() {
		double density = getDensity();
		// E.g. density 8 points per unit volume gives 0.5: the side of the cube that each point
		// has.
		return density > 0 ? Math.cbrt(1 / density) : 0;
	}

	/** The points of this node, each made into another by {@code mapper}. */
	public List<Candidate> collect(Function<Candidate, Candidate> mapper) {
		List<Candidate> result = new ArrayList<>(points.size());
		for (Candidate point : points) {
			result.add(mapper.apply(point));
		}
		return result;
	}

	/**
	 * Hands to {@code adder} each point of this node (of the node that {@code remap} maps it to, where it does) that
	 * {@code test} accepts (null: all). The flags and {@code options} are not used.
	 */
	public void traverse(java.util.function.Consumer<Candidate> adder, Predicate<Candidate> test, boolean deep,
			boolean sorted, Object options, Map<Edge, Edge> remap, boolean quiet) {
		// A node that remap does not list reads its own points.
		Edge source = remap != null ? remap.getOrDefault(this, this) : this;
		source.forEach(point -> {
			if (test == null || test.test(point)) {
				adder.accept(point);
			}
		});
	}

	/** Visits this node and, where {@code visitor} accepts a node, the nodes below it. */
	public void traverse(Predicate<Edge> visitor) {
		if (!visitor.test(this)) {
			return;
		}
		// At most eight children; an empty slot, or a child that is not an Edge, is skipped
		// together with everything below it.
		for (int i = 0; i < 8; i++) {
			if (getChild(i) instanceof Edge child) {
				child.traverse(visitor);
			}
		}
	}

	/**
	 * Visits this node and those below it, in {@code order}: depth first, or level by level; where {@code visitor}
	 * refuses a node, the nodes below that one are left out.
	 */
	public void traverse(RenderMode order, Predicate<? super BaseNode> visitor) {
		// Any order other than LEVEL_BY_LEVEL, null included, goes depth first.
		if (order != RenderMode.LEVEL_BY_LEVEL) {
			traverseDepthFirst(this, visitor);
			return;
		}
		ArrayDeque<BaseNode> queue = new ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty()) {
			BaseNode node = queue.poll();
			// A refused node is still visited, but its children are not queued.
			if (visitor.test(node)) {
				for (int i = 0; i < 8; i++) {
					if (node.getChild(i) != null) {
						queue.add(node.getChild(i));
					}
				}
			}
		}
	}

	/**
	 * Same pruning as the level-by-level walk, done by recursion.
	 */
	private static void traverseDepthFirst(BaseNode node, Predicate<? super BaseNode> visitor) {
		if (visitor.test(node)) {
			for (int i = 0; i < 8; i++) {
				if (node.getChild(i) != null) {
					traverseDepthFirst(node.getChild(i), visitor);
				}
			}
		}
	}
}
