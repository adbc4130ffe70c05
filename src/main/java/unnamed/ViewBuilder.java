package unnamed;

/**
 * Builds the tree view of a node: a {@link DocumentNode} that carries the node for transfer, with the task that
 * receives what is dropped on it.
 */
public class ViewBuilder {

	private BackgroundTask sink;
	private NodeLike source;

	/**
	 * Leaves sink and source null until they are set.
	 */
	public ViewBuilder() {
	}

	public ViewBuilder(BackgroundTask sink, NodeLike source) {
		this.sink = sink;
		this.source = source;
	}

	public void setSource(NodeLike source) {
		this.source = source;
	}

	/** @return the view of the source's whole tree where the source is a {@link Guard}, else of the source alone */
	public DocumentNode build(boolean count) {
		// On this branch the Guard builds the view itself, and sink is not used here.
		if (source instanceof Guard) {
			return ((Guard) source).toDocumentNode(count);
		}
		return toDocumentNode(count);
	}

	/** @return a view node for the source alone; counted when asked */
	public DocumentNode toDocumentNode(boolean count) {
		DocumentNode node = new DocumentNode();
		FlavorTransferable data = new FlavorTransferable(source);
		// The sink travels with the transfer data, so a drop on this node reaches that task.
		data.setSink(sink);
		node.setData(data);
		if (count) {
			node.countAll();
		}
		return node;
	}
}
