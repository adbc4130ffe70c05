package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program of the user's, such as a converter that the settings name, and waits for it.
 */
public final class ExternalTool {

	private ExternalTool() {
	}

	/** Runs {@code tool} with {@code arguments}; its exit code, or -1 where it could not be run. */
	public static int run(String tool, String... arguments) {
		List<String> command = new ArrayList<>();
		command.add(tool);
		command.addAll(Arrays.asList(arguments));
		try {
			// inheritIO sends the tool's output to this program's console and gives it this
			// program's input, so nothing is captured. waitFor blocks the caller until the tool
			// ends.
			Process process = new ProcessBuilder(command).inheritIO().start();
			return process.waitFor();
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return -1;
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so that callers still see it; the tool itself keeps
			// running.
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
