/*
 * Forwards expand and collapse events from a DragTreeTable to its tree model, using the node
 * behind the last component of the event path. While the model is deferring, the change is queued
 * with deferExpand or deferCollapse. When DragTreeTable.getGuards() returns null, the change is
 * also applied at once.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class ExpansionListener implements TreeExpansionListener {

	@Override
	public void treeExpanded(TreeExpansionEvent e) {
			Guard[] guards = DragTreeTable.getGuards();
		DragTreeTable table = (DragTreeTable) e.getSource();
			ColumnConfig model = table.getTreeModel();
		TreePath path = e.getPath();
		// The last path component must be a TreeNodeWrapper, or the cast throws
		// ClassCastException.
		NodeLike node = ((TreeNodeWrapper) path.getLastPathComponent()).getNode().getSource();
		if(model.isDeferring()){
			model.deferExpand(node);
			// With non-null guards the deferred call is the only action; with null guards control
			// falls through and the node is expanded now as well.
			if(guards != null) return;
		}
		model.expand(node);
	}
	
	@Override
	public void treeCollapsed(TreeExpansionEvent e) {
		ColumnConfig model = ((DragTreeTable) e.getSource()).getTreeModel();
		Guard[] guards = DragTreeTable.getGuards();
		TreePath path = e.getPath();
		NodeLike node = ((TreeNodeWrapper) path.getLastPathComponent()).getNode().getSource();
		if(model.isDeferring()){
			model.deferCollapse(node);
			if(guards != null) return;
		}
		model.collapse(node);
	}	
}
