package unnamed;

/**
 * The options of the histogram panel.
 */
public enum HistogramOption implements Column2 {
	SERIALIZER, HRH, HISTO_MODE, LOG_SCALE, HISTO_BALANCE;

	@Override
	public boolean hasName(String name) {
		// The match is exact and case-sensitive.
		return name().equals(name);
	}

	/** The option that {@code column} names, or null where it names none. */
	public static HistogramOption fromColumn(Column2 column) {
		// An option stands for itself. Any other column is matched by name in declaration order,
		// and the first match wins. A null column gives null.
		if (column instanceof HistogramOption) {
			return (HistogramOption) column;
		}
		for (HistogramOption option : values()) {
			if (column != null && column.hasName(option.name())) {
				return option;
			}
		}
		return null;
	}
}
