/*
 * Handles mouse presses on a tree table whose column 1 holds a Boolean selection flag. A left
 * press in that column flips the flag in both the table and the node, then enables or disables
 * either the ACTIVITY leaf or every child leaf of a BUSINESS node against the Element3 project.
 * When enabling, the project is selected in the Session first. The changed leaves go to
 * Session.updateItems, and the press then ends unless ShapeMetadata.isWritable() was false, in
 * which case it falls through to the ClickContext dispatch that a right press also reaches; other
 * buttons end at once.
 */
package unnamed;

import geometry.IntPoint;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

class TreeSelectionMouseHandler implements MouseListener {
	final TreeTablePanel owner;
	private final JXTreeTable treeTable;
	private final Session commandManager;
	/**
	 * Project that leaves are enabled or disabled against.
	 */
	private final Element3 project;

	TreeSelectionMouseHandler(TreeTablePanel owner,JXTreeTable treeTable, Session commandManager,Element3 project) {
		super();
		this.owner=owner;
		this.treeTable = treeTable;
		this.commandManager = commandManager;
		this.project=project;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		IntPoint pt = new IntPoint(e.getX(), e.getY());
		// Row and column come from the table's selection, not from the press point.
		int row = treeTable.getSelectedRow();
		int col = treeTable.getSelectedColumn();
		TreePath path = treeTable.getPathForRow(row);
		// Writability is read once per press and decides, after an update, whether a context
		// dispatch follows.
		boolean lock = ShapeMetadata.isWritable();
		TreeNode node = (TreeNode) path.getLastPathComponent();
		CacheValue test = (CacheValue) node.getValue();
		boolean clip = lock;
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			List<ItemLeaf> list = new ArrayList<ItemLeaf>();
			ShapeMetadata op = null;
			ShapeMetadata clipBounds = null;
			if (col == 1) {
				boolean selected = ((Boolean) treeTable.getValueAt(row, col))
						.booleanValue();
				// The inverted flag goes into the table cell and into the node so both show the
				// new state.
				treeTable.setValueAt(!selected, row, col);
				node.setSelected(!selected);
				if (!selected) {
					if (test.getKind() == ItemKind.ACTIVITY) {
						ItemLeaf leaf = (ItemLeaf) test;
						commandManager.selectProject(this.project);
						// The enable result is kept in clipBounds and op; for a BUSINESS node each
						// child overwrites the previous result.
						clipBounds = leaf.enable(this.project,
								false);
						op = clipBounds;
						list.add(leaf);
					} else if (test.getKind() == ItemKind.BUSINESS) {
						commandManager.selectProject(this.project);
						// Each child's value is cast to ItemLeaf, so children of a BUSINESS node
						// must hold leaves.
						for (int i = 0; i < node.getChildren().size(); i++) {
							ItemLeaf childLeaf = (ItemLeaf) ((TreeNode) node
									.getChildren().get(i)).getValue();
							clipBounds = childLeaf
									.enable(this.project, false);
							op = clipBounds;
							list.add(childLeaf);
							((TreeNode) node.getChildren().get(i))
									.setSelected(!selected);
						}
					}
				} else {

					if (test.getKind() == ItemKind.ACTIVITY) {
						ItemLeaf leaf = (ItemLeaf) test;
						// Unlike enabling, disabling does not select the project in the Session
						// first.
						leaf.disable(this.project, false);
						list.add(leaf);
					} else if (test.getKind() == ItemKind.BUSINESS) {
						for (int i = 0; i < node.getChildren().size(); i++) {
							ItemLeaf childLeaf = (ItemLeaf) ((TreeNode) node
									.getChildren().get(i)).getValue();
							childLeaf.disable(this.project, false);
							list.add(childLeaf);
							((TreeNode) node.getChildren().get(i))
									.setSelected(!selected);
						}
					}
				}
				// Items are updated only when at least one leaf changed; a BUSINESS node without
				// children ends at the return below.
				if (list.size() > 0) {
					commandManager.updateItems(list);
					if (!clip)
						break;
					return;
				}
			}
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		// The context gets the source component, the node value and the press coordinates as ints.
		ClickContext context = new ClickContext(e.getComponent(), test, (int) pt.x,
				(int) pt.y);
		context.dispatch();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

}
