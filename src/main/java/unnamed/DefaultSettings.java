package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

import annotations.Nullable2;

/**
 * The listeners used where a job is given none: {@link #INSTANCE} keeps the progress and the messages of a job
 * without showing them; the others report to the log.
 */
public final class DefaultSettings implements ProgressListener3 {

	/** Reports the messages of a script or a job to the log. */
	public static final AttemptEvent reporter = new BasicAttemptEvent(true);

	/** Reports only the warnings and errors, as for the rules left out of a list. */
	public static final AttemptEvent EXCLUDED = new BasicAttemptEvent(false);

	/** Reports the saving of values with the default options. */
	public static final AttemptEvent DEFAULT_OPTIONS = reporter;

	/** The listener of a loader that is given none. */
	public static final ProgressListener defaultListener = new ProgressListener("");

	/** The progress of a job that shows none. */
	public static final ProgressListener3 INSTANCE = new DefaultSettings();

	/**
	 * Every instance reports the type HIDDEN.
	 */
	private static final ListenerType TYPE = () -> "HIDDEN";

	private String title = "";
	private String message;
	private float percent;
	private final List<String> messages = new ArrayList<>();
	private @Nullable2 LogStore info;
	/**
	 * Starts when the object is made; reset and resetTimer restart it.
	 */
	private long startTime = System.currentTimeMillis();

	/**
	 * Private, so INSTANCE is the only object of this class; none of its methods is synchronized.
	 */
	private DefaultSettings() {
	}

	@Override
	public @Nullable2 LogStore getInfo() {
		return info;
	}

	@Override
	public void setProgress(int progress) {
		// The whole-number progress is kept as a percent.
		setPercent((float) progress);
	}

	@Override
	public int getProgress() {
		// Rounds half up: 49.5 gives 50.
		return Math.round(percent);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public ListenerType getType() {
		return TYPE;
	}

	@Override
	public void setMessage(@Nullable2 String message) {
		this.message = message;
	}

	@Override
	public boolean setPercent(@Nullable2 Float percent) {
		// A null or unchanged value returns false, so only a real change reports true.
		if (percent == null || percent == this.percent) return false;
		this.percent = percent;
		return true;
	}

	@Override
	public float getPercent() {
		return percent;
	}

	@Override
	public void reset() {
		// Everything but the title is cleared.
		percent = 0;
		message = null;
		messages.clear();
		clearInfo();
		resetTimer();
	}

	@Override
	public JPanel getPanel(DisplayMode mode) {
		// A new empty panel on each call; nothing of this listener is shown.
		return new JPanel();
	}

	@Override
	public void refresh() {
		Log.logger.debug("{}: {}% {}", title, percent, message == null ? "" : message);
	}

	@Override
	public AbstractButton getButton() {
		return new JButton(title);
	}

	@Override
	public List<String> getMessages() {
		// The live list, not a copy, so changes through it change this listener.
		return messages;
	}

	@Override
	public void addMessage(String message) {
		messages.add(message);
	}

	@Override
	public void addMessages(String[] messages) {
		this.messages.addAll(Arrays.asList(messages));
	}

	@Override
	public void removeMessage(String message) {
		// Removes only the first equal message; removeMessages removes every occurrence.
		messages.remove(message);
	}

	@Override
	public void removeMessages(String[] messages) {
		this.messages.removeAll(Arrays.asList(messages));
	}

	@Override
	public ProgressPanel getProgressBar() {
		return new ProgressPanel(false);
	}

	@Override
	public void remove() {
		// Removing only resets; the instance remains in use.
		reset();
	}

	@Override
	public void setInfo(String key, String value) {
		// The store is made on the first entry; after clearInfo, getInfo is null until another is
		// set.
		if (info == null) info = new LogStore();
		info.addEntry(key, value);
	}

	@Override
	public void clearInfo() {
		info = null;
	}

	@Override
	public void resetTimer() {
		startTime = System.currentTimeMillis();
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public long getElapsed() {
		return System.currentTimeMillis() - startTime;
	}
}
