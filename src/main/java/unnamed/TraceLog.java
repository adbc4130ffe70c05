package unnamed;

/**
 * The trace of long computations (surface extraction, voxel grids, fitting): lines written to the log at debug
 * level.
 */
public final class TraceLog {

	public static final TraceLog instance = new TraceLog();

	private TraceLog() {
	}

	public void write(String line) {
		// Nothing is written unless the logger has debug level enabled.
		Log.logger.debug(line);
	}
}
