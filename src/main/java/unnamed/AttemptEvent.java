package unnamed;

import java.util.List;

import javax.swing.JPanel;

/**
 * An entry of the notification list that a job reports to: each report goes to the log and, but for debug output, is
 * shown as the entry's message. The entry has an id in the list, tags, and a panel for each display mode.
 */
public interface AttemptEvent {

	int getIndex();

	void setIndex(int index);

	void setTitle(String title);

	void setMessage(String message);

	List<String> getItems();

	JPanel styleFor(DisplayMode mode);

	default int getId() {
		// The id is the index: setId moves the entry's index as well.
		return getIndex();
	}

	default void setId(int id) {
		setIndex(id);
	}

	default List<String> getTags() {
		return getItems();
	}

	default JPanel getComponent(DisplayMode mode) {
		return styleFor(mode);
	}

	default JPanel createComponent(DisplayMode mode) {
		// Gives the same result as getComponent; both defer to styleFor.
		return styleFor(mode);
	}

	default void setText(String text) {
		setMessage(text);
	}

	default void reset() {
		// Clears the message without logging anything.
		setMessage("");
	}

	/** Logs the message at the severity and shows it, unless it is debug output. */
	default void log(Severity2 severity, String message) {
		// Every severity is logged; debug messages are never shown as the entry's message.
		Log.logger.log(severity.getLevel(), message);
		if (severity != Severity2.DEBUG)
			setMessage(message);
	}

	default void debug(String message) {
		log(Severity2.DEBUG, message);
	}

	default void info(String message) {
		log(Severity2.INFO, message);
	}

	default void report(String message) {
		info(message);
	}

	default void showMessage(String message) {
		info(message);
	}

	default void warn(String message) {
		log(Severity2.WARN, message);
	}

	default void warn(Messages message) {
		warn(message.toString());
	}

	default void showWarning(String message) {
		warn(message);
	}

	default void error(String message) {
		log(Severity2.ERROR, message);
	}

	default void showError(String message) {
		error(message);
	}

	default void exception(Exception e) {
		// Exceptions are logged and shown as errors, in the text that Log.describe gives.
		error(Log.describe(e));
	}

	/** Ends the attempt, showing whether it succeeded. */
	default void complete(boolean success) {
		// A failure is logged at error severity, so it is always shown.
		log(success ? Severity2.INFO : Severity2.ERROR, success ? "Done" : "Failed");
	}
}
