package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Reloads the detail view of a main window when the data of one of its tables changes.
 */
class DetailRefresher implements TreeModelListener
{
	final MainWindow5 window;

	DetailRefresher(MainWindow5 window)
	{
		this.window = window;
	}

	private void reload()
	{
		// Before the detail view exists, tree events are ignored.
		if (window.detailView != null)
		{
			window.detailView.reload();
		}
	}

	/**
	 * Every kind of tree change causes the same full reload, whatever nodes the event names.
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent e)
	{
		reload();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e)
	{
		reload();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e)
	{
		reload();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e)
	{
		reload();
	}
}
