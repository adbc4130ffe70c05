package unnamed;

import java.util.function.Predicate;

/**
 * Chooses the edges of a scene that a projection takes, by how they lie towards the view.
 */
public interface EdgeFilter extends Predicate<Edge> {

	/** @return how the filter decides whether an edge lies in the view */
	BoundingMode getCullingMode();

	/**
	 * Short alias of getCullingMode; implementations need not override it.
	 */
	default BoundingMode b() {
		return getCullingMode();
	}
}
