package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Binds a component to files dropped onto it: the dropped files (or the path of the first one) are handed to a
 * listener, and a given border shows on the component while files are dragged over it.
 */
public class BindingHelper extends DropTargetAdapter {

	/** Takes the files dropped onto a bound component. */
	public interface FilesListener {
		void filesDropped(File[] files);
	}

	private final Component component;
	private final Border dragBorder;
	private final FilesListener listener;
	private Border normalBorder;

	/** Binds {@code component}: the path of the first dropped file goes to {@code pathListener}. */
	public BindingHelper(Component component, Consumer<String> pathListener) {
		// The listener is only called with at least one file, so files[0] exists.
		this(component, null, false, files -> pathListener.accept(files[0].getAbsolutePath()));
	}

	public BindingHelper(Component component, FilesListener listener) {
		this(component, null, false, listener);
	}

	/**
	 * Binds {@code component}, and its children where {@code recursive}; {@code dragBorder} (may be null) shows on it
	 * while files are dragged over it.
	 */
	public BindingHelper(Component component, Border dragBorder, boolean recursive, FilesListener listener) {
		this.component = component;
		this.dragBorder = dragBorder;
		this.listener = listener;
		bind(component, recursive);
	}

	private void bind(Component target, boolean recursive) {
		// The DropTarget registers itself with the component, replacing any drop target it had, so
		// it need not be kept.
		new DropTarget(target, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
		if (recursive && target instanceof Container) {
			for (Component child : ((Container) target).getComponents()) {
				// Each child shares this listener, so dragging over a child also changes the
				// border of the bound component.
				bind(child, true);
			}
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		// Drags without a file list are refused and leave the border alone.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrag();
			return;
		}
		if (dragBorder != null && component instanceof JComponent) {
			normalBorder = ((JComponent) component).getBorder();
			((JComponent) component).setBorder(dragBorder);
		}
	}

	@Override
	public void dragExit(DropTargetEvent event) {
		restoreBorder();
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// The border is restored before anything else, so a refused drop also gets it back.
		restoreBorder();
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		// The drop is accepted as a copy even when a move was offered, so the source keeps its
		// files.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> dropped = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// A list holding anything but File throws ArrayStoreException here, which the catch
			// below handles.
			File[] files = dropped.toArray(new File[0]);
			// An empty list calls no listener but still completes the drop as a success.
			if (files.length > 0) {
				listener.filesDropped(files);
			}
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.error(e);
			event.dropComplete(false);
		}
	}

	private void restoreBorder() {
		if (dragBorder != null && component instanceof JComponent) {
			((JComponent) component).setBorder(normalBorder);
		}
	}
}
