package unnamed;

/**
 * Receives the messages of an import or an export: each goes to the log and into the import's log, at its level.
 */
public class Notifier extends ProgressListener {

	private final Location.ImportLog importLog;

	public Notifier(Location.ImportLog importLog) {
		super("");
		this.importLog = importLog;
	}

	@Override
	public void log(Severity2 severity, String message) {
		super.log(severity, message);
		importLog.add(severity.getLevel(), message);
	}

	/** Logs the message at the level of the given code, as {@link Severity2#getCode()} gives it. */
	public void send(String code, String message) {
		log(Severity2.valueOf(code), message);
	}

	public void reportError(String message) {
		error(message);
	}

	public void reportFailure(String message) {
		warn(message);
	}

	public void reportSkip(String message) {
		info(message);
	}
}
