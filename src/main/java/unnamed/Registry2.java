package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads and writes string values of the Windows registry through the system's {@code reg} tool; elsewhere there is no
 * registry: nothing is read and nothing written.
 */
final class Registry2 {

	private Registry2() {
	}

	private static boolean isWindows() {
		// Any os.name that contains "win" counts. It is compared in lower case with the ROOT
		// locale, so case folding does not hang on the user's locale.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
	}

	/** The value {@code name} under {@code key}; empty where there is none. */
	static String readValue(String key, String name) throws IOException {
		if (!isWindows()) {
			return "";
		}
		String output = run("reg", "query", key, "/v", name);
		// \R splits on any line break, so the CRLF lines of reg's output split cleanly.
		for (String line : output.split("\\R")) {
			String trimmed = line.trim();
			int type = trimmed.indexOf("REG_SZ");
			// A value line starts with the name and has REG_SZ after it; the trimmed rest is the
			// value. Values of other types give empty.
			if (trimmed.startsWith(name) && type > 0) {
				return trimmed.substring(type + "REG_SZ".length()).trim();
			}
		}
		return "";
	}

	/** Sets the value {@code name} under {@code key}. */
	static void writeValue(String key, String name, String value) throws IOException {
		if (isWindows()) {
			// /f overwrites without asking, so reg never waits on a prompt.
			run("reg", "add", key, "/v", name, "/t", "REG_SZ", "/d", value, "/f");
		}
	}

	private static String run(String... command) throws IOException {
		// Errors are merged into the output, so a single read drains both streams.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (InputStream in = process.getInputStream()) {
			String output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			return output;
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the interruption is passed on as an
			// IOException.
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}
}
