package unnamed;

/**
 * The fields of a scan's table that its image file and position give.
 */
public enum ImageField implements Column2 {
	PATH, FILENAME, EXTENSION, TYPE, LEVEL, X, Y, Z, NORTH_ANGLE, LINKED_LOCATOR, COLOR;

	@Override
	public boolean hasName(String name) {
		// Matches the constant name exactly, case included.
		return name().equals(name);
	}
}
