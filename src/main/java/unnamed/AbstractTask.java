package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A task that works on a file that the user picks: its columns show the file and the text that the task reports. A
 * run reads the file ({@link #processMetadata}) and then tells in the text what is wrong, if anything
 * ({@link #reportProblems}).
 */
public abstract class AbstractTask implements ColumnFactory {

	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	protected Path path;
	protected String text = "";
	/**
	 * This is volatile so that isAvailable on another thread sees what run sets.
	 */
	private volatile boolean running;

	public Path getPath() {
		return path;
	}

	public boolean setPath(Path path) {
		this.path = path;
		// A new path is reported on at once, a null one too.
		reportProblems();
		return true;
	}

	public Path getFile() {
		return getPath();
	}

	public boolean setFile(Path path) {
		return setPath(path);
	}

	/** The text that the task reports. */
	public String getText() {
		return text;
	}

	public String getLogText() {
		return getText();
	}

	public boolean onValueChanged(String text) {
		this.text = text;
		return true;
	}

	public boolean commit(String text) {
		return onValueChanged(text);
	}

	/** Tells the listeners that the value of {@code column} changed from {@code oldValue}. */
	protected void fireValueChanged(Column2 column, Object oldValue) {
		// The new value is always the text, whatever the column. PropertyChangeSupport fires
		// nothing where the old and new values are equal and not null.
		changes.firePropertyChange(column.name(), oldValue, text);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	/** Whether the task runs now. */
	public boolean isAvailable() {
		return running;
	}

	/** Whether a file to work on is picked and there. */
	public boolean isConfigured() {
		// This is false for a missing file and for a directory.
		return path != null && Files.isRegularFile(path);
	}

	/** Reads the picked file; false where it can't be used. */
	public boolean run() {
		// Without a usable file the task only reports, and processMetadata is not called.
		if (!isConfigured()) {
			reportProblems();
			return false;
		}
		// running is set before the report, so the report can tell that the task runs.
		running = true;
		reportProblems();
		try {
			return processMetadata();
		} finally {
			// This clears running and reports again even where processMetadata throws.
			running = false;
			reportProblems();
		}
	}

	protected abstract boolean processMetadata();

	/** Puts in the text what keeps the task from running, or that it runs. */
	protected abstract void reportProblems();

	public abstract Stream<? extends Column2> getColumns();

	public abstract String getTitle();

	protected abstract String getHelpText();

	protected abstract String getLabel();
}
