package unnamed;

/**
 * A column of a table: a key known by its name, with the kind of its values.
 */
public interface Column extends Column2 {

	ControlType getType();

	@Override
	default boolean hasName(String name) {
		// Matches the exact name, case-sensitive, unlike ColumnKind, which ignores case.
		return name().equals(name);
	}

	@Override
	default ControlType getControlType() {
		return getType();
	}
}
