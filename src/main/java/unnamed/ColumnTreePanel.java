package unnamed;

import geometry.IntPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class ColumnTreePanel extends DragTreeTable implements SessionModelListener,Toggleable, ActionListener
{
	private static final String KEY;
	// Model
	private SessionModel model = null;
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
			int key = 59;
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
							mask = 15;
							break;
						case 1:
							mask = 77;
							break;
						case 2:
							mask = 13;
							break;
						case 3:
							mask = 11;
							break;
						case 4:
							mask = 55;
							break;
						case 5:
							mask = 64;
							break;
						default:
							mask = 105;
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
					KEY = ColumnTreePanel.STRINGS[1];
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
	return;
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
	
	public ColumnTreePanel (SessionModel sessionModel, ColumnConfig columnConfig,
											String [] strings, Attributes2 colAttributes,
											boolean bool, int colInt,
										Attributes2 rowAttributes, Attributes2 cornerColAttributes,
											ArrayList<Attributes2> attArray,
											 Attributes2 attributes) 
	{
		super(columnConfig, colAttributes, bool, colInt,
										rowAttributes, cornerColAttributes, 
									 attArray,  attributes);
		Guard[] tables = Session2.getTables();
	this.dirty=false;
	// find the key column
	this.keyColumnIndex = -1;
	  String [] columnKeys = columnConfig.getColumnKeys();
	
	  if (columnKeys != null) 
		{     
			int i = 0;
			// without tables the first key is checked before the bound
			boolean skipBound = tables == null;
	
			while ( skipBound || i < columnKeys.length ) 
			{
				skipBound = false;
				if ( columnKeys[i].equals(STRINGS[0]) ) 
				{
					keyColumnIndex = i;
				}
				i++;
			}
		}
	// Assign model
	model = sessionModel;
	if(Guard.getActive()!=null)
	{
		Session2.setTables(new Guard[1]);
	}
	return;
	}

	// SessionModelListener
	@Override
	public void onValueSet(AttributeHolderA att) {
		reload();
		
	}

	// SessionModelListener
	@Override
	public void onValueCleared(AttributeHolderA att) {
		// Repaint unless busy
		if(this.isBusy()==true) return;
		repaint();
	}

	// Action handler
	@Override
	public void actionPerformed(ActionEvent a) {
		return;
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
	super.mousePressed(event);
	// get point of event 
	IntPoint p = new IntPoint(event.getX(),event.getY());
	// get session tables
	Guard[] librarytParam = Session2.getTables();
	// get row and col
	int treeRow = getSelectedRow();
    int treeCol = getSelectedColumn();
    
    // depending on the event button (1 = left, 3 = right)
		switch (event.getButton()) 
		{
		case 1: 
			if ( librarytParam != null )
			return;
		break;
		case 3: 
		break;
		default:
		return;
		}
		// get tpath
		TreePath treepath = this.getPathForRow(treeRow);
		// get tree node wrapper
		Object foundObject = treepath.getLastPathComponent();
		TreeNodeWrapper treenodewrapper = (TreeNodeWrapper) foundObject;
		// get resource
		FlavorTransferable object =	treenodewrapper.getNode();
		if(object.getSource()instanceof SessionNode)
		{		
		SessionNode lon = (SessionNode)object.getSource();	
			Session2 session = lon.getSession();
		// get resource specific to this value
		if(treeCol==1)
		{
			BaseItem rLO = ((GanttTask)session.getItems().get(0)).getLinkedItem();
			if(rLO==null) return;
			// Generate new context object
			ClickContext context = new ClickContext
					( event.getComponent(), rLO,(int)p.x, (int)p.y );

			// dispatch click event 
			context.dispatch();
			if(librarytParam!=null)
			{
			return;
			}
		}
		if(treeCol==2)
		{
			BaseItem rLO = (BaseItem)session.getItems().get(0);
			if(rLO==null) return;
			// Generate new context object
			ClickContext context = new ClickContext
					( event.getComponent(), rLO,(int)p.x, (int)p.y );

			// dispatch click event 
			context.dispatch();
			if(librarytParam!=null)
			{
			return;
			}
		}
		if(treeCol==3)
		{
			BaseItem rLO = ((GanttTask)session.getItems().get(1)).getLinkedItem();
			if(rLO==null) return;
			// Generate new context object
			ClickContext context = new ClickContext
					( event.getComponent(), rLO,(int)p.x, (int)p.y );

			// dispatch click event 
			context.dispatch();
			if(librarytParam!=null)
			{
			return;
			}
		}
		if(treeCol==4)
		{
			BaseItem rLO = (BaseItem)session.getItems().get(1);
			if(rLO==null) return;
			// Generate new context object
			ClickContext context = new ClickContext
					( event.getComponent(), rLO,(int)p.x, (int)p.y );

			// dispatch click event 
			context.dispatch();
		}
		}
		} 


	@Override
	protected DocumentNode buildRoot() 
	{
	return this.model.buildTree();
	}

// node events
	@Override
	public void onNodeCreated(AttributeHolderA item)
		{
		}
	@Override
	public void onNodeDeleted(AttributeHolderA item)
		{
		}
	@Override
	public void onNodeCopied(AttributeHolderA item)
		{
		}
	@Override
	public void onNodeSelected(AttributeHolderA item)
		{
		this.reload();
		}
  @Override
  public void onNodeExpanded(AttributeHolderA item)
  {
   
  }
	@Override
	public void onNodeCollapsed(AttributeHolderA item)
  {
   
  }
	@Override
	public void onNodeFocused(AttributeHolderA item)
	{
		this.reload();
	}
	@Override
	public void onNodeBlurred(AttributeHolderA item)
	{
	}

	@Override
	public void onNodeMoved(AttributeHolderA item)
  {
		this.reload();
  }
  
	@Override
	public void onNodeDropped(AttributeHolderA item)
  {
  }
	@Override
	public void onNodeTyped (AttributeHolderA item)
  {
    
  }
  @Override
  public void onNodeRenamed (AttributeHolderA item)
  {
    this.reload();
  }
  @Override
  public void onNodeUpdated(AttributeHolderA item)
  {
   this.reload();
  }
	@Override
	public void onNodeDragged(AttributeHolderA item)
  {
  }
	@Override
	public void onNodeHidden(AttributeHolderA item)
	{
		this.reload();
	}
	@Override
	public void onNodeShown(AttributeHolderA item)
	{
	this.reload();
	}
	@Override
	public void onNodeLocked(AttributeHolderA item)
	{
	this.reload();
	}
	@Override
	public void onNodeUnlocked(AttributeHolderA item)
	{
	}
// layout events
	@Override
	public void onLayoutChanged(AttributeHolderA item)
	{
	}

// structure events
	@Override
	public void onStructureRemoved(AttributeHolderA item)
  {
this.reload();
  }
    
	@Override
	public void onStructureAdded (AttributeHolderA item)
  {
    this.reload();
  }
}
