package unnamed;

/**
 * Keeps the sequence that the application works on: the one last confirmed in a {@link SequenceEditor}.
 */
public final class SequenceManager {
	/**
	 * Made when the class loads, so getInstance never returns null.
	 */
	private static final SequenceManager instance = new SequenceManager();

	/** A new, empty sequence until one is confirmed, as a {@link SequenceEditor} opened without one makes. */
	private volatile FileNode2 activeSequence = new FileNode2(null);

	private SequenceManager() {
	}

	public static SequenceManager getInstance() {
		return instance;
	}

	public FileNode2 getActiveSequence() {
		return activeSequence;
	}

	public void setActiveSequence(FileNode2 sequence) {
		activeSequence = sequence;
	}
}
