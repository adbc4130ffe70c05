package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * A node of a tree table that wraps the transferable of one item; its columns show the item's data under the keys
 * of the column path.
 */
public class TreeNodeWrapper extends DefaultMutableTreeTableNode implements TableTreeNode, PathNode {
	private final String[] path;

	public TreeNodeWrapper(FlavorTransferable transferable, String[] path) {
		super(transferable);
		this.path = path;
	}

	@Override
	public FlavorTransferable getNode() {
		return (FlavorTransferable) getUserObject();
	}

	@Override
	public FlavorTransferable getTransferable() {
		return getNode();
	}

	@Override
	public int getColumnCount() {
		// Without a path the node has one column, and that column shows the transferable itself.
		return path != null ? path.length : 1;
	}

	@Override
	public Object getValueAt(int column) {
		FlavorTransferable transferable = getNode();
		// A node without an item or a path, and any column past the end of the path, shows the
		// transferable itself.
		if (transferable == null || path == null || column >= path.length) {
			return transferable;
		}
		try {
			return transferable.getData(path[column]);
		} catch (Exception e) {
			// A failed read is logged, and the cell shows null.
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/** @return whether this node, or one that holds it, is one of the given nodes */
	public boolean containedIn(List<TreeNodeWrapper> nodes) {
		// Walks up from this node to the root, so a node inside a listed subtree counts as
		// contained.
		for (TreeTableNode node = this; node != null; node = node.getParent()) {
			if (nodes.contains(node)) {
				return true;
			}
		}
		return false;
	}

	/** @return whether the items of all the given nodes can be dropped on this node's item */
	public boolean acceptsDrop(List<TreeNodeWrapper> nodes) {
		FlavorTransferable target = getNode();
		// A target whose item has no source accepts no drop. Each dragged item needs a source that
		// can drop on the target's source. An empty list is accepted.
		if (target == null || target.getSource() == null) {
			return false;
		}
		for (TreeNodeWrapper node : nodes) {
			FlavorTransferable dragged = node.getNode();
			if (dragged == null || dragged.getSource() == null || !dragged.getSource().canDropOn(target.getSource())) {
				return false;
			}
		}
		return true;
	}
}
