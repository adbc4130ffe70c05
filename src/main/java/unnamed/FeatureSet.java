package unnamed;

import java.util.Map;

/**
 * The nodes of the trees of points that the updates of a shape read in place of others (see
 * {@link Edge#traverse(java.util.function.Consumer, java.util.function.Predicate, boolean, boolean, Object, Map, boolean)}).
 */
public final class FeatureSet {

	private FeatureSet() {
	}

	/** Lets go of the nodes that {@code remap} swaps in, when the editing of the shape ends. */
	public static void releaseAll(Map<Edge, Edge> remap) {
		// Clears the caller's own map, so everyone who holds it sees it empty; a null map throws.
		remap.clear();
	}
}
