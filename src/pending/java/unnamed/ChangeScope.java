package unnamed;

/**
 * How far a change of state reaches: the element alone, or every view of it.
 */
public enum ChangeScope {
	locally,
	globally
}
