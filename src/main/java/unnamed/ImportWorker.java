package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Imports the files of the import dialog one after the other in the background, reporting each one's name and the
 * share done to the progress callback (which shows them on the progress dialog), and runs the finish action when all
 * are done.
 */
class ImportWorker extends SwingWorker<Void, Void> {

	private final BiConsumer<Float, String> progress;
	private final Runnable onFinished;
	private final List<Location> workers = new ArrayList<>();
	private final List<ProgressListener3> listeners = new CopyOnWriteArrayList<>();

	ImportWorker(Window parent, DialogRegistry dialog, BiConsumer<Float, String> progress, Runnable onFinished) {
		this.progress = progress;
		this.onFinished = onFinished;
	}

	/** the files to import, added before the worker runs */
	List<Location> getWorkers() {
		return workers;
	}

	void addListener(ProgressListener3 listener) {
		listeners.add(listener);
	}

	/** the first listener, which shows the progress of the whole import; null when there is none */
	ProgressListener3 getProgressListener() {
		return listeners.isEmpty() ? null : listeners.get(0);
	}

	@Override
	protected Void doInBackground() {
		// Taken once: files added after the worker starts are not imported.
		int count = workers.size();
		// Cancelling is checked between files only; the file in progress is read to the end.
		for (int i = 0; i < count && !isCancelled(); i++) {
			Location location = workers.get(i);
			// The share before the file: with 4 files 0, 25, 50, 75, then 100 at the end.
			report(100.0f * i / count, location.getFile().getName());
			try {
				location.setState(load(location));
				// Where nothing was loaded the options are skipped.
				if (location.getState() != null) {
					applyOptions(location, location.getState());
				}
			} catch (RuntimeException e) {
				location.getLog().add(org.apache.logging.log4j.Level.ERROR, Log.stackTrace(e));
				Log.logger.error(Log.stackTrace(e));
			}
		}
		// Sent even after a cancel.
		report(100.0f, "");
		return null;
	}

	/** Reads the file with the reader of its kind: the article and data lists here, the CAD files by the plug-in. */
	private static BaseState load(Location location) {
		Channel converter = location.getConverter();
		// The formats are compared by identity.
		if (converter == ExportFormat.ATT) {
			return ArticleImporter.importFile(location);
		}
		if (converter == ExportFormat.DATAL) {
			return DataListImporter.importFile(location);
		}
		if (converter instanceof CadReaderPlugin) {
			return CadExchangePlugin.loadPlugin(location, CadExchangePlugin.pluginClassLoader);
		}
		// Every other converter goes to the model reader.
		return ModelImporter.loadModel(location);
	}

	/**
	 * Applies the options of the dialog to the loaded state: it is locked and hidden as chosen, its file is copied into
	 * the project's input folder, and it goes into the root layer of the project or into the layer of imported files.
	 */
	private static void applyOptions(Location location, BaseState state) {
		ProjectReader project = location.getReader();
		state.setLocked(location.isLocked());
		state.setVisible(!location.isHidden(), true);
		if (location.isCopyFiles()) {
			// The copy keeps the file's name in the project's input folder.
			FileUtils2.copy(location.getFile(), project.getFolder(false).resolve(location.getFile().getName()).toFile(), true);
		}
		NodeUtils nodes = project.getNodeUtils();
		BaseState layer = location.isImportIntoRoot() ? nodes.getRootLayer() : nodes.getLayer(FileResult.ImportedFiles);
		layer.addChild(state, true);
	}

	private void report(float percent, String message) {
		// Swing components are touched only on the event thread, and this runs in the background.
		SwingUtilities.invokeLater(() -> progress.accept(percent, message));
	}

	@Override
	protected void done() {
		// Runs on the event thread, also after a cancel.
		onFinished.run();
	}
}
