/*
 * Gathers the files of a folder with loader.collectFiles off the event thread, while its callback
 * passes the progress to the loader's listener and updates the loader's count. When the work ends,
 * done() runs on the event thread: it hands the found list to the loader, rebuilds the loader's
 * FolderModel, and shows the number found in green.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Collects the entries of a folder in the background, showing the progress on the loader's panel, then hands them to
 * the loader.
 */
class ScanWorker extends SwingWorker<List<SettingsFile>, Void> {
	final FolderLoader loader;
	final List<SettingsFile> entries;
	final File folder;

	ScanWorker(FolderLoader loader, List<SettingsFile> entries, File folder) {
		this.loader = loader;
		this.entries = entries;
		this.folder = folder;
	}

	@Override
	protected List<SettingsFile> doInBackground() {
		// Cleared first, because collectFiles fills this same list.
		entries.clear();
		return loader.collectFiles(folder, entries, (progress, count) -> {
			if (loader.listener != null)
				loader.listener.setProgress(progress);
			loader.count = count;
		});
	}

	@Override
	protected void done() {
		try {
			List<SettingsFile> found = get();
			loader.setEntries(found);
			loader.count = found.size();
			loader.entries = new FolderModel();
			loader.entries.addAll(found);
			loader.statusLabel.setText(Integer.toString(found.size()));
			loader.statusLabel.setForeground(java.awt.Color.GREEN.darker());
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		// Set outside the try, so the loader is marked ready even when collecting failed and the
		// error was only logged.
		loader.ready = true;
	}
}
