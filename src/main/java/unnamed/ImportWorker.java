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
		int count = workers.size();
		for (int i = 0; i < count && !isCancelled(); i++) {
			Location location = workers.get(i);
			report(100.0f * i / count, location.getFile().getName());
			try {
				location.setState(ModelImporter.loadModel(location));
			} catch (RuntimeException e) {
				location.getLog().add(org.apache.logging.log4j.Level.ERROR, Log.stackTrace(e));
				Log.logger.error(Log.stackTrace(e));
			}
		}
		report(100.0f, "");
		return null;
	}

	private void report(float percent, String message) {
		SwingUtilities.invokeLater(() -> progress.accept(percent, message));
	}

	@Override
	protected void done() {
		onFinished.run();
	}
}
