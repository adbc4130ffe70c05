package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes an export file, in UTF-8, line by line as the elements write themselves into it.
 */
public class ExportWriter extends BufferedWriter {

	public ExportWriter(File file) throws IOException {
		// The encoding is fixed to UTF-8 whatever the platform default, and an existing file is
		// truncated.
		super(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
	}
}
