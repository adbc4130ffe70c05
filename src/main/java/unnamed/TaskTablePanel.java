/*
 * Shows a list of tasks as a Swing table and keeps its rows in step with task events. The
 * constructor turns one descriptor string per data column into a header, a field name and a
 * "required" flag, and attaches button renderers to chosen columns. loadRows then builds one row
 * per task, with the Task object itself in column 0. The listener callbacks find a task's row by
 * identity and re-read or re-status it. A static table of decoded strings supplies the headers,
 * attribute keys and log texts, and main builds seeded demo tasks to show the panel.
 */
package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class TaskTablePanel extends JPanel implements TaskListener, TaskEventHandler {  
    
	/**
	 * Context passed to the constructor; stored only.
	 */
	private AppContext2 owner = null;
	
	private static final ImageIcon emptyIcon=new ImageIcon();	
	
	public DefaultTableModel getModel() { return model; }
	
	public TaskTable getTable() { return table; }
	
	private DefaultTableModel model = new DefaultTableModel();
	
	private TaskTable table = new TaskTable();
	
	private String[] columnNames = null;
	
	private String[] columnFields = null;
	
	private boolean[] columnFlags = null;
	
	/**
	 * Set by loadRows; this panel registers itself on it as a listener.
	 */
	private ItemSource presenter = null;
		
	/**
	 * Column indexes whose field name matches strings[2]; onValueChanged writes the task status
	 * into exactly these columns.
	 */
	ArrayList<Integer> renderColumns = new ArrayList<Integer>();
	
	/**
	 * Maps a column index to the JButton whose key matched that column's header.
	 */
	PropertyBag renderers = new PropertyBag();
	
	private PropertyBag rowCache =  new PropertyBag();
	 
	/**
	 * Rebuilt on every loadRows; keys are the task name followed by the column index.
	 */
	PropertyBag labelMap = new PropertyBag();
	
	/**
	 * Column i+1 is described by args[i], so three args give four columns, with column 0 reserved
	 * for the Task. Fields default to "" and flags to false.
	 */
	public TaskTablePanel(AppContext2 context,String[] args,PropertyBag buttons) {
		owner = context;
		
		columnNames = new String[args.length+1];
		
		columnNames[0] = strings[10];
		
		renderColumns= new ArrayList<Integer>();
		
		columnFields = new String[args.length+1];
		
		columnFields[0] = "";
		
		for(int i=1;i<columnFields.length;i++) {
			columnFields[i]= "";
		}
		
		columnFlags = new boolean[args.length+1];
		
		columnFlags[0]=false;
		
		for(int i=1;i<columnFlags.length;i++) {
			columnFlags[i]=false;
		}
		
		for(int i=0;i<args.length;i++) {
			String pair = args[i].trim();
			
			// Only pieces that split into exactly two parts count as attribute/value; the
			// attribute decides whether the value sets the header, the field, or the required
			// flag.
			String[] entries = pair.split("");
			
			for(int entryIx = 0;entryIx<entries.length;entryIx++) {
				String entry = entries[entryIx].trim();
				
				String[] keyValue = entry.split("");
				
				if(keyValue.length==2) {
					String attr = keyValue[0].trim();
					
					String val = keyValue[1].trim();
					
					if(attr.equals(strings[18])) {
						columnNames[i+1]=val;
					} else if(attr.equals(strings[3])) {
						columnFields[i+1]=val;
						
						// Columns whose field is strings[2] get a button renderer below and later
						// receive status values.
						if(columnFields[i+1].equals(strings[2])) {
							renderColumns.add(i+1);
						}
					} else if(attr.equals(strings[4])) {
						if(val.equalsIgnoreCase(strings[11])) {
							columnFlags[i+1]=true;
						}
					}
				}	
			}						
		}
		
		table.setColumnNames(columnNames);
		
		// The table supplies its own model, which replaces the field's initial DefaultTableModel.
		model = table.getTableModel();
		
		table.setModel(model);								
		
		table.setColumnIndices(new int[1]);		
				
		for(Integer clmn : renderColumns) {
			ButtonCellRenderer render = new ButtonCellRenderer(this);
			table.getColumnModel().getColumn(clmn).setCellRenderer(render);			
		}
				
		renderers = new PropertyBag();
		
		if(buttons!=null) {
			for(int i=0;i<buttons.size();i++) {
				String key  = (String)buttons.keyAt(i);
				
				JButton button =(JButton)buttons.get(key);
				
				if(button==null) {
					continue;
				}				
				
				// A button goes on the first data column whose header equals its key; the break
				// stops it from also matching later columns with the same header.
				for(int renderX=0;renderX<columnNames.length-1;renderX++) {
					if(columnNames[renderX+1].equals(key)) {
						ButtonCellRenderer render = new ButtonCellRenderer(this);
						
						table.getColumnModel().getColumn(renderX+1).setCellRenderer(render);
						
						renderers.put(renderX+1, button);
						
						break;
					}
				}											
			}
		}
		
		table.setVisible(true);
		
		add(table);
		
		setVisible(true);
	}
	
	 /**
	  * Replaces all rows with the presenter's tasks. A row is built by reading each column's field
	  * through ColumnValueReader. Every task gets this panel as a listener, even one whose row is
	  * skipped.
	  */
	 public void loadRows(ItemSource presenter) {
	        int i;     		    

	        this.presenter = presenter;

	        
	        this.presenter.addListener(this);
	        
            // Removing from the last index down keeps the indexes still to be removed valid.
            for (i = this.model.getRowCount() - 1; i >= 0; i--)
                this.model.removeRow(i);
            

            labelMap=new PropertyBag();
            
            for (Task task : this.presenter.getTasks()) {
            	boolean should = true;
            	
                Object[] row = new Object[columnFields.length];

                row[0] = task;

                for (i = 1; i < columnFields.length; i++) {
                	ColumnValueReader reader = new ColumnValueReader(this.columnFields[i], task);

                    try {                        
                        row[i] = reader.read();
                        
                        // A required column that reads null or an empty string drops the whole
                        // row; a read that throws drops it too.
                        if(columnFlags[i]) {
                        	if(row[i]==null||row[i].toString().equals("")) {
                        		should=false;
                        	}
                        }
                    } catch (Exception ex) {
                        should=false;
                        
                        Log.logger.error(columnFields[i]+strings[13]+task.getName());                        
                    }
                }
                
                if(should)
                {
                	model.addRow(row);
                	
                	for(Integer clmn : renderColumns) {
                		CellLabel label = new CellLabel();                	
                		
                		label.setOpaque(true);
                		
                		label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                		
                		// A task named "A" and column 2 gives the key "A2".
                		labelMap.put(task.getName()+""+clmn,label);
                	}
                }
                
                task.addListener(this);
            }                       	        	
	}
	
    /**
     * Re-reads every data column for one row. A failing column is logged and keeps its old cell
     * value, and the other columns still update.
     */
    private void refreshRow(int rowIx) {
        int i;
        Task task = (Task)model.getValueAt(rowIx, 0);

        for (i = 1; i < columnFields.length; i++) {
        	ColumnValueReader reader = new ColumnValueReader(columnFields[i], task);

            try {
                model.setValueAt(reader.read(), rowIx, i);
               
            } catch (Exception ex) {
                Log.logger.error(columnFields[i]+strings[1]+task.getName());                                                
            }
        }
    }
    
    @Override
    public void onValueChanged(final TaskEvent e) {
    	// Rows are matched with ==, so only the same Task instance that loadRows stored is found;
    	// there is nothing to do when no status columns exist.
    	Task task = (Task)e.getProperties().get(strings[9]); 
    	
        if(task==null)
        	return;
        
        int rowIx=-1;
        
        if(renderColumns.size()==0)
        	return;
        
    	for(int i=0,count=model.getRowCount();i<count;i++) {
    		if(model.getValueAt(i, 0)==task) {
    			rowIx=i;
    			
    			break;
    		}
    	}        	
    	
        if(rowIx==-1)
        	return;
        
        for(Integer renderX : renderColumns) {
    		model.setValueAt(task.getStatus(), rowIx,renderX);                      	
    	}    
    }
    
	@Override
	public void onRemoved(TaskEvent e) {
		// Reads the task under a different event key than the other callbacks; the matching row is
		// re-read and stays in the model.
		Task task = (Task)e.getProperties().get(strings[20]); 
    	
        if(task==null)
        	return;
        
        int rowIx=-1;
        
    	for(int i=0,count=model.getRowCount();i<count;i++) {
    		if(model.getValueAt(i, 0)==task) {
    			rowIx=i;
    			
    			break;
    		}
    	}        	
    	
        if(rowIx==-1)
        	return;
        
        refreshRow(rowIx);
	}

	@Override
	public void onUpdated(TaskEvent e) {
		// Same lookup as onRemoved, then re-reads the row's cells from the task.
		Task task = (Task)e.getProperties().get(strings[9]); 
    	
        if(task==null)
        	return;
        
        int rowIx=-1;
        
    	for(int i=0,count=model.getRowCount();i<count;i++) {
    		if(model.getValueAt(i, 0)==task) {
    			rowIx=i;
    			
    			break;
    		}
    	}        	
    	
        if(rowIx==-1)
        	return;
        
        refreshRow(rowIx);
	}

	
    @Override
	public void onCancelled(TaskEvent e) {    	
		Task task = (Task)e.getProperties().get(strings[9]); 
    	
        if(task==null)
        	return;    	

        // Logs only when the task itself does not report being cancelled.
        if(!task.isCancelled())
        Log.logger.debug(task.getName()+strings[12]);
	}

	@Override
	public void onFinished(TaskEvent e) {
		Task task = (Task)e.getProperties().get(strings[9]); 
    	
        if(task==null)
        	return;    	

        Log.logger.debug(task.getName()+strings[0]);
	}

	@Override
	public void onStarted(TaskEvent e) {
		Task task = (Task)e.getProperties().get(strings[9]); 
    	
        if(task==null)
        	return;    	

        Log.logger.debug(task.getName()+strings[7]);
	}
	
	 @Override
	 public void onFailed(TaskEvent e) {
			Task task = (Task)e.getProperties().get(strings[9]); 
	    	
	        if(task==null)
	        	return;    	

	        Log.logger.debug(task.getName()+strings[15]);		 
	 }

	@Override
	public void onStatus(StatusEvent e) {
        // Logs each status event, plus an extra line once the event reports completion.
        Log.logger.debug(strings[5]+e.getDescription()+strings[22]+ItemSource.describe(e));
        
        if(e.isComplete()) {
        	Log.logger.debug(strings[6]);        	
        }
	}
	
	/**
	 * The fixed seed makes every run build the same ids, links and tasks.
	 */
	public static void main(String[] args) {
		final Random rr = new Random(553819060L);
		
		final ArrayList<String> eids = new ArrayList<String>();
		
		for(int tix=1; tix<=eidCount;tix++) 
			eids.add(strings[8]+tix);
			
		final ArrayList<TaskSpec> tsks = new ArrayList<TaskSpec>();
		
		final int taskLimit=10000;
		
		final int maxEdges=1000;
		
		for(int eix=0;eix<eids.size();eix++) {
			String source = eids.get(eix);
			
			String target = null;
			
			// links each id to a random later one; the last id has none
			if(eix<eids.size()-1) {
				// With three ids, index 0 draws nextInt(2), so 0 or 1, and max lifts that to 1,
				// giving target index 1; index 1 draws nextInt(1)=0, giving target index 2.
				target = eids.get(eix+Math.max(1, rr.nextInt(eids.size()-eix-1)));
			}
			
			// With minTasks 0 and maxTasks 3 each id gets 0 to 2 tasks.
			int count = minTasks+rr.nextInt(maxTasks-minTasks);
			
			for(int tix=0;tix<count;tix++) {
				// Priority falls in 1 to 100.
				int priority = rr.nextInt(100)+1;
				
				// With durations 1 and 2 this is 10*(nextInt(1)+1), always 10.
				int duration = 10*(rr.nextInt(maxDuration-minDuration)+minDuration);
				
				final TaskSpec tspec = new TaskSpec(null,priority,duration,null,0);
				
				// The label joins the task number, the source id and then the target id, or
				// strings[17] when there is no target.
				String pf = strings[14]+(tix+1)+strings[21]+source+strings[16];
				
				if(target!=null) {
					pf+=target+"";
				} else {
					pf+=strings[17];
				}
				
				tspec.setLabel(pf);
				
				tspec.setSource(source);
				
				tspec.setTarget(target);
				
				tsks.add(tspec);
			}
		}			
				
		final ItemSource provider = new ItemSource(tsks,eids,4);
				
		// Hands the provider to ItemHost on the Swing event thread.
		EventQueue.invokeLater(new ItemHost(provider));
	}	
	  
	private static final String[] strings;
	
	/**
	 * Copied from entry 19 once the table is filled.
	 */
	static final String presetValue;
	
	static {
		// decodes the class's string table from its two encoded blocks
		String[] decoded = new String[23];
		
		// The first block fills from index 0; the second starts at the count it returns, and both
		// together must fit the 23 slots.
		int count = decodeBlock("", 14, 20, decoded, 0);
		
		decodeBlock("", 7, 83, decoded, count);
		
		strings = decoded;
		
		presetValue = strings[19];
	}
	
	/**
	 * Each entry's characters are XORed position by position with seed XOR keyAt(position),
	 * interned and stored at out[count]. Returns the next free index after the last entry.
	 */
	private static int decodeBlock(String data, int firstLength, int seed, String[] out, int count) {
		int length = firstLength;
		
		int pos = -1;
		
		while(true) {
			pos++;
			
			// pos starts at -1 so the first entry begins at 0; later, the increment steps past the
			// length character.
			char[] chars = data.substring(pos, pos+length).toCharArray();
			
			int index = 0;
			
			do {
				chars[index] = (char)(chars[index]^(seed^keyAt(index)));
				
				index++;
			} while(index<chars.length);
			
			out[count++] = new String(chars).intern();
			
			pos += length;
			
			if(pos>=data.length()) {
				return count;
			}
			
			// each following entry is prefixed by its length
			length = data.charAt(pos);
		}
	}
	
	/**
	 * Per-position key that repeats every seven characters.
	 */
	private static int keyAt(int index) {
		switch(index % 7) {
		case 0:
			return 7;
		case 1:
			return 81;
		case 2:
			return 70;
		case 3:
			return 2;
		case 4:
			return 32;
		case 5:
			return 3;
		default:
			return 21;
		}
	}
	
	/**
	 * Ranges used by main for task counts, durations and the number of ids.
	 */
	private static int minTasks = 0;
	
	private static int maxTasks=3;
	
	private static int minDuration=1, maxDuration=2;
	
	private static int eidCount=3;
	
}
