package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * Links the groups of a project with the shared files they were loaded from.
 */
public final class GroupSyncHelper {

	private GroupSyncHelper() {
	}

	/**
	 * The path of the shared file that a group, or the document that holds it, was loaded from; null when it
	 * holds none. Other values give their text.
	 */
	public static String getStringValue(Object value) {
		// A document is read through its state, so a document and its state give the same path.
		BaseState state = value instanceof Document2 ? ((Document2) value).getState()
				: value instanceof BaseState ? (BaseState) value : null;
		if (state != null) {
			Object path = state.getProperty(ItemKeys.PATH);
			// A state without a path gives null, not its own text.
			return path == null ? null : path.toString();
		}
		return value == null ? null : value.toString();
	}

	/** The document that the shared file is loaded into, read when it wasn't yet. */
	public static Document2 getItem(FileAttempt attempt) {
		return attempt.getDocument(true);
	}

	/**
	 * Empties the group that the shared file at {@code path} was loaded into and closes its document; a document
	 * read from another file is only emptied where {@code force}.
	 */
	public static void deleteItemGroup(FileAttempt attempt, Path path, boolean force) {
		// Passing false does not read the file, so a document that was never loaded is left alone.
		Document2 document = attempt.getDocument(false);
		// With force the path is not compared at all.
		if (document == null || !force && !path.equals(document.getPath())) {
			return;
		}
		// The state is emptied before the document is closed.
		document.getState().reset();
		document.close();
	}

	/**
	 * Reads the shared file into its document in the background, with a progress row in the dispatcher of
	 * {@code owner}; the attempt is up to date once it is read. Completes with whether the document could be read.
	 */
	public static CompletableFuture<Boolean> runWithProgress(Document2 document, FileAttempt attempt,
			Application2 owner) {
		EventDispatcher2 dispatcher = owner.getDispatcher();
		// The progress row starts before the background task, so it shows even while the task
		// waits for a thread.
		ProgressListener3 progress = dispatcher.startProgress(attempt.getName(), 0);
		return CompletableFuture.supplyAsync(() -> {
			// An exception here completes the future exceptionally, and the status is left as it
			// was.
			document.reload();
			if (document.isOpen()) {
				attempt.setStatus(AttemptStatus.UP_TO_DATE);
			}
			return document.isOpen();
		}).whenComplete((loaded, e) -> dispatcher.finishProgress(progress));
	}

	/**
	 * An action that opens the shared document in its dialog, to be amended and saved again; the dialog shows over
	 * the main window of {@code context} when it is the add-on manager, else over the window of the event's source.
	 */
	public static ActionListener createActionListener(FileAttempt attempt, Object context) {
		// With no follow-up action, a save does nothing further.
		return createActionListener(attempt, context, () -> {
		});
	}

	/**
	 * An action that opens the shared document in its dialog, to be amended and saved again; {@code onSaved} runs
	 * once it was saved.
	 */
	public static ActionListener createActionListener(FileAttempt attempt, Object context, Runnable onSaved) {
		return event -> {
			Object source = event.getSource();
			// The parent is null when the context is not the add-on manager and the source is not
			// a component.
			Window parent = context instanceof AddonManager ? ((AddonManager) context).getMainWindow()
					: source instanceof Component ? SwingUtilities.getWindowAncestor((Component) source) : null;
			SaveResult result = new DocumentDialog(parent, Input.getInstance(), attempt, false).showDialog();
			// Any other response, such as a cancel, skips onSaved.
			if (result.getResponse() == Response.FILEOK) {
				onSaved.run();
			}
		};
	}
}
