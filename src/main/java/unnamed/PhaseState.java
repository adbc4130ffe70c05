package unnamed;

/**
 * How far the work that a {@link StatusReport} tells about has come.
 */
public enum PhaseState {
	/**
	 * Two finished states tell success from failure; ABORT stands apart from both.
	 */
	PENDING, ONGOING, DONE_SUCCESS, DONE_FAIL, ABORT
}
