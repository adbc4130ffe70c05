package unnamed;

/**
 * How a {@link BaseTool} reports an input that it rejects.
 */
public enum ErrorMode {
	/**
	 * SILENT drops a rejected input without a report; LOG writes it to the log.
	 */
	SILENT,
	LOG
}
