package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Prompts on plain streams, for a start without a console.
 */
final class StreamPrompts {

	private StreamPrompts() {
	}

	/** Shows {@code message} and waits for a line; answers false where the input has ended. */
	static boolean confirm(InputStream in, String message, PrintStream out) {
		// Any line, even an empty one, confirms; only the end of the input or a read error gives
		// false.
		out.println(message);
		try {
			return readLine(in) != null;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The next line of {@code in}, trimmed; null where the input has ended. */
	static String readLine(InputStream in) throws IOException {
		StringBuilder builder = new StringBuilder();
		int c;
		// One byte is read as one char.
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				// The trim also drops a '\r' before the '\n'.
				return builder.toString().trim();
			}
			builder.append((char) c);
		}
		// A last line without '\n' is still returned; an input that has ended with nothing read
		// gives null.
		return builder.length() > 0 ? builder.toString().trim() : null;
	}
}
