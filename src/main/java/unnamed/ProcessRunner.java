package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Runs an external program and collects its output.
 */
public final class ProcessRunner {

	private ProcessRunner() {
	}

	/**
	 * Runs a program in a folder and waits for its end.
	 *
	 * @param output receives what the program writes, errors included
	 * @param directory the working folder
	 * @param command the program and its arguments
	 * @return the exit code of the program, -1 if it couldn't be run
	 */
	public static int execute(Writer output, File directory, String... command) {
		try {
			// Errors are merged into the output so that one reader drains both. Reading to the end
			// before waitFor keeps the program from blocking on a full pipe.
			Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
			// Output is decoded with the platform's default charset.
			try (Reader reader = new InputStreamReader(process.getInputStream(), Charset.defaultCharset())) {
				reader.transferTo(output);
			}
			return process.waitFor();
		} catch (IOException e) {
			// This covers failures to start the program and to write to output.
			Log.logger.error(Log.describe(e));
			return -1;
		} catch (InterruptedException e) {
			// The interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
