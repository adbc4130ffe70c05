package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a delimited text file: a header line with the column names, then one line per row. The separator is
 * a semicolon where the header holds one, else a comma.
 */
public class RowSource {

	private final List<String> header;
	private final List<String[]> rows;

	private RowSource(List<String> header, List<String[]> rows) {
		this.header = header;
		this.rows = rows;
	}

	/** @return the rows of the file; no rows where it can't be read */
	public static RowSource open(Path file) {
		List<String> header = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
		try {
			List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
			if (!lines.isEmpty()) {
				// The header line alone picks the separator, so a row holding a semicolon under a
				// comma header is still split on commas.
				String separator = lines.get(0).contains(";") ? ";" : ",";
				// Limit -1 keeps trailing empty fields, so the header "a;b;" gives three names,
				// not two.
				header.addAll(List.of(lines.get(0).split(separator, -1)));
				for (String line : lines.subList(1, lines.size())) {
					// Blank lines are skipped, so row indices count only the non-blank lines below
					// the header.
					if (!line.isBlank()) {
						rows.add(line.split(separator, -1));
					}
				}
			}
		} catch (IOException e) {
			// A read failure is only logged and gives an empty header and no rows, never an
			// exception.
			Log.logger.error(file + ": " + e.getMessage());
		}
		return new RowSource(header, rows);
	}

	/**
	 * Writes the samples as rows of label, kind, code and description under a header with those names, separated by
	 * semicolons; the event is the attempt that asked for it.
	 *
	 * @return true when the file was written
	 */
	public static boolean save(Path file, List<? extends Guard> samples, AttemptEvent event) {
		try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			writer.write("label;kind;code;description");
			writer.newLine();
			for (Guard sample : samples) {
				writer.write(String.join(";", text(sample.getLabel()), text(sample.getKind()), text(sample.getCode()),
						text(sample.getDescription())));
				writer.newLine();
			}
			// A failure while closing, which flushes the buffer, also lands in the catch, so true
			// means everything was written out.
			return true;
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage() + " (" + event + ")");
			return false;
		}
	}

	private static String text(String value) {
		// Semicolons become commas and line breaks become spaces so each value stays one field on
		// one line; null writes an empty field.
		return value == null ? "" : value.replace(';', ',').replace('\r', ' ').replace('\n', ' ');
	}

	public List<String> getHeader() {
		return header;
	}

	/** @return the rows below the header */
	public List<String[]> getRows() {
		return rows;
	}

	/** @return the value in the column of the row; empty where the row is shorter */
	public String get(int row, int column) {
		String[] values = rows.get(row);
		// A short line gives fewer values than the header, so a missing trailing column reads as
		// empty.
		return column < values.length ? values[column] : "";
	}
}
