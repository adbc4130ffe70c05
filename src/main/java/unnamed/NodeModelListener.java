package unnamed;

import java.util.EventListener;

/**
 * Listener of the changes of the tree of nodes of a model, and of the model itself being opened, saved, closed or
 * reset. Each event carries the node it is about as its target.
 */
public interface NodeModelListener extends EventListener {

	/**
	 * Every method has to be implemented, so a listener that wants few events still gives empty
	 * bodies for the others.
	 */
	void nodeDeleting(ModelEvent e);

	void nodeDetaching(ModelEvent e);

	void nodeDeleted(ModelEvent e);

	void nodeRemoving(ModelEvent e);

	void nodeChanging(ModelEvent e);

	void nodeAdded(ModelEvent e);

	void nodeInserted(ModelEvent e);

	void nodeSelected(ModelEvent e);

	void nodeDeselected(ModelEvent e);

	void nodeRenamed(ModelEvent e);

	void nodeMoved(ModelEvent e);

	void nodeExpanded(ModelEvent e);

	void nodeCollapsed(ModelEvent e);

	void nodeAttached(ModelEvent e);

	void nodeRestored(ModelEvent e);

	void nodeLoaded(ModelEvent e);

	void modelOpened(ModelEvent e);

	void modelSaved(ModelEvent e);

	void modelClosed(ModelEvent e);

	void modelReset(ModelEvent e);
}
