package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of the table of {@link MainWindow3}: the elements of the current tree, each a row of the table with the
 * menu of a {@link TreeNodeAdapter}.
 */
public class TableController2 implements Queryable {
	private MainWindow3 window;
	private NodeUtils nodeUtils;
	private ColumnRendererTable table;

	public TableController2(Application2 app, MainWindow3 window) {
		this.window = window;
	}

	public void setWindow(MainWindow3 window) {
		this.window = window;
	}

	public void setNodeUtils(NodeUtils nodeUtils) {
		this.nodeUtils = nodeUtils;
	}

	public void setTable(ColumnRendererTable table) {
		this.table = table;
	}

	/** The elements of the tree, at any depth. */
	public List<Element3> getElements() {
		// Empty where nodeUtils or its root isn't set.
		List<Element3> elements = new ArrayList<>();
		if (nodeUtils != null && nodeUtils.getRoot() != null) {
			nodeUtils.getRoot().forEachElement(elements::add);
		}
		return elements;
	}

	/** The root of the rows of the table: one node for each element. */
	public DocumentNode getRoot() {
		// A new tree is built on every call, and getDocument() too, so nodes from two calls are
		// never the same.
		DocumentNode root = new DocumentNode();
		for (Element3 element : getElements()) {
			root.addChild(new TreeNodeAdapter(this, element).createMenu(false));
		}
		return root;
	}

	public DocumentNode getDocument() {
		return getRoot();
	}

	/** Shows the changes of the element in the table and the viewer of the window. */
	public void refresh(Element3 node) {
		// The table is optional, but the window must be set, or this throws.
		if (table != null) table.reload();
		window.refreshSelection(true);
	}
}
