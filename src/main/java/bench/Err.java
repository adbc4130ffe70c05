package bench;

import java.util.Arrays;

/**
 * The message table of the buffer wrappers. Like the other string tables of the program, it is kept empty here.
 */
final class Err {
	static final String[] MESSAGES = new String[19];

	static {
		// Every slot holds a string, so no lookup gets null.
		Arrays.fill(MESSAGES, "");
	}

	private Err() {
	}
}
