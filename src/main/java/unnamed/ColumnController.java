package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The model of one tab of {@link MainWindow5}: the elements of the current tree that the tab's filter accepts, each a
 * row of the tab's table with the menu of a {@link NodeMenuProvider}.
 */
public class ColumnController implements Registrable {
	private final MainWindow5 panel;
	private final Predicate<Element2> filter;
	private NodeUtils nodeUtils;
	private DateColumnTable table;

	/**
	 * host is not kept.
	 */
	public ColumnController(Application2 host, MainWindow5 panel, Predicate<Element2> filter) {
		this.panel = panel;
		this.filter = filter;
	}

	public void setNodeUtils(NodeUtils nodeUtils) {
		this.nodeUtils = nodeUtils;
	}

	public void setTable(DateColumnTable table) {
		this.table = table;
	}

	/** The window that the tab belongs to. */
	public MainWindow5 getPanel() {
		return panel;
	}

	/** The settings of the window, where a tab's menu may be named. */
	public Attributes2 getColumns() {
		return panel.getProperties();
	}

	/** The elements of the tree that the filter accepts, at any depth. */
	public List<Element2> getElements() {
		List<Element2> elements = new ArrayList<>();
		// The list stays empty until node utilities with a root are set.
		if (nodeUtils != null && nodeUtils.getRoot() != null) {
			nodeUtils.getRoot().forEachElement(e -> {
				// A null filter accepts every element.
				if (filter == null || filter.test(e)) elements.add(e);
			});
		}
		return elements;
	}

	public void forEach(Consumer<Element2> consumer) {
		getElements().forEach(consumer);
	}

	/** The root of the rows of the table: one node for each element. */
	public DocumentNode getRoot() {
		// Built anew on each call, with one menu node for each accepted element.
		DocumentNode root = new DocumentNode();
		for (Element2 element : getElements()) {
			root.addChild(new NodeMenuProvider(this, element).createMenu(false));
		}
		return root;
	}

	/** Shows the changes of the element in the window and the table. */
	public void refresh(Element2 node) {
		panel.refreshObject(node);
		// The table reloads only once it has been set.
		if (table != null) table.reload();
	}
}
