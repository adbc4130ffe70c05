package unnamed;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The model of a tree table over a document tree: each group ({@link DocumentNode}) and each item in it is a row, and
 * the columns show the values that the column keys name. A filter hides the items that it does not match, and the
 * groups left empty; the rows that were open stay open when the tree is rebuilt.
 */
public class ColumnConfig extends DefaultTreeTableModel {
	/** Counts the filter runs, so that only the last one is shown. */
	public final AtomicInteger sequenceCounter = new AtomicInteger();
	/** The document tree that the model shows, before filtering. */
	DocumentNode currentModel;

	private final String[] columnNames;
	private final String[] columnKeys;
	/**
	 * The open rows, kept by their items rather than their wrappers, because every rebuild makes
	 * new wrappers.
	 */
	private final Set<Object> expanded = new HashSet<>();
	/**
	 * Rows opened while a rebuild runs; they join the expanded set at its end when open rows are
	 * kept.
	 */
	private final Set<Object> deferred = new HashSet<>();
	private FilterRule filter;
	private boolean deferring;

	public ColumnConfig(DocumentNode root, String[] columns) {
		// The same list serves as both the column names and the column keys.
		this(root, Arrays.asList(columns), Arrays.asList(columns));
	}

	public ColumnConfig(DocumentNode root, List<String> names, List<String> keys) {
		columnNames = names.toArray(new String[0]);
		columnKeys = keys.toArray(new String[0]);
		setColumnIdentifiers(names);
		setRootDocument(root);
	}

	public String[] getColumnNames() {
		return columnNames.clone();
	}

	public String[] getColumnKeys() {
		return columnKeys.clone();
	}

	public DocumentNode getRootDocument() {
		return currentModel;
	}

	/** Shows another document tree, through the current filter. */
	public void setRootDocument(DocumentNode root) {
		// A null root is replaced by an empty tree, so currentModel is never null.
		currentModel = root != null ? root : new DocumentNode();
		// Empty groups are dropped when a filter is set; with no filter every group is kept.
		setRoot(wrap(filterModel(currentModel, filter, null, true)));
	}

	private TreeNodeWrapper wrap(DocumentNode node) {
		TreeNodeWrapper wrapper = new TreeNodeWrapper(node.getData(), columnKeys);
		// Subgroups are added before items, so groups come first under each row.
		for (DocumentNode child : node.getChildren())
			wrapper.add(wrap(child));
		for (FlavorTransferable item : node.getItems())
			wrapper.add(new TreeNodeWrapper(item, columnKeys));
		return wrapper;
	}

	/** A copy of the tree with only the items that the filter matches, and the groups that keep any. */
	DocumentNode filterModel(DocumentNode model, FilterRule rule, TreeSelectionModel selection, boolean sanitize) {
		DocumentNode result = new DocumentNode();
		result.setData(model.getData());
		for (DocumentNode child : model.getChildren()) {
			DocumentNode kept = filterModel(child, rule, selection, sanitize);
			// With no rule, or with sanitize false, empty groups stay; otherwise a group is kept
			// only if something under it matched.
			if (rule == null || !kept.getChildren().isEmpty() || !kept.getItems().isEmpty() || !sanitize)
				result.getChildren().add(kept);
		}
		for (FlavorTransferable item : model.getItems())
			if (rule == null || item.matches(rule))
				result.addItem(item);
		return result;
	}

	public FilterRule getFilter() {
		return filter;
	}

	public boolean hasFilter() {
		return filter != null;
	}

	/** Filters the rows by the rule, opens the rows when {@code expand}, and then runs the callback. */
	public void applyFilter(FilterRule rule, DragTreeTable table, boolean expand, boolean select, Runnable callback) {
		filter = rule;
		// Bumped before the rebuild, so a run started earlier can tell it is no longer the last.
		sequenceCounter.incrementAndGet();
		// Open rows are restored only when not expanding everything, since expandAll opens them
		// anyway.
		refresh(table, !expand);
		if (expand)
			table.expandAll();
		// Selects the first row only when rows exist and none is selected yet.
		if (select && table.getRowCount() > 0 && table.getSelectedRow() < 0)
			table.setRowSelectionInterval(0, 0);
		if (callback != null)
			callback.run();
	}

	public void reapplyFilter(FilterRule rule, DragTreeTable table, boolean expand, boolean select) {
		applyFilter(rule, table, expand, select, null);
	}

	/** Rebuilds the rows from the document tree; with {@code keepExpanded} the open rows are opened again. */
	public void refresh(DragTreeTable table, boolean keepExpanded) {
		// Set before the rebuild, so rows opened or closed while the rows are replaced go through
		// the deferred calls.
		deferring = true;
		try {
			setRootDocument(currentModel);
			if (keepExpanded) {
				// Rows opened during the rebuild join the kept set before the rows are reopened.
				expanded.addAll(deferred);
				for (Object item : expanded) {
					TreeNodeWrapper node = findNode(item, null);
					// Items no longer shown, such as filtered ones, are skipped but stay in the
					// set for a later rebuild.
					if (node != null)
						table.expandPath(new javax.swing.tree.TreePath(getPathToRoot(node)));
				}
			}
		} finally {
			// Cleared even when the rebuild throws, so the deferring flag never stays set.
			deferred.clear();
			deferring = false;
		}
	}

	/** Whether a rebuild runs: rows opened or closed now are taken by {@link #deferExpand}/{@link #deferCollapse}. */
	public boolean isDeferring() {
		return deferring;
	}

	public void expand(NodeLike node) {
		expanded.add(node);
	}

	public void collapse(NodeLike node) {
		expanded.remove(node);
	}

	public void deferExpand(NodeLike node) {
		deferred.add(node);
	}

	public void deferCollapse(NodeLike node) {
		// Taken out of both sets, so a row closed during a rebuild is not reopened at its end.
		deferred.remove(node);
		expanded.remove(node);
	}

	/** The row of the item (the source of its transferable, or the transferable), searched below {@code start}. */
	public TreeNodeWrapper findNode(Object item, TreeNodeWrapper start) {
		TreeNodeWrapper node = start != null ? start : (TreeNodeWrapper) getRoot();
		if (node == null)
			return null;
		FlavorTransferable transferable = node.getNode();
		// Compared by identity, not by equals.
		if (transferable != null && (transferable == item || transferable.getSource() == item))
			return node;
		for (Enumeration<? extends TreeTableNode> e = node.children(); e.hasMoreElements();) {
			TreeNodeWrapper found = findNode(item, (TreeNodeWrapper) e.nextElement());
			if (found != null)
				return found;
		}
		return null;
	}

	/** The first row whose value under the key equals the value, searched below {@code start}. */
	public TreeNodeWrapper findNodeByValue(String key, Object value, TreeNodeWrapper start) {
		TreeNodeWrapper node = start != null ? start : (TreeNodeWrapper) getRoot();
		if (node == null)
			return null;
		try {
			// A failing read is logged, and the search goes on into the children.
			if (node.getNode() != null && Objects.equals(node.getNode().getData(key), value))
				return node;
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		for (Enumeration<? extends TreeTableNode> e = node.children(); e.hasMoreElements();) {
			TreeNodeWrapper found = findNodeByValue(key, value, (TreeNodeWrapper) e.nextElement());
			if (found != null)
				return found;
		}
		return null;
	}
}
