package unnamed;

/**
 * The isolation states of a node, each shown as a switch: whether the node isolates what lies inside it, excludes
 * it, or neither.
 */
public enum IsolationFlag implements Column2 {
	ISOLATE, EXCLUDE, IGNORE;

	@Override
	public boolean hasName(String name) {
		// Matches the constant's exact name, so case must agree.
		return name().equals(name);
	}

	@Override
	public ControlType getControlType() {
		return ControlType.BOOLEAN;
	}
}
