/*
 * Shows a draggable tree table of the column controller's root, renders one configured column with
 * a CellRenderer, and lets a left click in one particular column record a use on the selected
 * item. Insert, remove and structure events reload the tree, while change and update events
 * repaint unless the busy flag is set. Tree selection forwards the selected element to the
 * SelectionManager singleton, or clears it, with the busy flag raised during the call, and ignores
 * tree selection changes that arrive while the flag is already up. Model selection events come
 * back through ItemTree.collectNodes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableColumnModel;

public class DateColumnTable extends DragTreeTable implements ColumnBindingHost, Toggleable, ActionListener, SwingHost
{

	private ColumnController controller = null;
	private boolean updating = false;
	private int columnIndex = -1;

	@Override
	public void setBusy(boolean busy)
	{
		this.updating = busy;

	}

	@Override
	public boolean isBusy()
	{
		return updating;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	public DateColumnTable(ColumnController cc, ColumnConfig colCfg, Attributes2 attrMenu, boolean deletable, int deleteKey, Attributes2 attrLabel, Attributes2 attrPopup, List<Attributes2> viewActions, Attributes2 attrOwnerField)
	{
		super(colCfg, attrMenu, deletable, deleteKey, attrLabel, attrPopup, viewActions, attrOwnerField);

		columnIndex = -1;
		String[] names = colCfg.getColumnNames();
		// Without a break the last matching name wins; if none matches, the index stays -1 and no
		// renderer is installed.
		if (names != null) for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(_str[2])) columnIndex = i;
		}
		this.controller = cc;

		int colIndex = getColumnIndex();

		// -1 when no column has the expected header
		if (colIndex != -1)
		{

			CellRenderer cellRenderer = new CellRenderer(this);
			// A failure to fetch the column or set its renderer is logged at debug level and the
			// table stays usable.
			try
			{
				getColumnModel().getColumn(colIndex).setCellRenderer(cellRenderer);
			}
			catch (Exception e)
			{
				Log.logger.debug(Log.describe(e));
			}
		}

	}

	@Override
	public void onInserted(ColumnChangeEvent me)
	{
		reload();
	}

	@Override
	public void onChanged(ColumnChangeEvent me)
	{
		if (isBusy()) return;
		repaint();
	}

	@Override
	public void onRemoved(ColumnChangeEvent me)
	{
		reload();
	}

	@Override
	public void onStructureChanged(ColumnChangeEvent te)
	{
		reload();
	}

	@Override
	public void onUpdated(ColumnChangeEvent me)
	{
		if (isBusy()) return;
		repaint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		// Tree selection changes that arrive while the flag is raised are dropped without touching
		// the shared selection.
		if (isBusy()) return;
		NodeLike node = getSingleSelected();
		if (node instanceof NodeMenuProvider)
		{
			NodeMenuProvider sn = (NodeMenuProvider) node;
			Element2 item = sn.getNode();

			setBusy(true);
			SelectionManager.getInstance().selectObject(item);
			setBusy(false);
		}
		else
		{
			setBusy(true);
			SelectionManager.getInstance().clearSelection2();
			setBusy(false);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		if (SwingUtilities.isLeftMouseButton(e))
		{
			int column = getSelectedColumn();
			// skip the last column
			if (column > -1 && column < (getColumnCount() - 1))
			{

				TableColumnModel colModel = getColumnModel();
				// The header value is cast to String and compared with the localized text for
				// _str[0], so the clickable column is found by its displayed title rather than by
				// columnIndex.
				String width = (String) colModel.getColumn(column).getHeaderValue();
				if (width.equals(Messages.getString(_str[0], new Object[0])))
				{
					NodeLike node = getSingleSelected();
					if (node instanceof NodeMenuProvider)
					{
						NodeMenuProvider sn = (NodeMenuProvider) node;
						Element2 item = sn.getNode();
						if (item != null)
						{
							// Each qualifying click adds one to the item's count (4 becomes 5),
							// stamps the current time, clears the flag and then repaints so the
							// new values show.
							int key = item.getCount();
							item.setCount(key + 1);
							item.setTimestamp(new Date(), false);
							item.setFlagged(false);
							repaint();
						}
					}
				}
			}
		}
	}

	@Override
	public void onModelEvent(ModelEvent evt)
	{
		ModelEventType eventType = evt.getType();
		switch (eventType)
		{
		case SELECTION_CHANGED:
			ItemTree.collectNodes(evt, this, null, null);
			break;
		default:
			break;

		}

	}

	@Override
	protected DocumentNode buildRoot()
	{
		return controller.getRoot();
	}

	private static final String[] _str;
	static
	{
		String[] strings = new String[3];
		// Fills the three slots of the array in order from the chunks of the packed data.
		unpack("", 31, 53, strings, 0);
		_str = strings;
	}

	/*
	 * Decodes the length-prefixed, XOR-masked chunks of a packed literal into
	 * target, starting at index; returns the next free index.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] target, int index)
	{
		int[] mask = { 2, 125, 17, 84, 66, 81, 64 };
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			// j restarts for every chunk, so each chunk is masked from mask[0] onward.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) return index;
			// The character following a chunk gives the next chunk's length as its numeric code.
			length = packed.charAt(pos);
			pos++;
		}
	}
}
