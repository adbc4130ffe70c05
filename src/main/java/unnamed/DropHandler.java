/*
 * Accepts a list of files dropped on the import dialog as a copy and hands the first file's path
 * to the dialog's loader. Any other kind of drop is rejected, and a failure is logged and reported
 * as an unfinished drop.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Takes an image dropped on the import dialog's file field as the image to import, as the browse button does.
 */
class DropHandler extends DropTarget {
	private static final long serialVersionUID = 1L;

	private final transient ImportDialog2 dialog;

	DropHandler(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Only the first of several files is used; with an empty list or no file field nothing
			// loads, yet the drop is still reported as successful.
			if (!files.isEmpty() && dialog.fileField != null) {
				dialog.loadFromPath(((File) files.get(0)).toPath());
			}
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.error(e.getMessage(), e);
			event.dropComplete(false);
		}
	}
}
