/*
 * Accepts files dragged onto the owner's component and adds to the owner's open document each one
 * that FileManager's image filter accepts, refreshing the owner's list after each addition.
 */
package unnamed;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Complete list of file list receiver and decoder
 *
 */
class FileDropTarget extends DropTarget {
	final FileManager owner;

	FileDropTarget(FileManager owner) throws HeadlessException {
		super(); this.owner=owner;
	}

	@Override	public synchronized void drop(DropTargetDropEvent evt) {
		@SuppressWarnings("unchecked")
		List<File> droppedFiles;
		// The drop is accepted as a copy before the transfer data is read.
		try {evt.acceptDrop(DnDConstants.ACTION_COPY);
			Transferable trans=evt.getTransferable();
			droppedFiles=(List<File>)trans.getTransferData(DataFlavor.javaFileListFlavor);
			for (File directory: droppedFiles)
				if(FileManager.imageFilter.accept(directory) && owner.document != null) {
					owner.document.addImage(directory.toPath(),false,true);
					// Runs after addImage so that size()-1 is the index of the path just appended.
					owner.refreshList(owner.document.getPaths().size()-1);
				}
		} catch (Exception e) {Log.logger.debug(Log.stackTraceOf(e)); }
}}
