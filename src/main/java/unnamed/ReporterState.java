package unnamed;

/**
 * The state of the bug reporting, told in a report.
 */
public enum ReporterState {
	UNDEFINED("undefined");

	private final String label;

	ReporterState(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
