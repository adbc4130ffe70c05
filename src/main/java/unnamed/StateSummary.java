package unnamed;

/**
 * Counts of a loaded state, taken when the load ends.
 */
public class StateSummary {

	public final int childCount;

	public final int elementCount;

	private StateSummary(int childCount, int elementCount) {
		this.childCount = childCount;
		this.elementCount = elementCount;
	}

	public static StateSummary from(BaseState state) {
		// A null state gives zero counts instead of failing.
		return state == null ? new StateSummary(0, 0) : new StateSummary(state.getChildCount(), state.getCount());
	}
}
