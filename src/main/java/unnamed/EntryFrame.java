/*
 * A Swing window that lists the constraints of one task in a table and lets the user add new ones.
 * The constructor wires the session, the application and the task's project from the given main
 * window, then builds only an empty skeleton of nested MigLayout panels, always on top. buildUi
 * must be called afterwards to fill that skeleton: a label field, an options form with name, flag
 * and start/end pickers, the table filled from the task's constraint list, and the bottom buttons.
 * Pressing the add button appends a new Constraint to the task's list and a matching row to the
 * table, so the two stay in the same order. Every caption, column name, date pattern and layout
 * constraint is looked up by index in a string array decoded once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * The four mouse callbacks are empty and the key filter accepts every key, so clicks on the table
 * are handled by TableMouseHandler rather than by the frame itself.
 */
public class EntryFrame extends JFrame implements KeyFilter, MouseListener {

	 private JPanel contentPanel;
	 private JTextField inputField;
	 protected JTable table;
	 /**
	  * Taken from the context's controller in the constructor. store is then read from it, so the
	  * controller must be non-null there.
	  */
	 protected Session manager = null;
	 protected Application2 store = null;
	    protected DefaultTableModel tableModel;
	    protected MainWindow2 context;
	    /**
	     * Project of the task. It stays null when the frame is built without a task, and the date
	     * pickers then start without a base date.
	     */
	    protected FileNode2 current;
	    protected Item5 task;
	    protected HashMap<String, GanttTask> cache = new HashMap<>();
	    protected JComboBox typeCombo;
	    protected JTextField labelField;
	    protected DateTimeDialog startPicker;
	    protected DateTimeDialog endPicker;
	    protected JTextField nameField;
	    protected JPanel buttonPanel = new JPanel();
	    protected JPanel inputPanel;
	    protected JPanel optionsPanel;
	    protected JPanel listPanel;
	    protected JScrollPane tableScroll;
	    protected JPanel groupPanel;
	    private JScrollPane rootScroll;
	    protected JCheckBox flagBox;
	    /**
	     * Indexes into this array pick every visible text and layout string, so reordering its
	     * entries changes the UI throughout the class.
	     */
	    private static final String[] STRINGS;

	    // Decodes the packed UI strings once at class load.
	    static {
	    	String[] strings = new String[73];
	    	int count = 0;
	    	String packed = "";
	    	int packedLength = packed.length();
	    	int segmentLength = 12;
	    	int position = -1;
	    	int mask = 90;
	    	boolean lastBlock = false;
	    	// Each pass cuts segmentLength chars starting one past position, XORs them with a key,
	    	// interns the result and stores it at the next free slot.
	    	while (true) {
	    		position++;
	    		char[] chars = packed.substring(position, position + segmentLength).toCharArray();
	    		int index = 0;
	    		do {
	    			int salt;
	    			// The salt cycles with period seven over the char index, and it is combined
	    			// with the block's mask to give the per-char XOR key.
	    			switch (index % 7) {
	    			case 0:
	    				salt = 116;
	    				break;
	    			case 1:
	    				salt = 109;
	    				break;
	    			case 2:
	    				salt = 91;
	    				break;
	    			case 3:
	    				salt = 3;
	    				break;
	    			case 4:
	    				salt = 44;
	    				break;
	    			case 5:
	    				salt = 123;
	    				break;
	    			default:
	    				salt = 118;
	    				break;
	    			}
	    			chars[index] = (char) (chars[index] ^ (mask ^ salt));
	    			index++;
	    		} while (index < chars.length);
	    		strings[count++] = new String(chars).intern();
	    		// The char that follows a segment holds the length of the next segment, which is
	    		// why position stops on it and then skips it with the increment at the top of the
	    		// loop.
	    		position += segmentLength;
	    		if (position < packedLength) {
	    			segmentLength = packed.charAt(position);
	    			continue;
	    		}
	    		// The first exhaustion switches to a second block with its own mask and first
	    		// length. The second exhaustion ends the loop, so both blocks together must fit
	    		// within the 73 slots.
	    		if (lastBlock) {
	    			break;
	    		}
	    		lastBlock = true;
	    		packed = "";
	    		packedLength = packed.length();
	    		segmentLength = 74;
	    		position = -1;
	    		mask = 32;
	    	}
	    	STRINGS = strings;
	    }

	    public Session getManager() {
			return manager;
		}

		public void setManager(Session manager) {
			this.manager = manager;
		}

		public HashMap<String, GanttTask> getCache() {
			return cache;
		}

		/**
		 * Delegates to the session, so it needs a manager; setManager(null) would make this call
		 * fail.
		 */
		public List<DataSource2> getSlots() {
			return manager.getDataSources();
		}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
	    // Starts the launcher on the event dispatch thread, as Swing requires for building
	    // components.
	    EventQueue.invokeLater(new MainLauncher2());
	}
  
	/**
	 * Create the frame.
	 */
	public EntryFrame(String title, MainWindow2 context, Item5 task) {
	   this.context = context;
	   this.manager = this.context.getController();
	   this.store = manager.getApplication();
	   this.task = task;
	   if(this.task != null) {
	       this.current = this.task.getProject();
	   }
	   setTitle(title);
	   setAlwaysOnTop(true);
	   setBounds(100, 100, 450, 300);
	   contentPanel = new JPanel();
	   rootScroll = new JScrollPane(contentPanel);
	   setContentPane(rootScroll);
	   contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	   contentPanel.setLayout(new MigLayout("", STRINGS[30], STRINGS[41]));
	   // Both pickers start at the project's base date only when a project exists and the shared
	   // title is non-null. The title starts non-null, so in practice this depends on current
	   // unless setSharedTitle(null) was called.
	   if(current != null && getSharedTitle() != null) {
		   startPicker = new DateTimeDialog(java.text.DateFormat.MEDIUM, current.getBaseDate().getTime(), false);
		   endPicker = new DateTimeDialog(java.text.DateFormat.MEDIUM, current.getBaseDate().getTime(), false);
	   } else {
		   startPicker = new DateTimeDialog(java.text.DateFormat.MEDIUM, false);
		   endPicker = new DateTimeDialog(java.text.DateFormat.MEDIUM, false);
	   }
	 // Only the containers are created here. Their contents come from buildUi, which must run
	 // before the frame is shown.
	 groupPanel = new JPanel();
	 contentPanel.add(groupPanel, STRINGS[39]);
	 groupPanel.setLayout(new MigLayout("", STRINGS[30], STRINGS[9]));
	 inputPanel = new JPanel();
	 inputPanel.setLayout(new MigLayout("", STRINGS[30], STRINGS[9]));
	 inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	 groupPanel.add(inputPanel, STRINGS[54]);
	 optionsPanel = new JPanel();
	 optionsPanel.setLayout(new MigLayout("", STRINGS[30], STRINGS[9]));
	 optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[68], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	 groupPanel.add(optionsPanel, STRINGS[48]);
	 listPanel = new JPanel();
	 listPanel.setLayout(new MigLayout("", STRINGS[30], STRINGS[9]));
	 listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	 tableScroll = new JScrollPane();
	 listPanel.add(tableScroll, STRINGS[54]);
	 groupPanel.add(listPanel, STRINGS[24]);
	  // The button panel is added here and again in layoutButtons. Swing removes a component from
	  // its parent before re-adding it, so the later constraint replaces this one.
	  buttonPanel.setLayout(new MigLayout("", STRINGS[66], STRINGS[7]));
	 contentPanel.add(buttonPanel, STRINGS[13]);
	 addWindowFocusListener(new FocusHandler2(this));
	 validate();
	 repaint(50);
	}
	/**
	 * Content comes first because buildTable needs tableScroll and the task, and the buttons go
	 * last in the bottom panel.
	 */
	public void buildUi() {
	 buildContent();
	 layoutButtons();
	}
	protected void buildContent() {
		buildNameInput();
		buildOptions();
		buildTable();
	}
	protected void buildNameInput() {
	    JLabel label = new JLabel(STRINGS[16]);
	    inputPanel.add(label, STRINGS[65]);
	    labelField = new JTextField();
	    // The field is prefilled with the task's resource name, or left empty without a task.
	    labelField.setText(task != null ? task.getResourceName() : "");
	    inputPanel.add(labelField, STRINGS[26]);
	    labelField.setColumns(10);
	}
	protected void buildOptions() {
	    JLabel label = new JLabel(STRINGS[51]);
	    optionsPanel.add(label, STRINGS[32]);
	    nameField = new JTextField();
	    nameField.setText("");
	    optionsPanel.add(nameField, STRINGS[47]);
	    nameField.setColumns(10);
	    // dateRow is not added to optionsPanel here. It is handed to CheckBoxListener, which
	    // reacts to the flag box.
	    JPanel dateRow = new JPanel();
	    dateRow.setLayout(new MigLayout("", STRINGS[31], STRINGS[33]));
	    JLabel flagLabel = new JLabel(STRINGS[15]);
	    optionsPanel.add(flagLabel, STRINGS[60]);
	    flagBox = new JCheckBox(STRINGS[5], true);
	    optionsPanel.add(flagBox, STRINGS[6]);
	    flagBox.addActionListener(new CheckBoxListener(this, dateRow));
	    JButton startButton = new JButton(STRINGS[67]);
	    // The pickers are only shown here; their chosen dates are read when the add button fires.
	    startButton.addActionListener(event -> startPicker.setVisible(true));
	    dateRow.add(startButton, STRINGS[40]);
	    JButton endButton = new JButton(STRINGS[38]);
	    endButton.addActionListener(event -> endPicker.setVisible(true));
	    dateRow.add(endButton, STRINGS[34]);
	    JButton addButton = new JButton(STRINGS[8]);
	    addButton.addActionListener(event -> {
	        String name = nameField.getText();
	        boolean flag = flagBox.isSelected();
	        Date start = startPicker.getSelectedDate();
	        Date end = endPicker.getSelectedDate();
	        long elapsed = end.getTime() - start.getTime();
			// The id is the list size plus one before the append: with two existing constraints,
			// the new one gets "3".
			Constraint entry = new Constraint((task.getConstraints().size() + 1) + "", name, task.getGeometry().getTimeInMillis(),
					flag, start.getTime(), end.getTime());
			 // The row is appended in the same order as the list, so table row i matches
			 // constraint i for rows added this way.
			 task.getConstraints().add(entry);
			 Object id = entry.getId();
			 Object label1 = entry.getName();
			 Object flag1 = CacheFormat.format(entry.getFlag());
			 Date date1 = new Date(entry.getStartMillis());
			 Object star = DateTimes.formatDate(date1, STRINGS[61]);
			 Date date2 = new Date(entry.getEndMillis());
			 Object end1 = DateTimes.formatDate(date2, STRINGS[36]);
	        tableModel.addRow(new Object[] { id, label1, flag1, star, end1 });
	    });
	    optionsPanel.add(addButton, STRINGS[2]);

	    JSeparator separator = new JSeparator();
	    optionsPanel.add(separator, STRINGS[19]);

	    JSeparator separator2 = new JSeparator();
	    optionsPanel.add(separator2, STRINGS[72]);

	}
	/**
	 * The model must exist before fillRows writes into it, and the table must exist before
	 * listeners can be attached to it.
	 */
	protected void buildTable() {
	    Object[] columns = columnNames();
	    // With no initial data the model starts empty, and only fillRows and the add button put
	    // rows into it.
	    tableModel = new ReadOnlyTableModelD(this, null, columns);
	    fillRows();
	    table = new EntryTable(this, tableModel);
	    tableScroll.setViewportView(table);
	    attachTableListeners();
	 }

	protected void attachTableListeners() {
	    table.addMouseListener(new TableMouseHandler(this));
	}

	protected void fillRows() {
 	    // This reads the task's list directly, so buildUi needs a non-null task.
 	    if (task.getConstraints().size() > 0){
			for(Object item: task.getConstraints()) {
				Constraint entry = (Constraint) item;
				Object id = entry.getId();
				Object label = entry.getName();
				Object flag = CacheFormat.format(entry.getFlag());
				Date date1 = new Date(entry.getStartMillis());
				Object star = DateTimes.formatDate(date1, STRINGS[36]);
				Date date2 = new Date(entry.getEndMillis());
				Object end = DateTimes.formatDate(date2, STRINGS[36]);
				tableModel.addRow(new Object[] { id, label, flag, star, end });
			}
	    }
	 }

	/**
	 * The order must match the row arrays built in fillRows and the add handler: id, name, flag,
	 * start, end.
	 */
	protected Object[] columnNames() {
	    Object[] columns = new Object[5];
	    columns[0] = STRINGS[42];
	    columns[1] = STRINGS[52];
	    columns[2] = STRINGS[62];
	    columns[3] = STRINGS[53];
	    columns[4] = STRINGS[43];
	    return columns;
	 }
	protected void layoutButtons() {
		 contentPanel.add(buttonPanel, STRINGS[22]);
		 addDialogButtons();
		 addToggleButton();
	}
	protected void addDialogButtons() {
	    JButton ok = new JButton(STRINGS[49]);
	    // OK and Cancel both only hide the frame. Added constraints are already in the task's
	    // list, so Cancel does not undo them.
	    ok.addActionListener(event -> setVisible(false));
	    buttonPanel.add(ok, STRINGS[18]);
	    JButton cancel = new JButton(STRINGS[20]);
	    cancel.addActionListener(event -> setVisible(false));
	    buttonPanel.add(cancel, STRINGS[44]);
	}

	/**
	 * Builds a help button through ButtonFactory. Its message carries buildHelpText's text and its
	 * action is a NoOpEntryAction; the values are passed as they stand.
	 */
	private void addToggleButton() {
	    String isTop = "";
	    String isLeft = "";
	    int index = 32;
	    String label = STRINGS[63];
	    String text = STRINGS[10];
	    String name = label;
	    String title = label;
	    String icon = null;
	    String pos = null;
	    Messages message = new Messages(pos, buildHelpText());
	    String idLabel = "";
	    NoOpEntryAction action = new NoOpEntryAction(this, idLabel);
	    JButton helpButton = ButtonFactory.createButton(pos, name, title, label, label, text, icon, action, message ,index);
	    helpButton.setSelected(false);
	    buttonPanel.add(helpButton, STRINGS[29]);
	}
	/**
	 * Concatenates fixed entries of the string array in a set order. The middle piece is wrapped
	 * between two entries only when it is non-null.
	 */
	public String buildHelpText() {
	    String centered = STRINGS[14];
	    String parts = STRINGS[70];
	    parts = parts + STRINGS[25];
	    if (centered != null) {
	        parts = parts + STRINGS[59] + centered
	                + STRINGS[0];
	    }
	    parts = parts + STRINGS[27]
	            + STRINGS[58];
	    parts = parts + STRINGS[17];
	    parts = parts + STRINGS[35]
	            + STRINGS[55];
	    parts = parts + STRINGS[71];
	    parts = parts + STRINGS[12]
	            + STRINGS[46];
	    parts = parts + STRINGS[69]
	            + STRINGS[11];
	    parts = parts + STRINGS[50]
	            + STRINGS[46];
	    parts = parts + STRINGS[21]
	            + STRINGS[45];
	    parts = parts + STRINGS[28]
	            + STRINGS[46];
	    parts = parts + STRINGS[4]
	            + STRINGS[37];
	    parts = parts + STRINGS[46];
	    parts = parts + STRINGS[56]
	            + STRINGS[64];
	    parts = parts + STRINGS[46];
	    parts = parts + STRINGS[1]
	            + STRINGS[57];
	    return parts;
	}

	@Override
	public boolean filterKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL: {
			return true;
		}
		default:
			return true;

		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}
	/**
	 * Static, so one value is shared by every frame, and the constructor checks only whether it is
	 * null.
	 */
	private static String sharedTitle = "";
	public static void setSharedTitle(String title) {
		sharedTitle = title;
		
	}
	public static String getSharedTitle() {
		return sharedTitle;
	}
}
