package unnamed;

import java.nio.file.Path;

/**
 * What a loader read from a file: the file, a summary of the loaded state and how the file was encoded.
 */
public class ImportRecord {

	public final Path file;

	public final StateSummary summary;

	public final ProjectReader reader;

	public String format;

	public String description;

	public String encoding;

	public boolean hasParent;

	/**
	 * Only create makes records; the remaining public fields are filled in after it.
	 */
	private ImportRecord(Path file, StateSummary summary, ProjectReader reader) {
		this.file = file;
		this.summary = summary;
		this.reader = reader;
	}

	public static ImportRecord create(Path file, StateSummary summary, ProjectReader reader) {
		return new ImportRecord(file, summary, reader);
	}
}
