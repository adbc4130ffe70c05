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

	void reset();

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
		setPercent(percent);
		if (message != null)
			setMessage(message);
	}

	default void setProgress(float percent) {
		setPercent(percent);
	}

	default void setStatus(String message) {
		setMessage(message);
	}

	/** The consumer that reports the progress of a part of the job, mapped by {@code mapping} onto this. */
	default BiConsumer<Float, String> subProgress(BiConsumer<Float, String> mapping) {
		return mapping;
	}

	/** Starts the row (its timer runs from now) or ends it. */
	default void setActive(boolean active) {
		if (active)
			resetTimer();
		else
			finish();
	}

	/** Ends the row: the job is done. */
	default void finish() {
		setPercent(100f);
	}

	default void info(String message) {
		Log.logger.info(message);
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
		finish();
	}
}
