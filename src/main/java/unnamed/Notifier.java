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
		// The message goes to the log first, then into the import's log.
		super.log(severity, message);
		importLog.add(severity.getLevel(), message);
	}

	/** Logs the message at the level of the given code, as {@link Severity2#getCode()} gives it; else as info. */
	public void send(String code, String message) {
		Severity2 severity = Severity2.INFO;
		// The loop does not stop at a match, so the last constant with the code wins; an unknown
		// or null code leaves INFO.
		for (Severity2 each : Severity2.values()) {
			if (each.getCode().equals(code))
				severity = each;
		}
		log(severity, message);
	}

	public void reportError(String message) {
		error(message);
	}

	public void reportFailure(String message) {
		// A failure is logged as a warning, not as an error.
		warn(message);
	}

	public void reportSkip(String message) {
		// A skip is logged as info.
		info(message);
	}
}
