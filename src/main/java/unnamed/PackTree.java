package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A node of the tree of a pack's items; the root holds a {@link RootItem}.
 */
public class PackTree {

	private final TreeItem item;
	private final List<PackTree> children = new ArrayList<>();

	public PackTree(TreeItem item) {
		this.item = item;
	}

	public TreeItem getItem() {
		return item;
	}

	/**
	 * The new node is returned so that items can be added below it.
	 */
	public PackTree add(TreeItem child) {
		PackTree node = new PackTree(child);
		children.add(node);
		return node;
	}

	/** Gives this node and all below it, parents first. */
	public void forEach(Consumer<PackTree> action) {
		// Each node is visited before its children, so a pack's index follows the tree from the
		// root down.
		action.accept(this);
		for (PackTree child : children) {
			child.forEach(action);
		}
	}

	/** @return the items of the tree, one a line, indented by depth */
	public String describe() {
		StringBuilder text = new StringBuilder();
		describe(text, "");
		return text.toString();
	}

	private void describe(StringBuilder text, String indent) {
		text.append(indent).append(item).append('\n');
		for (PackTree child : children) {
			// Each level of depth adds two spaces.
			child.describe(text, indent + "  ");
		}
	}
}
