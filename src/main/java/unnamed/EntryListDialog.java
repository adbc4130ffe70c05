/*
 * Shows the items of an Element3 model in an editable, sortable table inside an application-modal
 * dialog, and writes the edited rows back to the model only when the user saves. The constructor
 * builds the layout, copies the model's items into a SingleTableHolder and wires the add, delete,
 * save and cancel buttons. A selection listener keeps add and delete enabled according to the
 * model's edit mode and the selected item. save merges table rows into the model by position and
 * sets accepted, while cancel, Escape and the window frame close the dialog without writing. The
 * dialog registers with AddonManager at the end of construction and unregisters in dispose, and
 * any event it receives clears the table.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class EntryListDialog extends JDialog implements EventHandler2, KeyFilter{

	private static final long serialVersionUID = 2627537664082565699L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	
	
	private JLabel titleLabel;
	private JButton addButton;
	private JButton deleteButton;
	private JLabel countLabel;
	private Element3 model;
	
	private SingleTableHolder table;
	/**
	 * Bound to Escape in the constructor; it goes through cancel, so accepted ends false just as
	 * with the Cancel button.
	 */
	ActionListener closeAction = e->{
		cancel();
	};
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	
	/**
	 * Read through isAccepted by the caller once the modal dialog returns; it becomes true only in
	 * save and is reset to false in cancel.
	 */
	private boolean accepted = false;

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[35];
		// The second call continues at the index the first returned, so both parts of the table
		// land in one array in order.
		int count = decodeStrings("", 6, 34, decoded, 0);
		decodeStrings("", 17, 20, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Decodes one part of the string table into target, starting at index count.
	 * Every entry but the first is preceded by a char holding its length.
	 * @return the next free index in target
	 */
	private static int decodeStrings(String text, int length, int key, String[] target, int count) {
		int pos = 0;
		while (true) {
			// Each char is XORed with key ^ mask, where mask cycles through seven fixed values by
			// position j % 7; after each entry, the char at pos gives the length of the next entry
			// and is skipped.
			char[] chars = text.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 48;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= text.length())
				return count;
			length = text.charAt(pos++);
		}
	}
	
	public boolean isAccepted() {
		return accepted;
	}

	public static void main(String[] args) {
		
		// Builds the UI on the Swing event thread.
		EventQueue.invokeLater(new MainLauncher());
		
	}

	/**
	 * Create the dialog.
	 * @param model the model whose items are listed
	 * @param owner the owner window, may be null
	 */
	public EntryListDialog(@NonNull Element3 model, @Nullable2 Window owner) {
		// Application modality blocks input to the application's other windows until the dialog is
		// disposed, which both save and cancel do.
		super(owner,Dialog.ModalityType.APPLICATION_MODAL);
	
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.get(STRINGS[21]));
		try {
			this.model = model;
			
			//catch ESC key
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW makes Escape fire even while a child such as the table holds
			// focus.
			getRootPane().registerKeyboardAction(closeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			
			
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(STRINGS[24], STRINGS[11], STRINGS[0]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, STRINGS[28]);
			contentPanel.setLayout(new MigLayout(STRINGS[31], STRINGS[9], STRINGS[5]));
			
			titleLabel = new JLabel(Messages.get(STRINGS[20]));
			titleLabel.setFont(new Font(STRINGS[26], Font.BOLD, 12));
			contentPanel.add(titleLabel, STRINGS[16]);
			{
				
				deleteButton = new JButton(Messages.get(STRINGS[12]));
				deleteButton.addActionListener((e)->{
					// The view row is converted to a model row because the table gets a row
					// sorter, so after sorting the two indices can differ; updateButtons keeps
					// this button disabled while no row is selected.
					int index = table.getTable().convertRowIndexToModel(table.getTable().getSelectedRow());
					AccessState state = model.getAccessState(index);
					
					// Only items whose access state is ENABLED are removed; for any other state
					// the click only refreshes the count label.
					if(state == AccessState.ENABLED )
						table.getModel().removeItem(index);
						
					updateCountLabel();
				});
				
				deleteButton.setIcon(IconLoader.loadIconFromNames(STRINGS[10],
						STRINGS[6], 24));
				contentPanel.add(deleteButton, STRINGS[14]);
			}
			{
				addButton = new JButton(" " + Messages.get(STRINGS[15]));
				addButton.setIcon(IconLoader.loadIconFromNames(STRINGS[1], STRINGS[23], 16));
				addButton.addActionListener((e)->{
					
					// The new item is added, then the last view row is selected and its name cell
					// opened for editing so the user can type a name at once.
					table.addItem(new Feature2());
					updateCountLabel();
					JXTable jtable = table.getTable();
					int lastRow = jtable.getRowCount() - 1;
				    int col    = Environment.nameColumn.getIndex();
						
					// The name column index is a model index, so it is converted to a view index,
					// which can differ once columns are hidden or moved.
					int viewColumn = jtable.convertColumnIndexToView(col);
					table.getTable().setRowSelectionInterval(lastRow, lastRow);
					editCell(jtable, lastRow, viewColumn);
					
				    
				    
				});
				contentPanel.add(addButton, STRINGS[7]);
			}
			{
				tablePanel = new JPanel();
				tablePanel.setBounds(0, 115, 584, 326);
				contentPanel.add(tablePanel, STRINGS[17]);
				tablePanel.setLayout(new MigLayout(STRINGS[31], STRINGS[0], STRINGS[27]));
				{
					JScrollPane scrollPane = new JScrollPane();
					
					tablePanel.add(scrollPane, STRINGS[3]);
					{
						
						
						// Rows are copied into the holder further down, after the columns are
						// hidden and sized.
						table = new SingleTableHolder(model);
						scrollPane.setViewportView(table.getTable());
					}
				}
			}
			{
				countLabel = new JLabel(STRINGS[30]);
				contentPanel.add(countLabel, STRINGS[22]);
			}
			
			// Registered before the rows are added, so the setSelectedIndex call below also runs
			// updateButtons.
			table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
			table.hideColumn(Environment.idColumn.getIndex());
			table.hideColumn(Environment.editModeColumn.getIndex());
			TableColumnModel cm = table.getTable().getColumnModel();
			cm.getColumn(Environment.activeColumn.getIndex()).setPreferredWidth(30);
			cm.getColumn(Environment.publicColumn.getIndex()).setPreferredWidth(30);
			cm.getColumn(Environment.idColumn.getIndex()).setPreferredWidth(20);
			cm.getColumn(Environment.nameColumn.getIndex()).setPreferredWidth(100);
			cm.getColumn(Environment.XColumn.getIndex()).setPreferredWidth(50);
			cm.getColumn(Environment.YColumn.getIndex()).setPreferredWidth(50);
			cm.getColumn(Environment.ZColumn.getIndex()).setPreferredWidth(50);
			cm.getColumn(Environment.inDataSysColumn.getIndex()).setPreferredWidth(30);
			cm.getColumn(Environment.commentColumn.getIndex()).setPreferredWidth(100);
			
			table.getTable().setAutoCreateRowSorter(true);

			
			setLocationRelativeTo(owner);
			
				for(Feature2 plm : model.getItems()) {
						table.addItem(plm);
				}
	
				table.setSelectedIndex(model.getSelectedIndex());
				
				// The selection set just above may have made the listener enable delete; disabling
				// it here makes delete start off until the user selects a row.
				deleteButton.setEnabled(false);
			
			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, STRINGS[33]);
			buttonPanel.setLayout(new MigLayout(STRINGS[31], STRINGS[13], STRINGS[0]));
			{
				cancelButton = new JButton(Messages.get(STRINGS[19]));
				cancelButton.addActionListener((e)-> cancel());
				cancelButton.setIcon(IconLoader.loadIconFromNames(STRINGS[1], STRINGS[25], 16));
				buttonPanel.add(cancelButton, STRINGS[29]);
			}
			{
				saveButton = new JButton(Messages.get(STRINGS[4]));
				saveButton.addActionListener((e)-> save());
				saveButton.setIcon(IconLoader.loadIconFromNames(STRINGS[1], STRINGS[2], 16));
				buttonPanel.add(saveButton, STRINGS[32]);
			}
			
			// Registration comes last, and dispose removes it again.
			AddonManager.getInstance().addListener(this);
		}catch(Exception e) {
			// Any failure during construction leaves the dialog partly built; only the exception
			// message is logged.
			Log.logger.error(STRINGS[34],e.getMessage());
		}
		
	}

	private ListSelectionListener createSelectionListener() {
		ListSelectionListener lsl = e->{
			// Skips intermediate events while a selection is still being dragged, so the buttons
			// update once per final selection.
			if(e.getValueIsAdjusting())
				return;
			updateButtons();
			
		};
		return lsl;
	}

	/**
	 * Edit cell
	 */
	private void editCell(JXTable table, int row, int col) {
		// scroll the cell into view
		table.scrollRectToVisible(new Rectangle(table.getCellRect(row, col, true)));
		// With both flags false, changeSelection replaces the selection with this single cell.
		table.changeSelection(row, col, false, false);
		
		//try to start the editing process
		table.editCellAt(row, col);
		// getEditorComponent returns null when editCellAt started no editor, for example on a
		// non-editable cell; the instanceof test then fails and nothing is prefilled.
		Component c = table.getEditorComponent();
		
		if (c instanceof JTextField) {
		    c.requestFocusInWindow();
		    JTextField tf = (JTextField) c;
		    // Prefills a default name from a fixed prefix and the one-based row number, so row 4
		    // gives the prefix followed by 5; selectAll lets typing replace it.
		    tf.setText(STRINGS[8] + (row+1));
		    tf.selectAll();
		}
	}

	protected void updateButtons() {
		int rowIndex = table.getTable().getSelectedRow();
		// A negative row means nothing is selected; lm stays null and canDelete becomes false.
		Feature2 lm = rowIndex < 0 ? null : table.getCurrentModel().lookup(table.getTable().convertRowIndexToModel(rowIndex));

		// Delete needs a selected item, the model in edit mode and a user-editable item; add
		// depends only on edit mode.
		boolean canDelete = lm != null && model.isEditMode() && lm.isUserEditable();
		addButton.setEnabled(model.isEditMode());
		deleteButton.setEnabled(canDelete);
	}

	public void cancel() {
		accepted = false;
		
		dispose();
	}

	/**
	 * Accept edits
	 */
	public void save() {
		// When the legacy flag is set, user-editable items receive only copyFrom and not
		// setValues.
		boolean flag = Environment.isLegacy();
		
		List<Feature2> plist = table.getItems();
		int idx  = 0;
		// count is read before the loop: table positions below it update existing model items in
		// place, positions at or above it store the table item itself. With 3 model items and 5
		// rows, rows 0 to 2 merge into existing objects and rows 3 and 4 are written at indices 3
		// and 4.
		int count = model.getCount();
		if(!flag)
			Marker.mark(new Marker[4]);
		
		//we have to decide if new plmat is added or modified
		int ucount = 0;
		for(Feature2 plmat : plist) {
			if(idx<count) {
				//existing entry is replaced or kept
				Feature2 meplm = model.getItem(idx);
				// Editable items take all fields from the table copy; non-editable ones keep their
				// own fields and take only the values.
				if(meplm.isUserEditable()) {
					
					meplm.copyFrom(plmat);
					if(!flag)
						meplm.setValues(plmat.getValues());
				}
				else {
					meplm.setValues(plmat.getValues());
				}
				
				model.setItem(idx, meplm);
				if(!flag)
					model.getItem(plmat.getId());
					
			}
			else {

				model.setItem(idx, plmat);
				
			}

			// ucount counts USER_DEFINED rows in table order and becomes the model's custom count.
			if(plmat.getType()==FeatureType.USER_DEFINED) {
				ucount++;
			}
			idx++;
			
		}

		model.setCustomCount(ucount);
		// After the table's selection is passed to the model, the dirty flag is cleared and the
		// application flushed; accepted is set before dispose so the caller sees true.
		model.select(table.getSelectedIndex(), true);
		model.setDirty(false);

		Application2.getInstance().flush();
		accepted = true;
		dispose();
	}

	@Override
	public void handle(EventData event) {
		
		// Any event from AddonManager empties the table; rows are not reloaded here.
		table.clear();
		
		
	}

	private void updateCountLabel() {
		// Shows a fixed prefix plus the view row count, refreshed after each add and delete.
		countLabel.setText(STRINGS[18]+table.getTable().getRowCount());
		
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		
		// Returns true for every key event.
		return true;
	}

	@Override
	public void dispose() {
		// Removes the listener added at the end of the constructor, so a disposed dialog gets no
		// more events; reached from save, cancel and closing through the window frame.
		AddonManager.getInstance().removeListener(this);
		super.dispose();
	}

}
