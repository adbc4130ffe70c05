/*
 * Swing editor window for one sequence node: it shows the node's name, its position, a sequencer
 * mode and a table of shots, and writes them back to the node on confirm. The constructor fixes
 * the node, then initLayout runs the builders, and these read that node to fill the name field,
 * the x/y/z fields, the radio buttons and the table rows. Edits to the position fields update the
 * shared position point and push it to registered edit listeners, which include the shot panel.
 * Shots made with the Add button are kept in a separate list and only join the sequence when
 * onConfirm runs applyChanges, addShots and registration in that order.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;

import net.miginfocom.swing.MigLayout;

public class SequenceEditor extends OptionsFrame {
	JTable table;
	private ShotPanel shotPanel = null;

	DefaultTableModel tableModel;

	/**
	 * The node being edited; after the constructor it is never null, because a fresh node is
	 * created when none is passed in.
	 */
	FileNode2 sequence;

	/**
	 * Shots created by the Add button since the window opened; they appear in the table at once
	 * but join the sequence only in onConfirm.
	 */
	List<Item5> shots = new ArrayList<Item5>(); 
	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();
	
	/**
	 * Current position in view coordinates, set in buildPositionFields and overwritten field by
	 * field by the x/y/z change listeners before being sent to edit listeners.
	 */
	private Point32 position = new Point32();
	private final EventListenerList listeners2 = new EventListenerList();
	/**
	 * Created in buildPositionFields, so getSelectedRadio needs that builder to have run first.
	 */
	private ButtonGroup modeGroup = null;
	private JPanel tabPanel;
	JPanel cameraPanel;

	private static final String[] TEXTS;

	// Decodes the string table: each packed part is preceded by its length and xored with a key
	static {
		// Size 71 covers every TEXTS index used in this class, the highest being 70.
		String[] result = new String[71];
		int count = 0;
		// Starts the static tag as null, so the tag-dependent branches below take their null path
		// unless setTag is called later.
		setTag(null);
		String[] packed = { "", "" };
		int[] firstLengths = { 5, 26 };
		int[] keys = { 83, 41 };
		int[] mask = { 48, 23, 3, 39, 81, 102, 51 };
		for (int phase = 0; phase < 2; phase++) {
			String data = packed[phase];
			int length = data.length();
			int partLength = firstLengths[phase];
			int key = keys[phase];
			int offset = 0;
			while (true) {
				char[] chars = data.substring(offset, offset + partLength).toCharArray();
				int pos = 0;
				do {
					// Each char is xored with the phase key combined with a mask entry that cycles
					// every seven positions, so position 8 uses mask[1].
					chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
					pos++;
				} while (pos < chars.length);
				result[count++] = new String(chars).intern();
				offset += partLength;
				if (offset >= length)
					break;
				// After a part, the char at the new offset gives the next part's length and is
				// then skipped; entries from both phases go into one result array in order.
				partLength = data.charAt(offset);
				offset++;
			}
		}
		TEXTS = result;
	}
	
	
	public List<FileNode2> getSequences()
	{
		return settings.getSequences();
	}
	
	/**
	 * Returns the first selected button in modeGroup, or null when none is selected.
	 */
	public JRadioButton getSelectedRadio() {
		String tag = SequenceEditor.getTag();
		Enumeration<AbstractButton> buttons = modeGroup.getElements();
		if (tag != null || buttons.hasMoreElements()) {
			do {
				AbstractButton button = buttons.nextElement();
				if (button.isSelected()) {
					return (JRadioButton) button;
				}
			} while (buttons.hasMoreElements());
		}
		return null;
	}

	/**
	 * Adds the listener only if the same instance is not already registered, so repeated calls
	 * never cause duplicate notifications.
	 */
	public void addEditListener(TreeEventListener listener)
	{
		TreeEventListener[] anArray = listeners2.getListeners(TreeEventListener.class);
		String tag = SequenceEditor.getTag();
		int i = 0;
		if (tag != null || anArray.length > 0) {
			do {
				if (anArray[i] == listener) return;
				i++;
			} while (i < anArray.length);
		}
		listeners2.add(TreeEventListener.class, listener);
	}

	public void removeEditListener(TreeEventListener listener)
	{
		listeners2.remove(TreeEventListener.class, listener);
	}

	public TreeEventListener[] getEditListeners()
	{
		return listeners2.getListeners(TreeEventListener.class);
	}

	/**
	 * With a null node, a new one is named from the current sequence count plus one, or "1" when
	 * that list is null: with 3 sequences, 3+1 is added before the string conversion, giving "4".
	 * initLayout comes last because the builders read sequence.
	 */
	public SequenceEditor(String title, MainWindow2 m, FileNode2 s)
	{
		super(title, m, (byte) 6);
		
		sequence = s;
		if (sequence == null) {
			Matrix4 m1 = new Matrix4();
			m1.setIdentity();
			sequence = new FileNode2(null,
					(this.getSequences() != null) ? this.getSequences().size()+1+"" : "1",
					"", 0L, m1);
			Matrix4 m2 = new Matrix4();
			m2.setIdentity();
			sequence.setTransform(m2);
		}
	
		initLayout();
	}
	
	@Override
	protected void initMiddlePanel()
	{
		middlePanel = new Toolbar(this, (byte) 7);
		contentPanel.add(middlePanel, TEXTS[24]);
		
		afterMiddlePanel();
	}

	/**
	 * An empty sequence with no new shots prompts first, and answering NO leaves the window open
	 * unchanged. A node not yet known to settings is registered only when getSequences is
	 * non-null, and selected only when the tag is set; a known node is simply selected.
	 */
	@Override
	protected void onConfirm()
	{
		String tag = SequenceEditor.getTag();
		
		confirmButton.setName(TEXTS[54]);
		if (sequence.getEntries().size() == 0 && shots.size() == 0)
		{
			int choice = JOptionPane.showConfirmDialog(this,
					TEXTS[37], TEXTS[3],
					JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.NO_OPTION)
				return;
		}
		applyChanges();
		sequence.addShots(shots);
		if (! settings.getSequences().contains(sequence)) {
			if (getSequences() != null) {
				settings.register(sequence, false);
				if (tag != null)
					settings.select(sequence);
			}
		} else settings.select(sequence);
		SequenceManager.getInstance().setActiveSequence(sequence);
		
		this.setVisible(false);
	}

	@Override
	protected void onCancel()
	{
		int choice = JOptionPane.showConfirmDialog(this,
				TEXTS[20], TEXTS[63],
				JOptionPane.YES_NO_OPTION);
		if (choice == JOptionPane.YES_OPTION)
			this.setVisible(false);
	}

	/**
	 * Parses the three position fields, so non-numeric text throws NumberFormatException before
	 * anything is written. The point is converted with toViewPoint(..., false) and stored as the
	 * translation column m03/m13/m23 of an identity matrix, which replaces the node's transform.
	 */
	private void applyChanges()
	{
		sequence.setName(nameField.getText());
		String s = xField.getText();
		float x = Float.parseFloat(s);
        s = yField.getText();
		float y = Float.parseFloat(s);
        s = zField.getText();
		float z = Float.parseFloat(s);
		
		String tag = SequenceEditor.getTag();
		
		Point32 p = SelectionManager.getCurrentSite().getViewport().toViewPoint(x, y, z, false);
		Point3f g = new Point3f(p);
		
		Matrix4 transform = new Matrix4();
		transform.setIdentity();
		
		transform.m03 = g.x;
		transform.m13 = g.y;
		transform.m23 = g.z;
		
		sequence.setTransform(transform);
		// Every existing entry re-reads its resource and rebuilds its matrix after the new
		// transform is set.
		Iterator it = sequence.getEntries().iterator();
		if (tag != null || it.hasNext())
		{
			do {
				Item5 shot = (Item5) it.next();
				shot.updateFromResource();
				shot.rebuildMatrix();
			} while (it.hasNext());
		}

		// The comparison is by reference with TEXTS[46]. When it matches and the tag is null, the
		// type from TEXTS[52] is kept; in every other case the type from TEXTS[55] is the one
		// left.
		if (getSelectedRadio().getText() == TEXTS[46]) {
			sequence.setSequencerType(SequencerType.valueOf(TEXTS[52]));
			if (tag == null) return;
		}
		sequence.setSequencerType(SequencerType.valueOf(TEXTS[55]));
		
	}

	/**
	 * The model's eight columns match the order of the row array built in addRow. An entry that
	 * fails to convert is printed and skipped, so the rest still load.
	 */
	public void addTablePanel(JPanel parent,
			JPanel mainPanel)
	{
		String tag = SequenceEditor.getTag();
		
		parent.add(mainPanel, TEXTS[12]);
		mainPanel.setLayout(new MigLayout("", TEXTS[19], TEXTS[23]));
		mainPanel.setBorder(new TitledBorder(
		new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
		TEXTS[69], TitledBorder.CENTER,
		TitledBorder.TOP, null, null));

		final JScrollPane scrollPane = new JScrollPane();
		mainPanel.add(scrollPane, TEXTS[68]);
		Object[] columnNames = { TEXTS[66], TEXTS[34],
				TEXTS[0], TEXTS[40], TEXTS[26], TEXTS[25],
				TEXTS[43], TEXTS[18] };
		// The model is created before rows are added and before the table that displays it.
		tableModel = new ReadOnlyTableModelI(this, null, columnNames);
		if (sequence.getEntries().size() > 0)
		{
			Iterator it = sequence.getEntries().iterator();
			if (tag != null || it.hasNext())
			{
				do {
					BaseItem i = (BaseItem) it.next();
					try
					{
						addRow((Item5)i);
					} catch (Throwable e) {
	                    System.out.println(e.toString());
	                }
				} while (it.hasNext());
			}
		}
		table = new EntryTable(this, tableModel);
		
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableMouseHandler2(this));
	}

	/**
	 * The name field goes into tabPanel, while the position and mode controls go into cameraPanel,
	 * which this method never adds to parent; the checkbox handler is given parent.
	 */
	public void buildCameraPanel(JPanel parent)
	{
		parent.setLayout(new MigLayout("", TEXTS[6], TEXTS[8]));
		parent.setBorder(new TitledBorder(
		new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
		TEXTS[60], TitledBorder.CENTER,
		TitledBorder.TOP, null, null));
		
		tabPanel = new JPanel();
		tabPanel.setLayout(new MigLayout("", TEXTS[19], TEXTS[23]));
		parent.add(tabPanel, TEXTS[16]);

		final JCheckBox checkBox = new JCheckBox(TEXTS[4]);
		parent.add(checkBox, TEXTS[61]);
		checkBox.addActionListener(new CameraToggleHandler(this, parent));
		
		cameraPanel = new CameraTabPanel(this);
		cameraPanel.setLayout(new MigLayout("", TEXTS[19], TEXTS[23]));
		
		buildNamePanel(tabPanel);
		
		buildPositionFields(cameraPanel, true); 
		
	}
	
	private void buildNamePanel(JPanel tabPanel)
	{
		tabPanel.add(new JLabel(TEXTS[32]), TEXTS[67]);
		
		// Replaces the field created at construction, so applyChanges reads this instance.
		nameField = new JTextField();
		nameField.setText(sequence.getName());
		tabPanel.add(nameField, TEXTS[45]);
		nameField.setColumns(10);
	}

	/**
	 * Fills the x/y/z fields from the translation column of the node's transform, converted with
	 * toViewPoint(..., true); a null transform leaves the default Point32.
	 */
	private void buildPositionFields(JPanel parent, boolean enabled)
	{
		JLabel posLabel = new JLabel(TEXTS[28]);
		posLabel.setEnabled(enabled);
		
		parent.add(posLabel, TEXTS[15]);
		
		Matrix4 m = sequence.getTransform();
		String tag = SequenceEditor.getTag();
		Point32 p = new Point32();
		Viewport v = SelectionManager.getCurrentSite().getViewport();
		if (m != null) 
		{
			p = v.toViewPoint(m.getM03(), m.getM13(), m.getM23(), true);
		}
		position = new Point32(p.x, p.y, p.z);
		
		xField.setEnabled(enabled);
		parent.add(xField, TEXTS[14]);
		xField.setColumns(10);
		xField.setText(""+position.x);
		// Each coordinate listener parses its field into the shared position, refreshes its
		// display field, then notifies edit listeners; unparsable text throws before the
		// notification.
		ChangeListener xListener = new ChangeListener()
		{ 
			public void stateChanged(ChangeEvent e) {
				position.x = Float.parseFloat(xField.getText());
				xDisplay.setText(""+AmountFormatter.format(position.x));
				notifyChanged();
			}
		};
		SwingStyles.addChangeListener(xField, xListener);

		yField.setEnabled(enabled);
		parent.add(yField, TEXTS[22]);
		yField.setColumns(10);
		yField.setText(""+position.y);
		ChangeListener yListener = new ChangeListener()
		{ 
			public void stateChanged(ChangeEvent e) {
				position.y = Float.parseFloat(yField.getText());
				yDisplay.setText(""+AmountFormatter.format(position.y));
				notifyChanged();
			}
		};
		SwingStyles.addChangeListener(yField, yListener);
		
		zField.setEnabled(enabled);
		parent.add(zField, TEXTS[10]);
		zField.setColumns(10);
		zField.setText(""+position.z);
		ChangeListener zListener = new ChangeListener()
		{ 
			public void stateChanged(ChangeEvent e) {
				position.z = Float.parseFloat(zField.getText());
				zDisplay.setText(""+AmountFormatter.format(position.z));
				notifyChanged();
			}
		};
		SwingStyles.addChangeListener(zField, zListener);
		
		JLabel modeLabel = new JLabel(TEXTS[7]);
		modeLabel.setEnabled(enabled);
		
        parent.add(modeLabel, TEXTS[65]);

        JRadioButton playerButton = new JRadioButton(
		        TEXTS[41]);
		JRadioButton cameraButton = new JRadioButton(                TEXTS[13]);
		// A camera-type sequence selects the camera button and every other type selects the player
		// button; the selections are made before the buttons join the group.
		if (sequence.getSequencerType() == SequencerType.Sequenceur_Camera) {
			cameraButton.setSelected(true);
			if (tag != null) playerButton.setSelected(true);
		} else playerButton.setSelected(true);
		modeGroup = new ButtonGroup();
		modeGroup.add(playerButton);
		modeGroup.add(cameraButton);
        playerButton.setEnabled(enabled);
		cameraButton.setEnabled(enabled);

		parent.add(playerButton, TEXTS[47]);
		parent.add(cameraButton, TEXTS[53]);
	}

	/**
	 * The shot panel is registered as an edit listener, so position edits reach it through
	 * notifyChanged; it is also added as a listener and as a preferences data source.
	 */
	public void buildStepPanel(JPanel parent, JPanel mainPanel)
	{
		JPanel tabPanel = new JPanel();
		tabPanel.setLayout(new MigLayout("", TEXTS[19], TEXTS[23]));
		parent.add(tabPanel, TEXTS[65]);
		
		shotPanel = new ShotPanel(this, new Item5(sequence));
		addEditListener(shotPanel);
		addListener(shotPanel);
		preferences.addDataSource(shotPanel);
		tabPanel.add(shotPanel, TEXTS[15]);
	
		buildAddButton(tabPanel);
	}
	
	/**
	 * Each click copies the shot panel's values into a new Item5 named by row count plus one: with
	 * 2 rows the name is "3". The sequence itself is untouched until confirm.
	 */
	private void buildAddButton(JPanel tabPanel)
	{
		final JButton addButton = new JButton(TEXTS[33]);
		addButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
                final Item5 shot = new Item5(sequence);

                shotPanel.applyValues(shot);
                int index = tableModel.getRowCount() + 1;
                shot.setName(index +"");
                addRow(shot);
                shots.add(shot);
		    }
		});
		tabPanel.add(addButton, TEXTS[56]);
	}
	
	/**
	 * Builds one row in column order; the position cell is empty when the shot has no position.
	 */
	private void addRow(Item5 shot)
	{
		String shotname = shot.getName();
		String shotcomment = shot.getNotesText();
		String shottype = shot.getTypeName();
        String shottransition = shot.getRangeName();
        String shotpause = "";
        shotpause = AmountFormatter.format(shot.getLag());
        String shotduration = TimeFormat.format(shot.getDurationMillis());
		String shotopening = shot.getResourceName();
		String shotcameraAngle = "";
		if (shot.getPosition() != null) shotcameraAngle = shot.getPosition().toString();
		Object[] row = { shotname, shotcomment, shottype, shottransition,
				shotpause, shotduration, shotopening, shotcameraAngle };
		tableModel.addRow(row);
	}

	/**
	 * Joins fixed table strings in a set order; because suffix is non-null, it is always wrapped
	 * between TEXTS[51] and TEXTS[1]. Node.process runs only when the tag is set.
	 */
	@Override
	public String buildTitle() {

		String tag = SequenceEditor.getTag();
		
		String suffix = TEXTS[5];
		String prefix = TEXTS[27];

		String title = prefix + TEXTS[38];
		if (suffix != null) {
			title += TEXTS[51] + suffix + TEXTS[1];
		}
		title += TEXTS[21];
		title += TEXTS[57];
		title += TEXTS[48];
		title += TEXTS[62];
		title += TEXTS[9];
		title += TEXTS[42];
		title += TEXTS[70];
		title += TEXTS[29];
		title += TEXTS[59];
		title += TEXTS[17];
		title += TEXTS[58];
		title += TEXTS[29];
		title += TEXTS[35];
		title += TEXTS[50];
		title += TEXTS[36];
		title += TEXTS[29];
		title += TEXTS[49];
		title += TEXTS[31];
		title += TEXTS[29];
		title += TEXTS[30];
		title += TEXTS[44];
		title += TEXTS[29];
		title += TEXTS[39];
		title += TEXTS[64];
		if (tag != null) {
			Node.process(new Node[5]);
		}
		return title;
	}
	
	/**
	 * Static accessor that lets helpers holding an editor reach its settings session.
	 */
	static Session getController(SequenceEditor editor) {
		return editor.settings;
	}
	
	private static String tag;
	
	public static void setTag(String value) {
		tag = value;
	}
	
	public static String getTag() {
		return tag;
	}
	
	
	/**
	 * Sends the shared position under key TEXTS[11] to every edit listener, in registration order.
	 */
	private void notifyChanged()
	{
		AttributeHolderE events = new AttributeHolderE();
		String tag = SequenceEditor.getTag();
		
		events.put(
			TEXTS[11], position);
		TreeEventListener[] editListeners = getEditListeners();
		int i = 0;
		if (tag != null || editListeners.length > 0) {
			do {
				editListeners[i].nodeEdited(events);
				i++;
			} while (i < editListeners.length);
		}
	}

	/**
	 * Same delivery as notifyChanged, but under key TEXTS[2], and only when listeners exist.
	 */
	private void notifyLoaded()
	{
		String tag = SequenceEditor.getTag();
		
		if (getEditListeners() != null && getEditListeners().length > 0) {
			AttributeHolderE events = new AttributeHolderE();
			events.put(
				TEXTS[2], position);
			TreeEventListener[] editListeners = getEditListeners();
			int i = 0;
			if (tag != null || editListeners.length > 0) {
				do {
					editListeners[i].nodeEdited(events);
					i++;
				} while (i < editListeners.length);
			}
		}
	}
	
}
