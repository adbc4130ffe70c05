/*
 * Declares the callbacks a session model's listener receives, each handed an AttributeHolderA
 * event; none has a default body, so an implementing class must define all twenty-three, even as
 * empty methods.
 */
package unnamed;

/** Listens to the changes of the nodes and values of a session model. */
public interface SessionModelListener {

	/**
	 * Paired with onValueCleared, as created and deleted, expanded and collapsed, and the other
	 * opposite callbacks below are.
	 */
	void onValueSet(AttributeHolderA event);

	void onValueCleared(AttributeHolderA event);

	void onNodeCreated(AttributeHolderA event);

	void onNodeDeleted(AttributeHolderA event);

	void onNodeCopied(AttributeHolderA event);

	void onNodeSelected(AttributeHolderA event);

	void onNodeExpanded(AttributeHolderA event);

	void onNodeCollapsed(AttributeHolderA event);

	void onNodeFocused(AttributeHolderA event);

	void onNodeBlurred(AttributeHolderA event);

	void onNodeMoved(AttributeHolderA event);

	void onNodeDropped(AttributeHolderA event);

	void onNodeTyped(AttributeHolderA event);

	void onNodeRenamed(AttributeHolderA event);

	void onNodeUpdated(AttributeHolderA event);

	void onNodeDragged(AttributeHolderA event);

	void onNodeHidden(AttributeHolderA event);

	void onNodeShown(AttributeHolderA event);

	void onNodeLocked(AttributeHolderA event);

	void onNodeUnlocked(AttributeHolderA event);

	/**
	 * Unlike the node callbacks above, the last three are not tied to one node by their names.
	 */
	void onLayoutChanged(AttributeHolderA event);

	void onStructureRemoved(AttributeHolderA event);

	void onStructureAdded(AttributeHolderA event);
}
