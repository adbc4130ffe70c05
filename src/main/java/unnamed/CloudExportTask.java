/*
 * Background task that copies a point cloud node's cache, line by line, into an output file and
 * reports percent progress to the task and to an optional listener. A missing or unreadable cache,
 * or any format other than XYZ, is logged and returns 1. A cancel stops the copy between lines and
 * also returns 1; a full copy returns 0.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes the points of a point cloud node, as its cache holds them, to a point file.
 */
public class CloudExportTask extends BackgroundTask {
	private final PointCloudNode2 node;
	private final Viewport project;
	private final Path outFile;
	private final FileFormat format;
	private final ProgressListener3 listener;

	public CloudExportTask(PointCloudNode2 node, ProgressPanel progressPanel, Viewport project, Path outFile, FileFormat format,
			ProgressListener3 listener) {
		super(progressPanel);
		this.node = node;
		this.project = project;
		this.outFile = outFile;
		this.format = format;
		this.listener = listener;
	}

	/** Copies the points of the node's cache, one "x y z" line a point, into the file. */
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		Path cache = node.getCacheFile();
		if (cache == null || !Files.isReadable(cache) || format != FileFormat.XYZ) {
			Log.logger.error("No points to export from " + node.getName() + " in " + project + " to " + outFile);
			return 1;
		}
		try {
			// Progress counts each line's characters plus one against the cache size in bytes, and
			// the max with 1 avoids dividing by zero. For example, two 49-character lines in a
			// 1000-byte cache give 100 written, which is 10 percent.
			long total = Math.max(Files.size(cache), 1L);
			long written = 0;
			try (BufferedReader in = Files.newBufferedReader(cache, StandardCharsets.UTF_8);
					BufferedWriter out = Files.newBufferedWriter(outFile, StandardCharsets.UTF_8)) {
				String line;
				while ((line = in.readLine()) != null && !isCancelled()) {
					out.write(line);
					out.newLine();
					written += line.length() + 1;
					int percent = (int) (100 * written / total);
					updateProgress(percent);
					if (listener != null) {
						listener.setProgress((float) percent);
					}
				}
			}
			// A cancel noticed after the last line still returns 1.
			return isCancelled() ? 1 : 0;
		} catch (Exception e) {
			Log.logger.error(Log.stackTraceOf(e));
			return 1;
		}
	}
}
