package unnamed;

import geometry.IntPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

public class TreeRowPanel extends DragTreeTable implements OverviewModelListener,Toggleable, ActionListener, Grouping
{
	private static final String KEY;
		// Model
		private OverviewModel model = null;
	private boolean dirty;
	private int keyColumnIndex;
	private static final String[] STRINGS;

	// decodes the string table
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000f';
		int offset = -1;
		decode: while (true)
		{
			offset++;
			char[] chunk = data.substring(offset, offset + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int pos = 0;
			int limit = chunkSize;
			char[] chars = chunk;
			int key = 7;
			int state;
			if (chunkSize <= 1)
			{
				state = 0;
			}
			else
			{
				state = 1;
			}
			while (true)
			{
				if (state == 0)
				{
					int currentKey = key;
					char[] source = chars;
					int index = pos;
					while (true)
					{
						char[] target = source;
						int targetIndex = index;
						int keyValue = currentKey;
						char original = source[index];
						int mask;
						switch (pos % 7)
						{
						case 0:
							mask = 23;
							break;
						case 1:
							mask = 61;
							break;
						case 2:
							mask = 110;
							break;
						case 3:
							mask = 24;
							break;
						case 4:
							mask = 2;
							break;
						case 5:
							mask = 21;
							break;
						default:
							mask = 59;
							break;
						}
						target[targetIndex] = (char) (original ^ (keyValue ^ mask));
						pos++;
						if (key != 0)
						{
							break;
						}
						currentKey = key;
						source = chars;
						index = key;
					}
					state = 1;
					continue;
				}
				int remaining = limit;
				char[] charsCopy = chars;
				int keyCopy = key;
				limit = remaining;
				if (remaining <= pos)
				{
					String value = new String(chars).intern();
					int limitCopy = limit;
					decoded[count++] = value;
					if ((offset += chunkLength) < dataLength)
					{
						chunkLength = data.charAt(offset);
						break;
					}
					STRINGS = decoded;
					KEY = TreeRowPanel.STRINGS[0];
					break decode;
				}
				state = 0;
			}
		}
	}
	
	@Override
	public void setBusy(boolean bool)
	{
		this.dirty=bool;
	}
	
	@Override
	public boolean isBusy()
	{
		return this.dirty;
	}
	
	public int getKeyColumnIndex()
	{
		return this.keyColumnIndex;
	}

	/** Follows the log again and reads its rows anew */
	public void refresh(MainWindow2 window)
	{
		setBusy(false);
		reload();
	}

	/** Stops following the log: its rows stay as they are until refreshed */
	public void stop(MainWindow2 window)
	{
		setBusy(true);
	}

	/** Clears the log and shows it empty */
	public void reset(MainWindow2 window)
	{
		model.getRoot().reset();
		refresh(window);
	}

	/** Links the item to the data source of the window's session */
	public void addLink(MainWindow2 window, CacheValue item)
	{
		item.attachTo(window.getController().getDataSource());
		reload();
	}

	/** Takes the item's link to the data source of the window's session away */
	public void removeLink(MainWindow2 window, CacheValue item)
	{
		item.detachFrom(window.getController().getDataSource());
		reload();
	}

	/** The menu of the table itself: that of {@link ItemMenus#buildQuickActionsMenu}. */
	@Override
	public List<MenuEntry> findItems(ClickContext context)
	{
		return ItemMenus.buildQuickActionsMenu(context, AddonManager.getInstance());
	}

	/** Links the items that the linked item orders to the data source of the session */
	public void attachLink(Session session, LinkedCacheValue item)
	{
		DataSource2 source = session.getDataSource();
		item.getOrderList().forEach(ordered -> ordered.attachTo(source));
		reload();
	}
	
	public TreeRowPanel (OverviewModel overviewModel, ColumnConfig columnConfig,
											String [] strings, Attributes2 colAttributes,
											boolean bool, int colInt,
								Attributes2 rowAttributes, Attributes2 cornerColAttributes,
											ArrayList<Attributes2> attArray,
											 Attributes2 attributes) 
	{
		super(columnConfig, colAttributes, bool, colInt,
										rowAttributes, cornerColAttributes, 
									 attArray,  attributes);
		String globalParam = Material2.getGlobalParameter();
	this.dirty=false;
	// find the key column
	this.keyColumnIndex = -1;
  String [] columnKeys = columnConfig.getColumnKeys();

  if (columnKeys != null) 
	{     
		int i = 0;
		// without a global parameter the first key is checked before the bound
		boolean skipBound = globalParam == null;

		while (skipBound || i < columnKeys.length) 
		{
			skipBound = false;
			if (columnKeys[i].equals(STRINGS[1])) 
			{
				keyColumnIndex = i;
			}
			i++;
		}
	}
		
		// Assign model
		model = overviewModel;
}
	
// ActionListener
	@Override
	public void actionPerformed(ActionEvent event)
	{
	}

// OverviewModelListener
	@Override
	public void onCellChanged(OverviewEvent moen) 
	{
			// Reload after data has been changed
			reload();
	}

	@Override
	public void onSelectionChanged(OverviewEvent moen) 
	{
		// Repaint unless busy
	if(this.isBusy()==true) return;
	repaint();
	}

	@Override
	public void onItemInserted(OverviewEvent moen) 
	{
			// Reload after data has been changed
			reload();
	}

	@Override
	public void onItemRemoved(OverviewEvent moen) 
	{
			// Reload after data has been changed
			reload();
	}

  @Override
  public void onItemUpdated (OverviewEvent moen)
	{
			// Reload after data has been changed
			reload();
	}

	// Mouse pressed
	@Override
	public void mousePressed(MouseEvent event)
	{
	// call super method
	super.mousePressed(event);
	// a right press below the rows shows the menu of the table itself
	if ( event.getButton() == 3 && rowAtPoint(event.getPoint()) < 0 )
	{
		showPopup(event);
		return;
	}
	// get point of event 
	IntPoint p = new IntPoint(event.getX(),event.getY());
	// get global parameter
	String globalParam = Material2.getGlobalParameter();
	// get row and col
	int treeRow = getSelectedRow();
    getSelectedColumn();
    
    // depending on the event button (1 = left, 3 = right)
		switch (event.getButton()) 
		{
		case 1: 
			if ( globalParam != null )
			return;
		break;

		case 3: 
		break;

		default:
		return;
		}
		// get tpath
		TreePath treepath = this.getPathForRow(treeRow);

		if ( treepath == null ) 
		{
			return;
		}
		// get tree node wrapper
		Object foundObject = treepath.getLastPathComponent();
		TreeNodeWrapper treenodewrapper = (TreeNodeWrapper) foundObject;
		// get resource
		FlavorTransferable object =	treenodewrapper.getNode();
		if(object.getSource()instanceof MaterialNode)
		{		
		MaterialNode osnode = (MaterialNode)object.getSource();	
		Material2 targetCast = osnode.getMaterial();

				if ( targetCast != null ) 
				{
				// Generate new context object
				ClickContext context = new ClickContext
						( event.getComponent(), targetCast, (int)p.x, (int)p.y );

			  // dispatch click event 
			  context.dispatch();
				} 
		}
		} 

	// Build root node
	@Override
	protected DocumentNode buildRoot() 
	{
	return this.model.getRoot();
	}
}
