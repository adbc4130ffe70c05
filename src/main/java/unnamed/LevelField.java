package unnamed;

/**
 * The level field of a document's table.
 */
public enum LevelField implements Column2 {
	LEVEL;

	@Override
	public boolean hasName(String name) {
		// The match is exact and case-sensitive, so "level" is no match.
		return name().equals(name);
	}
}
