package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple3d;

import scene.Anchor;
import scene.Scene2;
import scene.SegmentLink;

/**
 * Collects the points of a cloud that lie in given shapes and that the regions of the scene let through: the surface
 * points on which the shapes of a scene are fitted and measured.
 */
public final class PointCollector {

	private PointCollector() {
	}

	/**
	 * Collects the points of the project's cloud that lie in the shapes.
	 *
	 * @param shapes      the regions whose points are collected: those that isolate, joined, less those that exclude
	 * @param sceneItems  the regions of the scene, and {@code items} those of the build; each isolates or excludes as
	 *                    in the scene, a hidden one only where {@code includeHidden}
	 * @param searchDepth the deepest level of the cloud's tree that is read; 0 reads down to its leaves
	 * @param filter      the points to keep besides, or null for all
	 * @param fromDepth   the first level of the cloud's tree whose points are read; 0 reads from its root
	 * @param mapper      makes the surface point of each position kept
	 * @param edgeMap     the nodes of the cloud whose points are read from another node, or null
	 * @param step        the least distance between two points kept (one a cell of that size); 0 keeps all
	 * @param mode        not used: no caller's use makes its meaning plain
	 */
	public static List<SurfacePoint> collect(List<? extends BaseElement> shapes, List<BaseElement> sceneItems,
			List<BaseElement> items, ProjectReader project, boolean includeHidden, int searchDepth,
			Predicate<Candidate> filter, int fromDepth, Function<Point32, ? extends SurfacePoint> mapper,
			Map<Edge, Edge> edgeMap, double step, int mode) {
		List<SurfacePoint> result = new ArrayList<>();
		// Without a project there is no tree to read, and the result stays empty.
		Edge top = project == null ? null : project.getDocument().getEdge();
		gather(top, project, shapes, sceneItems, items, includeHidden, searchDepth, filter, fromDepth,
				point -> mapper.apply(new Point32(point.getPosition())), edgeMap, step, 0, result);
		return result;
	}

	/**
	 * Collects the points of the project's cloud that lie within {@code radius} of {@code center}, as
	 * {@link #collect} does.
	 */
	public static List<SurfacePoint> collectAround(Point32 center, ProjectReader project, double radius,
			Predicate<Candidate> filter, List<BaseElement> sceneItems, List<BaseElement> items, boolean includeHidden,
			int searchDepth, Function<Point32, ? extends SurfacePoint> mapper, int mode, Map<Edge, Edge> edgeMap) {
		AxisFrame frame = new AxisFrame();
		frame.setOrigin((Tuple3d) center);
		// The box limits which nodes are read; the distance test below then keeps only the points
		// within radius.
		Mark box = BoundingBox3.create(frame, project, radius, radius, radius);
		Predicate<Candidate> inside = point -> point.getPosition().distance(center) <= radius;
		// The caller's filter is joined with the distance test, so both must hold; reading starts
		// at the root and no spacing is applied.
		return collect(Arrays.asList(new SegmentLink(box)), sceneItems, items, project, includeHidden, searchDepth,
				filter == null ? inside : filter.and(inside), 0, mapper, edgeMap, 0, mode);
	}

	/**
	 * Adds to {@code out} the points under {@code top} that lie in the shapes and that the scene's regions let
	 * through, each made by {@code mapper}, at most {@code limit} (0: no limit); see {@link #collect}.
	 */
	static <T> void gather(Edge top, ProjectReader project, List<? extends BaseElement> shapes,
			List<BaseElement> sceneItems, List<BaseElement> items, boolean includeHidden, int searchDepth,
			Predicate<Candidate> filter, int fromDepth, Function<Candidate, T> mapper, Map<Edge, Edge> edgeMap,
			double step, int limit, List<T> out) {
		if (top == null) {
			return;
		}
		List<Scene2.Region> shapeRegions = new ArrayList<>();
		// Shape regions count hidden elements too; those of the scene and the build only where
		// includeHidden.
		addRegions(shapeRegions, shapes, true);
		List<Scene2.Region> sceneRegions = new ArrayList<>();
		addRegions(sceneRegions, sceneItems, includeHidden);
		addRegions(sceneRegions, items, includeHidden);
		// One set of cells for the whole traversal, so the spacing holds across nodes; the first
		// point found in a cell wins.
		Set<List<Long>> cells = step > 0 ? new HashSet<>() : null;
		// Counts only what this call adds, so out may already hold points.
		int first = out.size();
		top.traverse(node -> {
			// Once the limit is reached, false is returned and the node is not read.
			if (limit > 0 && out.size() - first >= limit) {
				return false;
			}
			Predicate<Candidate> clause = Scene2.buildFilter(shapeRegions, SetOperation.UNION, filter, node.getBox(),
					project);
			// The scene's regions are applied on top of the shapes' clause; a node the shapes
			// already exclude skips that step.
			if (clause != Scene2.EXCLUDE) {
				clause = Scene2.buildFilter(sceneRegions, SetOperation.UNION, clause, node.getBox(), project);
			}
			// A node that is wholly excluded is not read, and false is returned for it.
			if (clause == Scene2.EXCLUDE) {
				return false;
			}
			// Nodes above fromDepth are not read but can still lead to deeper ones.
			if (node.getDepth() >= fromDepth) {
				node.traverse(point -> {
					if ((limit <= 0 || out.size() - first < limit)
							&& (cells == null || cells.add(cellOf(point.getPosition(), step)))) {
						out.add(mapper.apply(point));
					}
				}, clause, false, false, null, edgeMap, true);
			}
			// Goes deeper only while above searchDepth; 0 or below sets no bound.
			return searchDepth <= 0 || node.getDepth() < searchDepth;
		});
	}

	/** Adds a region for each element: one of the scene keeps its mode, another isolates. */
	private static void addRegions(List<Scene2.Region> regions, List<? extends BaseElement> elements,
			boolean includeHidden) {
		if (elements == null) {
			return;
		}
		for (BaseElement element : elements) {
			// Elements without a target add no region.
			if (element.getTarget() != null && (includeHidden || element.isVisible())) {
				// Only a SegmentLink carries its own mode; any other element isolates.
				Anchor mode = element instanceof SegmentLink link ? link.getAnchor() : Anchor.ISOLATE;
				regions.add(new Scene2.Region(element.getTarget(), null, mode));
			}
		}
	}

	/** The cell of a grid of {@code step} wide cells that holds the position. */
	private static List<Long> cellOf(Point32 position, double step) {
		// Floor, not truncation, so cells stay step wide across 0: with step 2, x = -1 is cell -1
		// and x = 1 is cell 0.
		return Arrays.asList((long) Math.floor(position.x / step), (long) Math.floor(position.y / step),
				(long) Math.floor(position.z / step));
	}
}
