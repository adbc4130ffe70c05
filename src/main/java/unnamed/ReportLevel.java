package unnamed;

/**
 * Kind of a report of a loader, with the severity it is logged at.
 */
public enum ReportLevel {
	/** counts of what was read */
	STATS(Severity2.INFO);

	private final Severity2 severity;

	ReportLevel(Severity2 severity) {
		this.severity = severity;
	}

	public Severity2 getSeverity() {
		return severity;
	}
}
