package unnamed;

import geometry.IntPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class DialogTreePanel extends DragTreeTable implements DialogModelListener,Toggleable, ActionListener
{
	private static final String KEY;

	// Model
	private DialogModel model = null;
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
			int key = 11;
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
							mask = 121;
							break;
						case 1:
							mask = 55;
							break;
						case 2:
							mask = 32;
							break;
						case 3:
							mask = 104;
							break;
						case 4:
							mask = 39;
							break;
						case 5:
							mask = 122;
							break;
						default:
							mask = 80;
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
					KEY = DialogTreePanel.STRINGS[0];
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
  
	public DialogTreePanel (DialogModel TreeSelectionModel, ColumnConfig columnConfig,
											String [] strings, Attributes2 colAttributes,
											boolean bool, int colInt,
								Attributes2 rowAttributes, Attributes2 cornerColAttributes,
											ArrayList<Attributes2> attArray,
											 Attributes2 attributes) 
	{
		super(columnConfig, colAttributes, bool, colInt,
										rowAttributes, cornerColAttributes, 
									 attArray,  attributes);
		Guard[] guards = DialogModel.getGuards();
		
		// find the key column
		this.keyColumnIndex = -1;
	  String [] columnKeys = columnConfig.getColumnKeys();
	
	  if (columnKeys != null) 
		{     
			int i = 0;
			// with guards set the first key is checked before the bound
			boolean skipBound = guards != null;
	
			while ( skipBound || i < columnKeys.length ) 
			{
				skipBound = false;
				if ( columnKeys[i].equals(STRINGS[1]) ) 
				{
					keyColumnIndex = i;
				}
				i++;
			}
		}
		
		// Assign model
		model = TreeSelectionModel;
		return;
	}

// popup dialog methods

public void showEditDialog( MainWindow2 mainwindow, GanttTask objecttemplate  ) 
	{

		EditDialog editdlg = new EditDialog ( mainwindow, objecttemplate ); 
		editdlg.setVisible(true);
		editdlg.pack();
	}

public void showPropertiesDialog( MainWindow2 mainwindow, GanttTask objecttemplate  ) 
	  {
		ControlFrame pdlg = new ControlFrame ( mainwindow, objecttemplate );
		pdlg.setVisible(true);
		pdlg.pack();
	  }

// ActionListener
	@Override
	public void actionPerformed(ActionEvent a) 
  { 
  }

  @Override
  public void onItemAdded(AttributeHolderD item) 
	{

		// Reload after data has been changed
		reload();
	}

	// DialogModelListener
	@Override
	public void onItemRemoved(AttributeHolderD item) 
	{
    if(this.isBusy()==true) return;
		this.repaint();
	}

	@Override
	public void onItemChanged(AttributeHolderD item)
  {
		// Reload after data has been changed
		reload();
	}
                            	
	@Override
	public void onItemMoved(AttributeHolderD item)
	{
		// Reload after data has been changed
		reload();
	}

	@Override
	public void onItemSelected(AttributeHolderD item)
	{
		// Reload after data has been changed
		reload();
	}

	// Selects and expands the row of the given gantttask
	public void selectNode(GanttTask gantttask)
	{
		Guard[] guards = DialogModel.getGuards();
		int i = 0;
		// with guards set the first row is checked before the bound
		boolean skipBound = guards != null;
		// Cycle through all rows in the tree
		while ( skipBound || i < this.getRowCount() ) 
		{
			skipBound = false;
			// Get the tree path for the current treeRow 
			TreePath treepath = this.getPathForRow(i);

				// Get object from the final Path Component
				Object treenodeasobject = treepath.getLastPathComponent();

					TreeNodeWrapper treenodewrapper = (TreeNodeWrapper)treenodeasobject;
					FlavorTransferable object =	treenodewrapper.getNode();

							if(object.getSource()instanceof TaskNode)
							{
								TaskNode dtn = (TaskNode)object.getSource();
							// Check whether the node's task is the given gantttask
							if(dtn.getTask() == gantttask )
							{
								setRowSelectionInterval( 0, i );
								this.expandPath(treepath);
								
							if (guards == null)
								{
								return;
								} 
								
							} 
							}
			i++;
		}
	}

	// Mouse pressed
	@Override
	public void mousePressed(MouseEvent event)
	{

	// get selectionmanager
	SelectionManager sm = SelectionManager.getInstance();

	// get guards
	Guard[] guards = DialogModel.getGuards();
	
	// call super method
	super.mousePressed(event);

	// get point of event 
	IntPoint p = new IntPoint(event.getX(),event.getY());

	// get row and col
	int treeRow = getSelectedRow();
  getSelectedColumn();
  GanttTask gn = null;
  // get tpath
	TreePath treepath = this.getPathForRow(treeRow);
		// get tree node wrapper
	Object foundObject = treepath.getLastPathComponent();
	TreeNodeWrapper treenodewrapper = (TreeNodeWrapper) foundObject;

		// get resource
	FlavorTransferable object =	treenodewrapper.getNode();
			if(object.getSource()instanceof TaskNode)
			{		
			TaskNode dtn = (TaskNode)object.getSource();	
			gn = dtn.getTask();
			if(gn.getResource() instanceof Action2)
			{
			ObjectSelector.getInstance().selectObject((Action2)gn.getResource());
			}
			}
   
  // depending on the event button (1 = left, 3 = right)
	
		switch (event.getButton()) 
		{
		case 1: 
			if ( guards == null )
			return;
			Guard.setAll(new Guard[2]);
		break;

		case 3: 
		break;

		default:
		return;
		}

		   if(gn!=null)
       {
      	new ClickContext(
            event.getComponent(),
			      gn,
		      	(int)p.x,
			      (int)p.y
		      	) .dispatch();
       }
	}
    
	// Build root node
	@Override
	protected DocumentNode buildRoot() 
	{
		return model.getRoot();
	}
}
