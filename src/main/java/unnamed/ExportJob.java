package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.SwingWorker;

/**
 * Writes a loaded state into its cache, the file of the application's own format ({@link ExportFormat#MSZ}) beside the
 * file it was read from, through a {@link ReportExporter2}: at once with {@link #write()}, or on a worker thread with
 * {@link #execute()}.
 */
public class ExportJob extends SwingWorker<Boolean, Void> {

	private final BaseState state;
	private final File file;
	private final String version;
	private Map<Path, Path> pathMapping;
	private final byte[] data;
	private final String encoding;
	private final String description;
	private final BiConsumer<Float, String> listener;

	/**
	 * @param file the file read, whose cache is written with the extension of {@link ExportFormat#MSZ}; null for the file
	 *            of the state
	 * @param version the version written into the file; null for the exporter's
	 * @param pathMapping the files that the state refers to, by the folder that their copies go into
	 * @param data the state as already serialized, or null to serialize it
	 */
	public ExportJob(BaseState state, File file, ExportFormat format, boolean forceVisibility, boolean materialsVisible,
			boolean replace, String version, boolean merging, Document3 document, Map<Path, Path> pathMapping,
			String colorScheme, boolean texturesVisible, byte[] data, boolean compressed, String encoding,
			String description, BiConsumer<Float, String> listener) {
		this.state = state;
		this.file = file;
		this.version = version;
		this.pathMapping = pathMapping;
		this.data = data;
		this.encoding = encoding;
		this.description = description;
		this.listener = listener;
	}

	public void setPathMapping(Map<Path, Path> pathMapping) {
		this.pathMapping = pathMapping;
	}

	/** @return whether the file was written */
	public boolean write() {
		// Without a state nothing is written and the result is false. The same holds when no file
		// is given and the state has no path.
		if (state == null)
			return false;
		// A given file takes priority over the state's own path.
		Path path = file != null ? file.toPath() : state.getFilePath();
		if (path == null)
			return false;
		// The cache name comes from the MSZ type. Its folder is passed to the exporter as the
		// output folder.
		File target = new File(ExportFormat.MSZ.getType().resolveName(path.toString(), true));
		ReportExporter2 exporter = new ReportExporter2(state, data, null, target, target.getParentFile(),
				state.getViewport(), listener, false, description, version, encoding,
				new Date(), null, null);
		// Mappings are added before export so the exporter knows where the copies go;
		// setPathMapping must be called before write runs to take effect.
		if (pathMapping != null)
			pathMapping.forEach(exporter::addPathMapping);
		return exporter.export();
	}

	@Override
	protected Boolean doInBackground() {
		// Runs write off the event thread; its result comes back through get.
		return write();
	}
}
