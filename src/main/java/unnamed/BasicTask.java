package unnamed;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Hands the outcome of a background computation to the Swing thread.
 */
public final class BasicTask {

	private BasicTask() {
	}

	/** Gives the value to the consumer, if any, on the Swing thread. */
	public static void enqueueSuccess(Consumer<Object> consumer, Object value) {
		Log.logger.debug("task done: " + value);
		if (consumer != null) {
			// invokeLater returns at once; the consumer runs later on the Swing thread, in the
			// order enqueued.
			SwingUtilities.invokeLater(() -> consumer.accept(value));
		}
	}

	/** Tells the consumer, if any, on the Swing thread that no value came out. */
	public static void enqueueFailure(Consumer<Object> consumer) {
		Log.logger.debug("task failed");
		if (consumer != null) {
			// A failure arrives as null, so the consumer cannot tell it from a success whose value
			// was null.
			SwingUtilities.invokeLater(() -> consumer.accept(null));
		}
	}
}
