package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the first line of the list and map files of a workspace.
 */
public final class CacheWriter {

	private CacheWriter() {
	}

	/** Writes the names of the columns of a list file. */
	public static void writeListHeader(DataOutputStream out) throws IOException {
		// A tab between the column names, one newline at the end.
		out.writeBytes("text\tcount\n");
	}

	/** Writes {@code header}, the names of the columns of a map file. */
	public static void writeMapHeader(DataOutputStream out, String header) throws IOException {
		// writeBytes writes only the low byte of each char.
		out.writeBytes(header + '\n');
	}
}
