package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * The application's log: one shared logger, the log files it writes to, and the text forms of errors and durations.
 */
public final class Log {

	/**
	 * LOGGER is the same object under another name.
	 */
	public static final Logger logger = LogManager.getLogger("unnamed");
	public static final Logger LOGGER = logger;

	/** The level at which stack traces of guarded calls are logged. */
	public static final Level traceLevel = Level.DEBUG;

	/** The folder that holds the log files, once {@link #initialize} has run. */
	public static File logDirectory;

	public static Path currentLogFile;

	private static String logName = "log";
	/**
	 * This level is used until initialize sets another.
	 */
	private static Level logLevel = Level.INFO;
	private static FileAppender appender;
	private static final AtomicLong ids = new AtomicLong();

	private Log() {
	}

	/**
	 * Starts logging to a new file in {@code directory} at {@code level}; returns that file, or null if it could not be made.
	 */
	public static synchronized Path initialize(Path directory, String name, Level level) {
		logDirectory = directory.toFile();
		logName = name;
		logLevel = level;
		// logDirectory is set just above, so this call always tries to start a new file.
		currentLogFile = createLogFile();
		return currentLogFile;
	}

	/**
	 * Closes the current log file and goes on in a new one, named by the time, in the log folder.
	 */
	public static synchronized Path createLogFile() {
		// Before initialize there is no folder. Nothing changes, and the current file, null at
		// first, is returned.
		if (logDirectory == null) {
			return currentLogFile;
		}
		// Names are stamped to the millisecond, as name-yyyyMMdd-HHmmss-SSS.log. Two calls within
		// one millisecond would name the same file.
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
		Path file = logDirectory.toPath().resolve(logName + "-" + stamp + ".log");
		// The previous rotating file is detached first, so the log goes to one of these files at a
		// time. Files added by writeTo are not touched.
		if (appender != null) {
			removeAppender(appender);
		}
		appender = addAppender(file, logLevel);
		// If the new appender fails, the old one is already gone, so file logging stops and null
		// is returned.
		return appender == null ? null : file;
	}

	/**
	 * Writes the log from now on to {@code file} too, at {@code level}, and returns that file.
	 */
	public static Path writeTo(Path file, Level level) {
		// This appender is not kept in appender, so createLogFile never removes it. The file is
		// returned even when the appender could not be made.
		addAppender(file, level);
		return file;
	}

	private static FileAppender addAppender(Path file, Level level) {
		try {
			// getContext(false) gives the current context. The cast needs log4j-core as the
			// implementation.
			LoggerContext context = (LoggerContext) LogManager.getContext(false);
			Configuration config = context.getConfiguration();
			PatternLayout layout = PatternLayout.newBuilder().withConfiguration(config)
					.withPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%t] %m%n").build();
			FileAppender fileAppender = FileAppender.newBuilder().withFileName(file.toString()).setName(file.toString())
					.setLayout(layout).setConfiguration(config).build();
			if (fileAppender == null) {
				return null;
			}
			// Started before it is attached, so it never receives events while stopped.
			fileAppender.start();
			config.addAppender(fileAppender);
			// The level given here filters only this appender's reference.
			config.getRootLogger().addAppender(fileAppender, level, null);
			// Lowers the root level where it is stricter, so events at the appender's level reach
			// it. For example, root INFO with a DEBUG appender becomes DEBUG. The root level is
			// never raised.
			if (config.getRootLogger().getLevel().isMoreSpecificThan(level)) {
				config.getRootLogger().setLevel(level);
			}
			// Loggers pick up the changed configuration only after this call.
			context.updateLoggers();
			return fileAppender;
		} catch (RuntimeException e) {
			// Printed to stderr, as the log itself may be what failed.
			System.err.println(stackTrace(e));
			return null;
		}
	}

	private static void removeAppender(FileAppender fileAppender) {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		// Found by its name, which is the file path. It is stopped only after it is detached, so
		// no event is sent to a stopped appender.
		context.getConfiguration().getRootLogger().removeAppender(fileAppender.getName());
		context.updateLoggers();
		fileAppender.stop();
	}

	/**
	 * Notes in the log that {@code file} holds what was logged before.
	 */
	public static void recordFile(String message, Path file) {
		// Joined with no separator, so the message has to end with its own.
		logger.info(message + file);
	}

	/**
	 * The newest {@code count} files of {@code directory}, newest first.
	 */
	public static File[] findLatestFiles(File directory, int count) {
		// A null folder, or a path that cannot be listed, gives an empty array.
		File[] files = directory == null ? null : directory.listFiles(File::isFile);
		if (files == null) {
			return new File[0];
		}
		// Sorted newest first. Arrays.sort is stable, so files with equal times keep their listing
		// order.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
		// A count above the number of files gives them all. A negative count throws
		// NegativeArraySizeException.
		return Arrays.copyOf(files, Math.min(count, files.length));
	}

	public static void info(String message) {
		logger.info(message);
	}

	public static void trace(String message) {
		logger.trace(message);
	}

	/**
	 * Logs {@code message} with the time that has passed since {@code startMillis}.
	 */
	public static void logElapsed(String message, long startMillis) {
		logger.debug(message + " " + formatDuration(System.currentTimeMillis() - startMillis));
	}

	/**
	 * Logs {@code message} with the time {@code millis} at which it happened.
	 */
	public static void timing(String message, long millis) {
		logger.debug(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(millis)) + " " + message);
	}

	/** A number unique in this run. */
	public static long nextId() {
		// The first id is 1, and ids stay unique across threads.
		return ids.incrementAndGet();
	}

	public static double toSeconds(long millis) {
		return millis / 1000.0;
	}

	/** {@code millis} as seconds, or as h:mm:ss from a minute on. */
	public static String formatDuration(long millis) {
		// 59999 gives "59.999 s" and 3723000 gives "1:02:03". Hours do not wrap at a day.
		long seconds = millis / 1000;
		if (seconds < 60) {
			return String.format("%d.%03d s", seconds, millis % 1000);
		}
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** The stack trace of {@code e}, as it prints. */
	public static String stackTrace(Throwable e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	public static String formatThrowable(Throwable e, String prefix) {
		// The prefix is written directly before the trace, with no separator.
		return prefix + stackTrace(e);
	}

	/** Hands {@code e} itself to the logger, which then prints its stack trace. */
	public static Throwable passThrough(Throwable e) {
		return e;
	}

	/**
	 * This method, like each one-argument method below, returns stackTrace(e) unchanged.
	 */
	public static String describe(Throwable e) {
		return stackTrace(e);
	}

	public static String stackTraceOf(Throwable e) {
		return stackTrace(e);
	}

	public static String getStackTrace(Throwable e) {
		return stackTrace(e);
	}

	public static String format(Throwable e) {
		return stackTrace(e);
	}

	public static String toText(Throwable e) {
		return stackTrace(e);
	}

	public static String stackTraceToString(Throwable e) {
		return stackTrace(e);
	}

	public static String formatException(Throwable e) {
		return stackTrace(e);
	}

	public static String formatStackTrace(Throwable e) {
		return stackTrace(e);
	}

	public static String stackTraceString(Throwable e) {
		return stackTrace(e);
	}

	public static String stackTraceText(Throwable e) {
		return stackTrace(e);
	}

	public static String formatError(Throwable e) {
		return stackTrace(e);
	}

	public static String a(Throwable e) {
		return stackTrace(e);
	}
}
