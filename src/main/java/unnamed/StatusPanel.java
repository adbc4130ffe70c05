package unnamed;

/**
 * Shows how far the writing of a session has got.
 */
public interface StatusPanel {

	/** {@code done} of the {@code total} nodes of the session are written. */
	void setProgress(int done, int total);
}
