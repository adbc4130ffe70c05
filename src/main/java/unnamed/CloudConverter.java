package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;

/**
 * Converts a point file into the cache of a point cloud node: the points that lie in the node's bounds, one
 * "x y z [rest]" text line a point.
 */
public final class CloudConverter {

	private CloudConverter() {
	}

	/**
	 * Read the points of a file and write those inside the bounds to the cache file
	 * @param source - the point file
	 * @param format - its format
	 * @param tempDir - a folder for work files
	 * @param cacheFile - the cache to write
	 * @param bounds - the bounds the points must lie in; null keeps them all
	 * @param task - the task whose progress is told, or null
	 * @param share - the share of the task's progress that the conversion takes, in percent
	 * @param listener - told of the progress, or null
	 * @return true if the cache was written
	 */
	public static boolean convert(Path source, FileFormat format, Path tempDir, Path cacheFile, BoundingBox2 bounds,
			BackgroundTask task, int share, ProgressListener3 listener) {
		// A missing or unreadable source returns false before the cache is touched.
		if (source == null || format == null || !Files.isReadable(source)) {
			return false;
		}
		try {
			Files.createDirectories(tempDir);
			Files.createDirectories(cacheFile.toAbsolutePath().getParent());
			// The old cache goes first, so a failed or cancelled conversion leaves no cache at
			// all.
			Files.deleteIfExists(cacheFile);
			// Points go to a work file that is moved into place only at the end, so the cache
			// never holds half a conversion.
			Path work = Files.createTempFile(tempDir, "cloud", ".xyz");
			// At least 1, so an empty file does not divide by zero.
			long total = Math.max(Files.size(source), 1L);
			long read = 0;
			int lastPercent = -1;
			try (BufferedReader in = Files.newBufferedReader(source, StandardCharsets.UTF_8);
					BufferedWriter out = Files.newBufferedWriter(work, StandardCharsets.UTF_8)) {
				String line;
				while ((line = in.readLine()) != null) {
					// Counts characters plus one line break, while the total is bytes. With
					// multi-byte characters or two-character line breaks the percent is only
					// approximate.
					read += line.length() + 1;
					Point3d point = parsePoint(line);
					if (point != null && (bounds == null || bounds.contains(point, null))) {
						// The line is copied as it stands, trimmed and with all its columns, not
						// rebuilt from the parsed point.
						out.write(line.trim());
						out.newLine();
					}
					// Example: 50,000 of 200,000 read gives 25. With a share of 40 the task is
					// told 25 * 40 / 100 = 10.
					int percent = (int) (100 * read / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						if (task != null) {
							if (task.isCancelled()) {
								// A cancel returns false before the move, so no cache is written.
								return false;
							}
							task.updateProgress(percent * share / 100);
						}
						if (listener != null) {
							listener.accept((float) percent, null);
						}
					}
				}
			}
			// Without REPLACE_EXISTING the move throws if a cache file has appeared since it was
			// deleted above.
			Files.move(work, cacheFile);
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return false;
		}
	}

	/** The first three numbers of a line, or null where it holds fewer (a header or a count). */
	private static Point3d parsePoint(String line) {
		// Splits on runs of blanks, commas or semicolons, so "1,2,3" and "1 2 3" read alike.
		String[] parts = line.trim().split("[\\s,;]+");
		// Lines with fewer than three fields, or whose first three fields are not numbers, are
		// skipped, not treated as errors.
		if (parts.length < 3) {
			return null;
		}
		try {
			return new Point3d(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
