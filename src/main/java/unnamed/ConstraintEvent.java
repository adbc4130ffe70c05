package unnamed;

/**
 * Changes of the constraints of a {@link TransformHandle} that its listeners are told of.
 */
public enum ConstraintEvent {
	/**
	 * The only change that listeners are told of.
	 */
	SUPER_CONSTRAINT_ON_AXIS_MODIFIED
}
