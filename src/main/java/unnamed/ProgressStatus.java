package unnamed;

/**
 * The states of a row that is not in progress; a row's progress of 0 or below is minus the ordinal of its state.
 */
public enum ProgressStatus {
	/**
	 * The ordinal sets the stored progress: READY 0, WAITING -1, FAILED -2, CANCELLED -3.
	 * Reordering the constants changes those values.
	 */
	READY("Ready"),
	WAITING("Waiting"),
	FAILED("Failed"),
	CANCELLED("Cancelled");

	private final String label;

	ProgressStatus(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
