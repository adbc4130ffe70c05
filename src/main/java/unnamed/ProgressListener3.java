package unnamed;

import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import annotations.Nullable2;

/**
 * A listener of the progress of a job, shown as a row of the progress window: a title, a percentage (0 to 100; below
 * 0 unknown), a message, and the messages that the job reported. As a {@link BiConsumer} it takes a percentage and a
 * message, either of which may be missing.
 */
public interface ProgressListener3 extends BiConsumer<Float, String> {

	@Nullable2 LogStore getInfo();

	void setProgress(int progress);

	int getProgress();

	String getTitle();

	void setTitle(String title);

	ListenerType getType();

	void setMessage(@Nullable2 String message);

	boolean setPercent(@Nullable2 Float percent);

	float getPercent();

	JPanel getPanel(DisplayMode mode);

	void refresh();

	AbstractButton getButton();

	List<String> getMessages();

	void addMessage(String message);

	void addMessages(String[] messages);

	void removeMessage(String message);

	void removeMessages(String[] messages);

	ProgressPanel getProgressBar();

	void remove();

	void setInfo(String key, String value);

	void clearInfo();

	void resetTimer();

	long getStartTime();

	long getElapsed();

	@Override
	default void accept(@Nullable2 Float percent, @Nullable2 String message) {
		// The percentage is passed even when null, but a null message leaves the current message
		// in place.
		setPercent(percent);
		if (message != null)
			setMessage(message);
	}

	default void setProgress(float percent) {
		// This float overload sits beside the abstract int version; setProgress(5) picks the int
		// one.
		setPercent(percent);
	}

	default void setStatus(String message) {
		setMessage(message);
	}

	/** Clears the row for a new run: no percentage, no message, the timer from now. */
	default void reset() {
		// -1 means an unknown percentage.
		setPercent(-1f);
		setMessage(null);
		resetTimer();
	}

	/**
	 * The listener of a part of the job: it reports to this row, its percentages and messages going through
	 * {@code mapping} (which maps the part's percentage onto the whole and reports it here).
	 */
	default ProgressListener3 subProgress(BiConsumer<Float, String> mapping) {
		// The mapping receives the part's percentage, which may be null. For example, (p, m) ->
		// accept(p == null ? null : 50 + p / 2, m) maps the part's 0..100 onto 50..100 of the
		// whole.
		return new Part(this, mapping);
	}

	/** The listener of a part of a job: all but the progress goes to the row of the whole job. */
	class Part implements ProgressListener3 {
		private final ProgressListener3 whole;
		private final BiConsumer<Float, String> mapping;

		Part(ProgressListener3 whole, BiConsumer<Float, String> mapping) {
			this.whole = whole;
			this.mapping = mapping;
		}

		@Override
		public void accept(@Nullable2 Float percent, @Nullable2 String message) {
			// The part's values go only through the mapping; the whole gets just what the mapping
			// forwards.
			mapping.accept(percent, message);
		}

		@Override
		public boolean setPercent(@Nullable2 Float percent) {
			// No message is sent. The return value only tells whether a percentage was given.
			mapping.accept(percent, null);
			return percent != null;
		}

		@Override
		public void setProgress(int progress) {
			// The int is passed through the mapping like any other percentage of the part.
			setPercent((float) progress);
		}

		@Override
		public int getProgress() {
			// Progress is read from the whole, so it shows the mapped value and not what was set
			// on this part.
			return whole.getProgress();
		}

		@Override
		public float getPercent() {
			// After setPercent(50f) on a part, this returns the whole's mapped value, not 50.
			return whole.getPercent();
		}

		@Override
		public @Nullable2 LogStore getInfo() {
			return whole.getInfo();
		}

		@Override
		public String getTitle() {
			return whole.getTitle();
		}

		@Override
		public void setTitle(String title) {
			whole.setTitle(title);
		}

		@Override
		public ListenerType getType() {
			return whole.getType();
		}

		@Override
		public void setMessage(@Nullable2 String message) {
			whole.setMessage(message);
		}

		@Override
		public JPanel getPanel(DisplayMode mode) {
			return whole.getPanel(mode);
		}

		@Override
		public void refresh() {
			whole.refresh();
		}

		@Override
		public AbstractButton getButton() {
			return whole.getButton();
		}

		@Override
		public List<String> getMessages() {
			return whole.getMessages();
		}

		@Override
		public void addMessage(String message) {
			whole.addMessage(message);
		}

		@Override
		public void addMessages(String[] messages) {
			whole.addMessages(messages);
		}

		@Override
		public void removeMessage(String message) {
			whole.removeMessage(message);
		}

		@Override
		public void removeMessages(String[] messages) {
			whole.removeMessages(messages);
		}

		@Override
		public ProgressPanel getProgressBar() {
			return whole.getProgressBar();
		}

		@Override
		public void remove() {
			whole.remove();
		}

		@Override
		public void setInfo(String key, String value) {
			whole.setInfo(key, value);
		}

		@Override
		public void clearInfo() {
			whole.clearInfo();
		}

		@Override
		public void resetTimer() {
			whole.resetTimer();
		}

		@Override
		public long getStartTime() {
			return whole.getStartTime();
		}

		@Override
		public long getElapsed() {
			return whole.getElapsed();
		}
	}

	/** Starts the row (its timer runs from now) or ends it. */
	default void setActive(boolean active) {
		// Activating only restarts the timer and keeps the percentage.
		if (active)
			resetTimer();
		else
			finish();
	}

	/** Ends the row: the job is done. */
	default void finish() {
		// On a part this goes through the mapping, so it marks the end of the part's share rather
		// than 100 of the whole.
		setPercent(100f);
	}

	default void info(String message) {
		Log.logger.info(message);
		// Each message is both logged and added to the row; on a part it goes to the whole's row.
		addMessage(message);
	}

	default void report(String message) {
		info(message);
	}

	default void warn(String message) {
		Log.logger.warn(message);
		addMessage(message);
	}

	default void error(String message) {
		Log.logger.error(message);
		addMessage(message);
	}

	default void reportError(String message) {
		error(message);
	}

	/** Reports the error and ends the row. */
	default void fail(String message) {
		error(message);
		// The error is recorded before the row is shown as done.
		finish();
	}
}
