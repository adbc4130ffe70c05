/*
 * Handles mouse presses on a tree table whose nodes carry ShapeMetadata. A left click in column 1
 * flips the node's checkbox and, through the selection dialog, links or unlinks the metadata and a
 * shared ItemLeaf before updating the session. A right click builds a ClickContext for the press
 * point and dispatches it. The other mouse callbacks do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import geometry.IntPoint;

class TreeTableMouseListener implements MouseListener
{
	final TreeTablePanel owner;
	private final JXTreeTable treeTable;
	private final ItemLeaf selectedLeafElements;
	private final Session cacheWrapper;
	private final SelectionDialog selectionDialog;

	TreeTableMouseListener(TreeTablePanel owner, JXTreeTable treeTable, ItemLeaf selectedLeafElements, Session cacheWrapper,
		SelectionDialog selectionDialog)
		{
			this.owner = owner;
			this.treeTable = treeTable;
			this.selectedLeafElements = selectedLeafElements;
			this.cacheWrapper = cacheWrapper;
			this.selectionDialog = selectionDialog;
		}
	
	@Override
	public void mouseReleased(MouseEvent mouseEvent)
		{
		}
	
	@Override
	public void mousePressed(MouseEvent mouseEvent)
		{
			IntPoint point = new IntPoint(mouseEvent.getX(), mouseEvent.getY());
			
			// Row and column come from the table's current selection, not from the event
			// coordinates.
			int row = treeTable.getSelectedRow();
			int column = treeTable.getSelectedColumn();
			TreePath path = treeTable.getPathForRow(row);
			TreeNode node = (TreeNode) path.getLastPathComponent();
			final ShapeMetadata metadata = (ShapeMetadata) node.getValue();
			// Rows without metadata are ignored for both buttons.
			if (metadata == null) return;
			
			switch (mouseEvent.getButton())
			{
				case MouseEvent.BUTTON1:
				{
					
					if (column == 1)
						{
							// The old checkbox value is read before the node is toggled, and the
							// runnable uses it to choose a direction: false leads to adding the
							// metadata, true to removing it.
							boolean booleanValue = (boolean) treeTable.getValueAt(row, column);
							node.setSelected(!booleanValue);
							final ItemLeaf localSelectedLeafElements = selectedLeafElements;
							final Session localCacheWrapper = cacheWrapper;
							Runnable runnable = () ->
							{
								if (!booleanValue)
								{
									// Both sides of the link are changed together, the leaf's
									// metadata and the metadata's item, so each reflects the
									// other.
									localSelectedLeafElements.addMetadata(metadata);
									metadata.addItem(localSelectedLeafElements, true);
								}
								else
								{
									localSelectedLeafElements.removeMetadata(metadata);
									metadata.removeItem(localSelectedLeafElements, true);
								}
								// The session is updated after either branch with the same
								// metadata.
								localCacheWrapper.update(metadata);
							};
							// The change is handed to the selection dialog's execute instead of
							// being run inline.
							selectionDialog.execute(runnable);
						}
				}
				break;
				case MouseEvent.BUTTON3:
				{
					// The coordinates are the press point relative to the event's component.
					ClickContext menus = new ClickContext(mouseEvent.getComponent(), metadata, (int) point.x, (int) point.y);
					menus.dispatch();
					break;
				}
				default:
					break;
			}
		}
	
	@Override
	public void mouseExited(MouseEvent e)
		{
		}
	
	@Override
	public void mouseEntered(MouseEvent e)
		{
		}
	
	@Override
	public void mouseClicked(MouseEvent e)
		{
		}
	
}
