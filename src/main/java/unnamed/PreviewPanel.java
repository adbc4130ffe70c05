package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A timeline that shows a single node, or, without one, the nodes that move with the clock of its window.
 */
public class PreviewPanel extends LayoutConstants {
	private final FileNode2 node;

	public PreviewPanel(MainWindow2 owner, FileNode2 node) {
		super(owner);
		this.node = node;
	}

	@Override
	protected List<FileNode2> getNodes() {
		// Without a node, the panel falls back to the nodes chosen by the superclass.
		return node != null ? Collections.singletonList(node) : super.getNodes();
	}
}
