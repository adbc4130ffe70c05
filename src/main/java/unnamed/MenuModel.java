package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * A tree table model of {@link TreeNode}s in two columns: the node's value, and whether it is selected; only nodes
 * that show a check box have the second.
 */
public class MenuModel extends AbstractTreeTableModel {

	public MenuModel(TreeNode root) {
		super(root);
	}

	public TreeNode getRootNode() {
		return (TreeNode) getRoot();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Column 1 is Boolean, so the table draws it as a check box; column 0 is text.
		return column == 1 ? Boolean.class : String.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		TreeNode n = (TreeNode) node;
		if (column == 1) {
			// null leaves the cell empty for nodes that show no check box.
			return n.isVisible() ? Boolean.valueOf(n.isSelected()) : null;
		}
		// A null value shows as an empty string.
		return n.getValue() != null ? n.getValue().toString() : "";
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		// Editable exactly where getValueAt gives a check box.
		return column == 1 && ((TreeNode) node).isVisible();
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		// Values that are not Boolean are ignored.
		if (column == 1 && value instanceof Boolean) {
			((TreeNode) node).setSelected((Boolean) value);
		}
	}

	@Override
	public Object getChild(Object parent, int index) {
		// An index outside the children throws from List.get.
		return ((TreeNode) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeNode) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// -1 where child is not a child of parent, as the tree model contract expects.
		return ((TreeNode) parent).getChildren().indexOf(child);
	}
}
