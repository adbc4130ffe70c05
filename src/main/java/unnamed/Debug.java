package unnamed;

import java.lang.management.ManagementFactory;

import javax.swing.SwingUtilities;

/**
 * Whether the program runs under a debugger, and the checks and traces that it then makes.
 */
public final class Debug {

	/**
	 * Read once at class load: a JDWP agent among the JVM arguments counts as running under a
	 * debugger.
	 */
	private static final boolean ENABLED = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
			.anyMatch(argument -> argument.startsWith("-agentlib:jdwp") || argument.startsWith("-Xrunjdwp"));

	private Debug() {
	}

	public static boolean isEnabled() {
		return ENABLED;
	}

	/**
	 * isEnabled, isDebug, isDebugMode and isActive all return this one flag.
	 */
	public static boolean isDebug() {
		return ENABLED;
	}

	public static boolean isDebugMode() {
		return ENABLED;
	}

	public static boolean isActive() {
		return ENABLED;
	}

	/** The version and the date of this build. */
	public static String getBuildId() {
		return BuildInfo.getVersionInfo() + " " + BuildInfo.getBuildDate();
	}

	/** Under a debugger, warns where the scene is changed off the event thread. */
	public static void verifyState() {
		if (ENABLED && !SwingUtilities.isEventDispatchThread()) {
			// The thread's name goes in the message, so the log shows which thread changed the
			// scene.
			Log.logger.warn(Log.stackTrace(new IllegalStateException(Thread.currentThread().getName())));
		}
	}

	/** Under a debugger, logs where the program is. */
	public static void trace() {
		if (ENABLED) {
			// The Throwable only captures the stack; it is never thrown.
			Log.logger.debug(Log.stackTrace(new Throwable()));
		}
	}
}
