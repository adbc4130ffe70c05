package unnamed;

import java.util.function.BiConsumer;

/**
 * The progress listeners of the jobs that are given none.
 */
public final class ProgressListeners {

	/** The progress of a job that shows none: it keeps the progress and messages without showing them. */
	public static final ProgressListener3 DEFAULT = DefaultSettings.INSTANCE;

	/** Takes the done and total counts of a loader or merge that reports to nobody. */
	public static final BiConsumer<Long, Long> defaultProgressListener = AbstractSceneLoader.defaultProgressListener;

	/**
	 * The class holds only constants and is not instantiated.
	 */
	private ProgressListeners() {
	}
}
