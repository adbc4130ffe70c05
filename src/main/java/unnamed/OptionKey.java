package unnamed;

/**
 * The options of the colorized view that its option panel shows.
 */
public enum OptionKey implements Column2 {
	METHOD, WALK_METHOD, OLD_SORT, RANGE_START, RANGE_END, OVERLAP, INFLATE, GO_BEHIND, BY_TAN, MAX_POINTS,
	HISTO_POINTS, HISTO_SPIKES, HISTO, FREEZE_UPDATE, SHOW_FRUSTUM, SHOW_BB, COLORIZE_NODES, PERF;

	@Override
	public boolean hasName(String name) {
		// An exact, case-sensitive match with the constant's name.
		return name().equals(name);
	}

	/** The option that {@code column} names, or null where it names none. */
	public static OptionKey from(Column2 column) {
		// Any other column names an option through hasName; a null column gives null.
		if (column instanceof OptionKey) {
			return (OptionKey) column;
		}
		for (OptionKey key : values()) {
			if (column != null && column.hasName(key.name())) {
				return key;
			}
		}
		return null;
	}
}
