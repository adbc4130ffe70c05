package unnamed;

/**
 * The start of the application in its three steps: read the arguments into the user interface to run, build the
 * application in it, and end the process with the exit code that the build gave.
 */
public abstract class Pipeline2 {

	/** Ends the run with {@code code}. */
	protected abstract void apply(ExitCode code);

	/** The user interface (a window or the console) that the arguments ask for. */
	protected abstract AddonManager parse(String[] args);

	/** Builds and starts the application in {@code app}. */
	protected abstract ExitCode build(Application2 app, String[] args);

	/**
	 * Runs the three steps of {@code launcher}, asking the user interface first whether it can run here (the console
	 * readies itself for the run so); one that can't, or an error in the build, ends the run as {@link ExitCode#FAILED}.
	 */
	public static void run(Pipeline2 launcher, String[] args) {
		ExitCode code;
		try {
			AddonManager ui = launcher.parse(args);
			// build runs only when the user interface is supported here; otherwise the run fails
			// without building.
			code = ui.isSupported() ? launcher.build(ui, args) : ExitCode.FAILED;
		} catch (RuntimeException e) {
			// Only runtime exceptions are caught here; errors pass on and apply is not called.
			Log.logger.error(Log.describe(e));
			code = ExitCode.FAILED;
		}
		// apply always gets a code: the build's, or FAILED.
		launcher.apply(code);
	}
}
