package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * A {@link ModelStreamWriter} whose node and element records, with a header and a trailer, end up in the work file of
 * its exporter, from which the converted model is loaded.
 */
class ModelBufferWriter extends ModelStreamWriter {

	/** Whether the records could not be written. */
	boolean aborted;

	private final Application2 app;
	private final File target;
	private final File nodeFile;
	private final File elementFile;

	ModelBufferWriter(String filename, boolean hasNormals, boolean hasBounds, Application2 app, MeshExporter exporter) {
		this(filename, hasNormals, hasBounds, app, exporter, exporter.getWorkDir());
	}

	private ModelBufferWriter(String filename, boolean hasNormals, boolean hasBounds, Application2 app, MeshExporter exporter, File target) {
		// The base writer gets the same two record paths as the fields below, so the records it
		// writes are the ones copied later; a work file "m" gives "m.nodes" and "m.elements".
		super(filename, hasNormals, hasBounds, app, exporter, new File(target.getPath() + ".nodes"),
				new File(target.getPath() + ".elements"), DefaultSettings.INSTANCE, 0);
		this.app = app;
		this.target = target;
		this.nodeFile = new File(target.getPath() + ".nodes");
		this.elementFile = new File(target.getPath() + ".elements");
		// Checked once, after the base constructor has run.
		this.aborted = !nodeFile.exists() || !elementFile.exists();
	}

	/**
	 * Writes the header, the records and then {@code trailer} into the work file.
	 */
	void writeTrailer(Consumer<DataOutputStream> trailer) {
		// Opening the stream empties the work file before anything is written.
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(target)))) {
			writeHeader(app, "", "", out);
			// The work file holds, in this order: the header, the node count, the node records, a
			// true flag, the element count, the element records, and the trailer.
			out.writeInt(nodeCount);
			Files.copy(nodeFile.toPath(), out);
			out.writeBoolean(true);
			out.writeInt(elementCount);
			Files.copy(elementFile.toPath(), out);
			trailer.accept(out);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			// The failure is only logged and flagged. A partly written work file stays behind.
			aborted = true;
		}
	}

	/**
	 * Closes the record files and deletes them.
	 */
	void finish() {
		closeStreams();
		// The deletion runs later on the event thread, after closeStreams has returned.
		SwingUtilities.invokeLater(() -> {
			nodeFile.delete();
			elementFile.delete();
		});
	}
}
