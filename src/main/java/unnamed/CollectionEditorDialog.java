/*
 * Non-modal Swing dialog for editing the list of Shot waypoints in a Route that belongs to one
 * Action2 item, keeping every Route in the groups list and writing that list out through
 * saveToFile after most edits. The static show method reuses one lazily created instance, closes
 * whatever it was showing, and calls buildContent, which finds or creates the item's Route and
 * builds a three-column table plus its buttons. Table and context-menu actions change the Route
 * and mark changes pending. applyChanges takes a snapshot, confirmClose restores it when the
 * changes are discarded, and commit exports the Route as a track to the timeline controller. The
 * dialog also draws the Route in the viewport and listens for group and model events, dropping the
 * Routes of deleted items and moving them when an item's matrix changes.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import geometry.Matrix4;
import geometry.Matrix4d;
import geometry.Point32;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * One shared instance serves all items; it registers itself as a paintable and a data source, and
 * with the action dispatcher, so the application calls paint, findItems and the event handlers on
 * it.
 */
public class CollectionEditorDialog extends JDialog
		implements KeyFilter, Grouping, Paintable, SelectionEvent, DataSource, Queryable
{
	/**
	 * Filled once by the static block. The rest of the class reads it by index for Messages
	 * lookups, icon names, component names, fonts and layout constraints.
	 */
	private static final String[] strings;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CollectionEditorDialog instance;

	// Decodes the string table.
	static
	{
		// Holds one entry per decoded chunk, and count is the next free slot.
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int length = data.length();
		// Only the first chunk has a fixed length. The length of each later chunk is read from the
		// data character that follows the chunk before it.
		char chunkLength = 52;
		int offset = -1;
		// Combined with the seven-step key cycle below to form the mask for each character.
		int seed = 34;
		boolean second = false;

		while (true)
		{
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do
			{
				int key;
				// The key depends on index mod 7, so the mask repeats every seven characters of a
				// chunk. Each character is XORed with seed ^ key.
				switch (index % 7)
				{
					case 0:
						key = 64;
						break;
					case 1:
						key = 70;
						break;
					case 2:
						key = 88;
						break;
					case 3:
						key = 78;
						break;
					case 4:
						key = 77;
						break;
					case 5:
						key = 96;
						break;
					default:
						key = 91;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
			}
			while (++index < chars.length);

			// Interned, so equal strings decoded here share one instance.
			decoded[count++] = new String(chars).intern();

			// Moves offset onto the length character of the next chunk. The offset++ at the top of
			// the loop then steps past it to the chunk's first character.
			if ((offset += chunkLength) < length)
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			// Two passes are made. The second pass uses its own data, a first chunk length of 5
			// and seed 95, and its chunks go into the same array after the first pass's chunks.
			if (second)
				break;

			data = "";
			length = data.length();
			chunkLength = 5;
			offset = -1;
			seed = 95;
			second = true;
		}

		strings = decoded;
	}

	/**
	 * Component names and a font family. setEnabledRecursive matches components by name when it
	 * decides their enabled state.
	 */
	private static final String
			strComboName = strings[28],
			strEnableName = strings[14],

	strButtonName = strings[3],
	strFontName = strings[27];

	private static final long serialVersionUID = 1L;
	/**
	 * Kept in step with setVisible by showWindow and hideWindow. isVisible(Defaults2) and
	 * toggleVisibility read this field, not the window's own state.
	 */
	private boolean visible = false;

	private DefaultTableModel tableModel;
	/**
	 * Three headers. Their order must match the columns that toRows builds (row label, route
	 * label, active flag), and checkColumn points at the third.
	 */
	private static final String[]
			columnNames = {
					Messages.get(strings[5]),
					Messages.get(strings[34]),
					Messages.get(strings[48])
			};
	private JTable table;
	private JScrollPane scrollPane;
	private final Map<Action2, DataSource2> bindings = new HashMap<>();
	/**
	 * The item whose Route is open. setCurrentItem moves the editing flag from the old item to the
	 * new one.
	 */
	private Action2 currentItem;
	/**
	 * The Route shown in the table. removeItem sets it to null when it removes this Route while
	 * the dialog is visible.
	 */
	Route selectedGroup;
	/**
	 * Every Route known to the dialog. saveToFile writes the whole list, not just the selected
	 * Route.
	 */
	private List<Route> groups = new ArrayList<>();

	/**
	 * True while there are changes that have not been applied. It drives the apply button, the
	 * close prompt in confirmClose, and the state of one named component in setEnabledRecursive.
	 */
	private boolean applyEnabled = false;
	/**
	 * When false, paint returns early and the Route overlay is not drawn.
	 */
	private boolean toggled = true;
	private JButton applyButton;
	private JButton commitButton;
	private Object[][] rows;

	/**
	 * Bound to Escape in registerEscapeKey. It is transient, so serializing the dialog skips the
	 * lambda.
	 */
	private transient ActionListener escapeAction = event -> confirmClose();
	/**
	 * new ArrayList copies only the element references of whatever getWaypoints returns.
	 * restoreSnapshot therefore brings back which Shots are in the list and their order.
	 */
	private List<Shot> backup;
	private JLabel statusLabel;
	private JPanel buttonPanel;
	/**
	 * Column index of the Boolean flag. The model listener writes only edits in this column back
	 * to Shot.setActive.
	 */
	int checkColumn = 2;

	/**
	 * The dialog is created application-modal but is made modeless right away by setModal(false).
	 * DO_NOTHING_ON_CLOSE leaves the close button to the window listener added in
	 * addWindowHandlers.
	 */
	public CollectionEditorDialog(Window parent)
	{
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(parent);
		setModal(false);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		addWindowHandlers();
		registerEscapeKey();

		// Lets the application call paint so the selected Route is drawn in the viewport.
		Application2.getInstance().addPaintable((Paintable) this);

		registerListeners();
	}

	/**
	 * Returns the singleton instance of this dialog.
	 *
	 * @return  the dialog instance
	 */
	public static CollectionEditorDialog getInstance()
	{
		// Created with the application frame as its parent.
		if (instance == null)
			instance = new CollectionEditorDialog(Application2.getInstance().getFrame());

		return instance;
	}

	/**
	 * Shows the dialog to manage path-collections for the given {@link Action2}.
	 *
	 * @param entity    the item that owns the group
	 */
	public static void show(@Nullable2 Action2 entity)
	{
		// When there is no main window, the user sees a warning and no dialog is created.
		if (MainWindow2.getInstance() == null)
		{
			JOptionPane.showMessageDialog(
				Application2.getInstance().getFrame(),
				Messages.get(strings[0]),
				Messages.get(strings[16]),
				JOptionPane.WARNING_MESSAGE
			);
			return;
		}

		CollectionEditorDialog dialog = CollectionEditorDialog.getInstance();
		// When the dialog is already open, it first applies and closes the timeline dialog, then
		// goes through confirmClose, which can prompt the user. Only after that is the content
		// rebuilt for the new entity.
		if (dialog.isShowing())
		{
			TimerController timer = MainWindow2.getInstance().getToolbarManager();
			if (timer.getDialog().isShowing())
			{
				timer.applyChanges();
				timer.getDialog().dispose();
			}

			dialog.confirmClose();
		}

		if (entity != null)
		{
			dialog.buildContent(entity);
			return;
		}

		// A null entity is only logged, and this happens after any open dialog has been handled
		// above.
		Log.logger.error(strings[11]);
	}

	private void setCurrentItem(Action2 item)
	{
		// Clears the editing flag on the item that was open before, so at most one item is marked
		// as being edited by this dialog.
		if (currentItem != null)
			currentItem.setEditing(false);

		currentItem = item;
		if (currentItem != null)
			currentItem.setEditing(true);

		if (currentItem instanceof BaseState)
		{
			((BaseState) currentItem).setSelected(true, true);
			((BaseState) currentItem).updateDisplay();
		}
	}

	/**
	 * Constructs the contents of the dialog.
	 */
	private void buildContent(@NonNull Action2 item)
	{
		// Rebuilds the whole content pane on each call. The steps run in this order: set the
		// current item, find or create its Route, build the table, add the widgets, then pack, fix
		// the minimum size and show.
		setTitle(Messages.get(strings[35]));

		JPanel content = new JPanel(new BorderLayout());

		LayoutBuilder layoutBuilder = new LayoutBuilder(
			strings[46],
			strings[57],
			strings[49]
		);

		JPanel container = new JPanel(layoutBuilder.build());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

		// Find or create PathCollection for item
		setCurrentItem(item);
		// Reset so that the previous item's Route is never reused when no match is found.
		selectedGroup = null;

		// Find group by entity
		for (Route collection : groups)
		{
			Action2 entity = collection.getTransport();
			// This search matches with equals, while findGroup matches with ==.
			if (currentItem.equals(entity))
			{
				selectedGroup = collection;
				break;
			}
		}

		// Create if not found
		if (selectedGroup == null)
		{
			// A new Route starts with one empty Shot, so the table opens with one row. The Route
			// takes its transport and layer from the item.
			selectedGroup = new Route();
			selectedGroup.addWaypoint(new Shot());
			selectedGroup.setTransport((Element2) currentItem);
			selectedGroup.setLayer(currentItem.getLayerProperties());
			groups.add(selectedGroup);
		}

		// Prepare table
		rows = toRows(selectedGroup);
		tableModel = createTableModel(rows);
		table = new JTable(tableModel);
		// setDataVector fires a structure change whose column is TableModelEvent.ALL_COLUMNS (-1).
		// That never equals checkColumn, so refreshes are not written back and only cell edits in
		// column 2 reach the Shot.
		tableModel.addTableModelListener(event -> {
			int rowIdx = event.getFirstRow();
			int colIdx = event.getColumn();

			if (colIdx == checkColumn)
			{
				Boolean checkedValue = (Boolean) tableModel.getValueAt(rowIdx, colIdx);
				// getWaypoint can return null, so the write is guarded.
				Shot shot = selectedGroup.getWaypoint(rowIdx);
				if (shot != null)
				{
					shot.setActive(checkedValue);
					Application2.getInstance().refreshViewport();
				}
			}
		});

		// paint highlights the selected row, so any selection change needs a viewport redraw.
		table.getSelectionModel().addListSelectionListener(event -> {
			Application2.getInstance().refreshViewport();
		});

		// The apply and commit buttons must exist before the status label and the table actions
		// use them. buttonPanel was created above because initStatusLabel adds the label to it.
		createApplyButton();
		addLabel(container, strings[21]);

		// Only the current item goes in, so addItemCombo leaves the combo disabled.
		List<Action2> items = new ArrayList<>();
		items.add(item);
		addItemCombo(container, strings[8], items);
		addCommitButton(container, strings[10]);
		configureTable(table, container, strings[55]);

		addRowButton(container, strings[43]);
		addToggleButton(container, strings[6]);

		initStatusLabel();

		buttonPanel.add(applyButton);

		TitledBorder sectionBorder = SwingStyles.createSectionBorder(
			strings[15],
			Color.GRAY, 2,
			new Font(strings[27], Font.BOLD, 14)
		);

		container.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10, 10, 0, 10),
				sectionBorder
		));

		content.add(container);
		content.add(buttonPanel, strings[30]);

		setContentPane(content);
		pack();
		// The packed size becomes the minimum size, so the dialog cannot be shrunk below its
		// initial layout.
		setMinimumSize(getSize());
		// Shows the dialog only when visible is false, for example on first open or after dispose
		// ran hideWindow. If visible is still true, this call hides the dialog.
		toggleVisibility();

		// Update viewport
		Application2.getInstance().refreshViewport();
	}

	private void addToggleButton(JPanel panel, String constraints)
	{
		Messages msg = new Messages(strings[47]);

		// The icon pair is chosen once from toggled at build time. Later clicks flip toggled but
		// do not reload the icons.
		String pressed = toggled ? strings[44] : strings[12];

		String off = !toggled ? strings[13] : strings[53];
		List icons = ButtonFactory.loadIcons(
			pressed, off, off, pressed
		);

		JToggleButton button = ButtonFactory.createToggleButton(Messages.NONE, icons,
			"", null, null, msg, 32
		);

		button.setName(strings[31]);
		// Flipping the flag and redrawing makes paint show or skip the Route overlay.
		button.addActionListener(event -> {
			toggled = !toggled;

			Application2.getInstance().refreshViewport();
		});

		panel.add(button, constraints);
	}

	private void initStatusLabel()
	{
		statusLabel = new JLabel();
		Font font = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12f);
		statusLabel.setFont(font);

		// The status starts from the current validity of the Route.
		updateStatus(isGroupValid());

		buttonPanel.add(statusLabel);
	}

	private DefaultTableModel createTableModel(Object[][] rows)
	{
		return new CollectionTableModel(this, rows, columnNames);
	}

	private void createApplyButton()
	{
		// Stays disabled until an edit calls setApplyEnabled(true).
		applyButton = new JButton(Messages.get(strings[36]));
		applyButton.setName(strButtonName);
		applyButton.setEnabled(false);
		applyButton.addActionListener(event -> applyChanges());
	}

	/**
	 * Regenerates the table content based on the current {@link Route}.
	 */
	private void refreshTable()
	{
		// Rebuilds every row from the Route, then resizes the scroll pane to fit. The structure
		// change rebuilds the column model, so the width has to be set again. Every refresh also
		// writes the groups to disk.
		tableModel.setDataVector(toRows(selectedGroup), columnNames);
		resizeTable(table, scrollPane);
		setColumnWidths();

		saveToFile();
	}

	private void setColumnWidths()
	{
		int capacity = 100;
		table.getColumnModel()
			.getColumn(1)
			.setPreferredWidth(capacity);
	}

	/**
	 * Converts a {@link Route} into a 2D array of row values.
	 *
	 * @param group  the path group to convert
	 *
	 * @return an array based representation of provided group
	 */
	private static Object[][] toRows(@NonNull Route group)
	{
		// Builds one row per waypoint: a fixed prefix plus a 1-based index, the Route's label for
		// that index, and the Shot's active flag. A Route with 2 waypoints gives rows ending in 1
		// and 2, and an empty Route gives zero rows.
		int rowCount = group.size();
		Object rowData[][] = new Object[rowCount][3];

		for (int i = 0; i < rowCount; i++)
		{
			Shot shot = group.getWaypoint(i);
			int colIdx = 0;

			rowData[i][colIdx++] = strings[1] + (i + 1);
			rowData[i][colIdx++] = group.getLabel(i);
			rowData[i][colIdx++] = shot.isActive();
		}

		return rowData;
	}

	/**
	 * Confirms the current table values and takes a new snapshot of them.
	 */
	private void applyChanges()
	{
		// Flushes any pending values in the transform handle's table and releases the manipulator
		// before the snapshot, so the snapshot sees the latest values. After applying, the commit
		// button turns on only if the Route is valid.
		TransformHandle handle = TransformHandle.getInstance();
		Attributes2 g = handle != null ? handle.getValueTable() : null;
		if (g != null)
		{
			g.flush();
		}

		HandleState.getInstance().release();
		Application2.getInstance().fireEvent(Event.RELEASE_MANIPULATOR, null);

		// Take a snapshot after applying
		takeSnapshot();

		setApplyEnabled(false);
		commitButton.setEnabled(isGroupValid());
	}

	/**
	 * Determines if the selected {@link Route} meets validation criteria.
	 *
	 * @return  <b>true</b> if each path satisfies validation otherwise <b>false</b>
	 */
	private boolean isGroupValid()
	{
		// Valid only when every waypoint is both ready and done; an empty list counts as valid.
		// The loop does not stop at the first failure, but the result is the same.
		List<Shot> paths = selectedGroup.getWaypoints();
		boolean isValid = true;

		for (Shot path : paths)
		{
			if (!path.isReady() || !path.isDone())
			{
				isValid = false;
			}
		}

		return isValid;
	}

	private void updateStatus(boolean valid)
	{
		Icon warningIcon;
		if (valid)
		{
			warningIcon = CollectionUtil.loadIcon(strings[25]);
			statusLabel.setIcon(warningIcon);
			statusLabel.setText(Messages.get(strings[22]));
			statusLabel.setForeground(Color.GREEN);
		}
		else
		{
			warningIcon = CollectionUtil.loadIcon(strings[29]);
			statusLabel.setIcon(warningIcon);
			statusLabel.setText(Messages.get(strings[32]));
			statusLabel.setForeground(Color.WHITE);
		}

		// The text and icon change size, so the panel is laid out again before it repaints.
		buttonPanel.revalidate();
		buttonPanel.repaint();
	}

	private void takeSnapshot()
	{
		// This snapshot is the state that confirmClose goes back to when changes are discarded.
		// Each snapshot also writes the groups to disk.
		backup = new ArrayList<>(selectedGroup.getWaypoints());
		saveToFile();
	}

	private void restoreSnapshot()
	{
		// Restore from backup, if available.
		if (backup != null)
			selectedGroup.setWaypoints(backup);
	}

	private void setApplyEnabled(boolean value)
	{
		// The field and the button are always set together, because confirmClose and
		// setEnabledRecursive read the field.
		applyEnabled = value;
		applyButton.setEnabled(value);
	}

	// ---------------------------------
	// Begin Table
	// ---------------------------------

	private void configureTable(JTable table, JPanel container, String constraints)
	{
		// resizeTable depends on the fixed 30-pixel row height to compute the pane height.
		table.setFillsViewportHeight(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(30);

		table.getTableHeader().setFont(new Font(strings[56], Font.BOLD, 12));
		table.getTableHeader().setBackground(Color.GRAY);
		table.getTableHeader().setForeground(Color.WHITE);
		table.addMouseListener(createMouseAdapter(table));

		// Center align all columns
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
			table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);

		// Show table
		scrollPane = new JScrollPane(table);
		// The scroll pane is created before refreshTable because resizeTable sizes it.
		// takeSnapshot then sets the baseline that later discards return to.
		refreshTable();
		takeSnapshot();

		container.add(scrollPane, constraints);
	}

	private MouseAdapter createMouseAdapter(JTable table)
	{
		return new TableMouseAdapter(this, table);
	}

	private void resizeTable(JTable table, JScrollPane pane)
	{
		// The height is the row count times the row height plus the header height. For example, 3
		// rows × 30 plus a 20-pixel header gives 110. The width keeps the pane's current width.
		int tableHeight = table.getRowCount() * table.getRowHeight();
		tableHeight += table.getTableHeader().getPreferredSize().height;

		pane.setPreferredSize(new Dimension(pane.getWidth(), tableHeight));
		pane.revalidate();
		pane.repaint();

		pack();
	}

	private void addCommitButton(JPanel container, String constraints)
	{
		List icons = ButtonFactory.loadIcons(
			strings[4]
		);

		Messages msg = new Messages(strings[2]);

		commitButton = ButtonFactory.createButton(
			msg, icons, "",
			null, null, null, 16
		);

		// Enabled only when every waypoint is ready and done.
		commitButton.setEnabled(isGroupValid());
		commitButton.addActionListener(event -> commit());

		container.add(commitButton, constraints);
	}

	/**
	 * Commits the waypoints of the selected group to the timeline and disables
	 * the dialog's controls.
	 */
	public void commit()
	{
		// Prepare to write changes
		TransformHandle handle = TransformHandle.getInstance();
		// Runs the same flush, release and manipulator event as applyChanges, so the exported
		// track holds the latest values.
		Attributes2 g = handle != null ? handle.getValueTable() : null;
		if (g != null)
		{
			g.flush();
		}

		HandleState.getInstance().release();
		Application2.getInstance().fireEvent(Event.RELEASE_MANIPULATOR, null);

		MainWindow2 mainWindow = MainWindow2.getInstance();
		// Access the session for convenience.
		Session session = mainWindow.getController();
		TimerController timer = mainWindow.getToolbarManager();

		// The exported track is passed to setTrack even when it is null. It is loaded with the
		// session's begin, end and step only when it is non-null.
		FileNode2 item = selectedGroup.exportTrack();
		timer.setTrack(item);
		if (item != null)
		{
			timer.loadTrack(item, true, session.getBegin(), session.getEnd(), session.getStep());
		}

		timer.refresh();
		// After the range is set, the whole dialog is disabled. Only named exceptions in
		// setEnabledRecursive keep their own rule.
		timer.setRange(
			session.getBegin(),
			session.getEnd(),
			session.getStep()
		);

		// Disable the container which prevents user interaction.
		setEnabledRecursive(this, false);
	}

	public void setEnabledRecursive(Container container, boolean enabled)
	{
		// Visits children depth-first, then sets each component's own state by name. One name is
		// always disabled, one is always enabled, one follows applyEnabled, and every other
		// component gets the enabled argument.
		for (Component component : container.getComponents())
		{
			if (component instanceof Container)
				setEnabledRecursive((Container) component, enabled);

			if (strings[26].equals(component.getName()))
				component.setEnabled(false);
			else if (strings[14].equals(component.getName()))
				component.setEnabled(true);
			else if (strings[19].equals(component.getName()))
				component.setEnabled(applyEnabled);
			else
				component.setEnabled(enabled);
		}
	}

	// ---------------------------------
	// End Table
	// ---------------------------------

	/**
	 * Adds a button to the parent container panel which appends a new
	 * row to the end of the table.
	 *
	 * @param container  the container to which the button is added
	 */
	private void addRowButton(JPanel container, String constraints)
	{
		// Always appends at the end, whatever row is selected.
		JButton button = new JButton(Messages.get(strings[7]));
		button.addActionListener(event -> {
			appendRow();
		});

		container.add(button, constraints);
	}

	/**
	 * Inserts a new {@link Shot} after the currently selected row.
	 */
	private void insertRow()
	{
		// getSelectedRow returns -1 with no selection, so the new Shot goes in at index 0. With
		// row 2 selected it goes in at index 3. The status is set to invalid without checking, and
		// commit stays off until an apply.
		Shot shot = new Shot();
		int rowIdx = table.getSelectedRow();
		selectedGroup.insertWaypoint(rowIdx + 1, shot);

		// Update UI behavior
		refreshTable();
		setApplyEnabled(true);
		commitButton.setEnabled(false);
		updateStatus(false);

		Application2.getInstance().refreshViewport();
	}

	/**
	 * Appends a new {@link Shot} to the end of the list.
	 */
	private void appendRow()
	{
		// Same follow-up as insertRow: the table is refreshed and saved, apply is enabled, commit
		// is disabled, and the status is forced to invalid.
		Shot shot = new Shot();
		selectedGroup.addWaypoint(shot);

		// Update UI behavior
		refreshTable();
		setApplyEnabled(true);
		commitButton.setEnabled(false);
		updateStatus(false);

		Application2.getInstance().refreshViewport();
	}

	/**
	 * Opens the matrix editor linked to the currently selected item in the table.
	 */
	private void openDetails()
	{
		// Copies the selected Shot's transform into a Matrix4d and opens the editor with the
		// Route's layer. A Shot without a transform opens nothing.
		int rowIdx = table.getSelectedRow();
		Shot shot = selectedGroup.getWaypoint(rowIdx);
		Matrix4 matrix = shot.getTransform();
		if (matrix == null)
		{
			return;
		}

		Matrix4d localMatrix = new Matrix4d(matrix);
		GanttTask.showEditor(
			currentItem, localMatrix, selectedGroup.getLayer()
		);
	}

	/**
	 * Deletes the currently selected item in the table.
	 */
	private void deleteRow()
	{
		// The context menu offers this only for rows above 0, so the first waypoint cannot be
		// removed from the menu. Validity is recomputed after the removal.
		int rowIdx = table.getSelectedRow();
		selectedGroup.removeWaypoint(rowIdx);

		refreshTable();
		updateStatus(isGroupValid());
		setApplyEnabled(true);

		Application2.getInstance().refreshViewport();
	}

	public void addItemCombo(JPanel panel, String constraints, List<Action2> items)
	{
		JComboBox combo = new JComboBox<>();
		combo.setName(strings[28]);

		items.forEach(item -> {
			combo.addItem(item.getDisplayName());
		});

		combo.setPreferredSize(new Dimension(150, 25));
		// Disabled when there is exactly one item, which is the case for every call from
		// buildContent.
		combo.setEnabled(items.size() != 1);

		panel.add(combo, constraints);
	}

	public void addLabel(JPanel panel, String constraints)
	{
		JLabel label = new JLabel(Messages.get(strings[52]));
		label.setFont(new Font(strings[27], Font.BOLD, 14));
		panel.add(label, constraints);
	}

	private void toggleVisibility()
	{
		if (visible)
		{
			hideWindow();
			return;
		}

		showWindow();
	}

	/**
	 * Set the dialog visible.
	 */
	private void showWindow()
	{
		visible = true;
		// Always goes through the visible field so isVisible and toggleVisibility stay in step
		// with the window.
		setVisible(visible);
	}

	/**
	 * Hide the dialog.
	 */
	private void hideWindow()
	{
		visible = false;
		setVisible(visible);
	}

	@Override
	public void dispose()
	{
		// Hides first so visible is false. It then closes the matrix editor for the current item
		// by passing a null matrix and clears the item's editing flag before the window is
		// released.
		hideWindow();

		GanttTask.showEditor(
			currentItem, null, selectedGroup.getLayer()
		);

		if (currentItem != null)
			currentItem.setEditing(false);

		Application2.getInstance().refreshViewport();
		super.dispose();
	}

	/**
	 * The dialog does not consume keyboard events.
	 *
	 * @param e is not used.
	 *
	 * @return  whether or not the panel should consume the keyboard event.
	 */
	@Override
	public boolean onKeyEvent(KeyEvent e)
	{
		// Returning false lets every key event pass on to other handlers.
		return false;
	}

	/**
	 * Registered to close when pressing the `Escape` key.
	 */
	protected void registerEscapeKey()
	{
		// WHEN_IN_FOCUSED_WINDOW fires the binding from any focused child. Escape goes through
		// confirmClose, so pending changes prompt before closing.
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(
			escapeAction,
			escapeKeyStroke,
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
	}
	/*--------------------------------------------------------------------------------
	 * BEGIN MOUSE DRIVEN FUNCTIONALITY
	 *--------------------------------------------------------------------------------*/

	/**
	 * Build the context menu for the dialog table.
	 *
	 * @param context the click context (not used).
	 *
	 * @return  the menu entries to show.
	 */
	@Override
	public List<MenuEntry> findItems(ClickContext context)
	{
		// Entries are added in this order: details (only for a ready Shot), reset to default,
		// insert or append, then delete (only for rows above 0).
		List<MenuEntry> menu = new ArrayList<>();

		addDetailEntry(menu);
		addEditEntries(menu);
		addInsertEntries(menu);
		addDeleteEntry(menu);

		return menu;
	}

	private void addEditEntries(List<MenuEntry> menu)
	{
		addMenuEntry(
			menu,
			strings[37],
			strings[9],
			this::applyDefaultValue
		);
	}

	/**
	 * Sets the selected Shot's transform to the item's matrix in the item's own layer properties
	 * and marks it done. The refresh flag lets a caller make further changes before a single table
	 * refresh.
	 */
	private void resetRow(boolean refresh)
	{
		int rowIdx = table.getSelectedRow();
		Shot item = selectedGroup.getWaypoint(rowIdx);
		if (item != null)
		{
			Matrix4 seed = currentItem.getMatrixIn(currentItem.getLayerProperties());
			item.setTransform(seed);
			item.markDone();
			if (refresh)
			{
				refreshTable();
			}
		}
	}

	/**
	 * A BaseState gets a copy of its base matrix. Any other item gets its default matrix combined
	 * with the inverse of the Route layer's matrix. A null result falls back to identity.
	 */
	private Matrix4 computeDefaultValue()
	{
		Matrix4 result;
		Attributes2 attributes = currentItem.getLayerProperties();
		if (currentItem instanceof BaseState)
		{
			BaseState state = (BaseState) currentItem;
			result = new Matrix4(state.getBaseMatrix());
		}
		else
		{
			// Get the default matrix and apply inverse layer.
			Matrix4 defaultMatrix = (Matrix4) attributes.getValue(strings[41]);
			Matrix4 layerInverse = CloudUtils.invert((Matrix4)
				selectedGroup.getLayer().getValue(strings[45])
			);

			result = CloudUtils.multiply(new Matrix4[] {defaultMatrix, layerInverse});
		}

		return result != null ? result : CloudUtils.identity();
	}

	/**
	 * resetRow first marks the Shot done. The default matrix then replaces its transform and marks
	 * it ready, so a single action can make a Shot meet both checks in isGroupValid.
	 */
	private void applyDefaultValue()
	{
		int rowIdx = table.getSelectedRow();
		Shot item = selectedGroup.getWaypoint(rowIdx);
		resetRow(false);
		item.setTransform(computeDefaultValue());
		item.markReady();

		refreshTable();
		setApplyEnabled(true);
		updateStatus(isGroupValid());

		Application2.getInstance().refreshViewport();
	}

	private void addInsertEntries(List<MenuEntry> menu)
	{
		// With 3 rows, selecting row 2 (the last) offers append, and selecting row 0 offers an
		// insert at index 1.
		int rowIdx = table.getSelectedRow();
		String action = strings[51];

		this.addMenuEntry(
			menu, action, strings[18], rowIdx == table.getRowCount() - 1 ?
				this::appendRow :
				this::insertRow
		);
	}

	private void addDeleteEntry(List<MenuEntry> menu)
	{
		// Row 0 and "no selection" (-1) both fail this test, so no delete entry is shown for them.
		if (table.getSelectedRow() > 0)
		{
			this.addMenuEntry(
				menu,
				strings[42],
				strings[38],
				this::deleteRow
			);
		}
	}

	private void addDetailEntry(List<MenuEntry> menu)
	{
		int rowIdx = table.getSelectedRow();
		Shot item = selectedGroup.getWaypoint(rowIdx);
		// Details are offered only for a Shot that exists and is ready.
		if (item != null && item.isReady())
		{
			this.addMenuEntry(
				menu,
				strings[20],
				strings[17],
				this::openDetails
			);
		}
	}

	public void addMenuEntry(List<MenuEntry> menu, String message, String iconName, Runnable action)
	{
		// The message is wrapped in Messages and the icon is passed by name, so the entry resolves
		// its own text and icon.
		Messages text = new Messages(message);
		MenuEntry entry = new SizedActionEntry(text, iconName, action);
		menu.add(entry);
	}

	@Override
	public boolean paint(Graphics2D gox, ViewMode viewMode, Defaults2 defaults)
	{
		// Returns false to draw nothing when the dialog is hidden, there is no camera, or the
		// overlay is toggled off.
		if (!isShowing())
			return false;

		if (defaults == null || defaults.getCamera() == null || !toggled)
			return false;

		Vector3 nearCenter = new Vector3();
		Point32 selection = new Point32();
		Vector3 farCenter = new Vector3();
		defaults.getCanvas().readView(nearCenter, selection, farCenter, null);

		// The selected row index is passed so that the Route can mark the waypoint chosen in the
		// table.
		if (selectedGroup != null && defaults instanceof Displayable)
			selectedGroup.draw(gox, viewMode, (Displayable) defaults, table.getSelectedRow());

		return true;
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public boolean isVisible(Defaults2 currentDefaults)
	{
		// Ignores the defaults argument and reports only the dialog's own visible field.
		return visible;
	}

	void confirmClose()
	{
		// Starts at 0, which equals JOptionPane.YES_OPTION and OK_OPTION. With no pending changes
		// the dialog closes without a prompt. With changes, OK (0) closes it, while Cancel (2) or
		// closing the prompt (-1) keeps it open.
		int option = 0;
		if (applyEnabled)
		{
			// Show confirmation dialog
			String message = strings[23];
			option = JOptionPane.showConfirmDialog(
				this,
				Messages.get(message),
				Messages.get(strings[54]),
				JOptionPane.OK_CANCEL_OPTION
			);
		}

		if (option == JOptionPane.YES_OPTION)
		{
			// On close, pending changes are dropped, the Route goes back to the last snapshot, and
			// the groups are written again.
			dispose();
			setApplyEnabled(false);
			restoreSnapshot();
			saveToFile();
		}
	}

	/**
	 * Updates the timeline and the session for the given track.
	 *
	 * @param mainWindow  the application's main window
	 * @param track       the current data source.
	 */
	public void transferChanges(MainWindow2 mainWindow, DataSource2 track)
	{
		// Removes the track from the timeline, removes each entry's material from the session,
		// then removes the track itself and updates the Route's item. Every entry must be an Item5
		// for the cast to succeed.
		TimerController timer = mainWindow.getToolbarManager();
		Session session = mainWindow.getController();

		timer.removeTrack(track);
		track.getEntries().forEach(entity -> {
			Material2 material = ((Item5) entity).getMaterial();
			if (material != null)
			{
				session.removeMaterial(material);
			}
		});

		session.removeTrack(track);
		session.updateItem(selectedGroup.getTransport());
	}

	protected void addWindowHandlers()
	{
		addWindowListener(new WindowHandler(this));
	}

	// ---------------------------------
	// Begin Data Binding
	// ---------------------------------

	/**
	 * Closes the timeline dialog and this dialog when the given entity owns
	 * the selected group.
	 *
	 * @param entity    the entity that is unlinked.
	 */
	public void removeGroupFor(@NonNull Action2 entity)
	{
		// Acts only when the entity owns the selected Route. It applies and closes the timeline
		// dialog, then runs confirmClose, which can prompt the user.
		if (selectedGroup == null)
		{
			return;
		}

		TimerController timerController =
			MainWindow2.getInstance().getToolbarManager();
		TimerDialog timerDialog = timerController.getDialog();
		if (entity.equals(selectedGroup.getTransport()))
		{
			if (timerDialog.isShowing())
			{
				timerController.applyChanges();
				timerController.getDialog().dispose();
			}

			if (isShowing())
			{
				confirmClose();
			}
		}
	}

	@Override
	public boolean onRange(long start, long end)
	{
		// Always returns false, whatever the range.
		return false;
	}

	@Override
	public void onPairChanged(PairEvent pair1, PairEvent pair2)
	{
		// NA
	}

	@Override
	public void onSelectionChanged(SelectionEvent event)
	{
		// Reacts only when the newly selected data source equals the selected Route's last path.
		if (event instanceof DataSource2)
		{
			DataSource2 selection = (DataSource2) event;
			TimerController controller =
				MainWindow2.getInstance().getToolbarManager();
			if (selection.equals(selectedGroup.getLastPath()))
			{
				Action2 entity = selectedGroup.getTransport();
				// While editing is set, this class's MATRIX_MODIFIED handlers skip the entity. The
				// previous flag is saved and restored after the transfer.
				boolean editing = entity != null && entity.isEditing();
				if (entity != null)
				{
					entity.setEditing(true);
				}

				transferChanges(
					MainWindow2.getInstance(), selection
				);
				if (entity != null)
				{
					entity.setEditing(editing);
				}

				// After the transfer, the controls follow whether the timeline controller is
				// editable.
				setEnabledRecursive(this, controller.isEditable());
			}
		}
	}

	public boolean saveToFile()
	{
		// The target file is built by formatting the current root's working directory together
		// with a fixed name.
		File destination = Paths.get(String.format(
				strings[24],
				SelectionManager.getCurrentRoot().getWorkingDirectory(),
				strings[40]
		)).toFile();

		Map<String, Object> extras = new HashMap<>(1);
		extras.put(strings[50], true);
		try
		{
			// The whole groups list is written. The result of the write is returned, while an
			// IOException is logged and reported as false.
			Inventory inventory = new Inventory(
					1, getGroups()
			);

			return ParseUtil.write(
				destination.toPath(), inventory
			);
		} catch (IOException e)
		{
			Log.logger.error(e.getMessage());
		}

		return false;
	}

	public List<Route> getGroups()
	{
		// Returns the live list, so changes made by the caller affect what saveToFile writes.
		return groups;
	}

	public void setGroups(List<Route> groups)
	{
		// Replaces the list reference only. selectedGroup is left as it was.
		this.groups = groups;
	}

	// ---------------------------------
	// End Data Binding
	// ---------------------------------

	private void registerListeners()
	{
		Application2.getInstance().addDataSource((DataSource) this);
		ActionDispatcher.getInstance().addListener(this);
	}

	private Route findGroup(Action2 entity)
	{
		// Matches with == against each Route's item and falls back to selectedGroup, which covers
		// a selected Route that is no longer in the list.
		if (entity == null)
		{
			return null;
		}

		Route result = null;
		if (!CollectionUtil.isEmpty(groups))
		{
			for (Route group : groups)
			{
				if (group.getTransport() == entity)
				{
					result = group;
					break;
				}
			}
		}

		if (result == null)
		{
			if (selectedGroup != null && selectedGroup.getTransport() == entity)
			{
				result = selectedGroup;
			}
		}

		return result;
	}

	/**
	 * Unlinks an entity from the list of managed items.
	 *
	 * @param entity    the entity to remove
	 *
	 * @return <b>true</b> when the entity is removed
	 */
	public boolean removeItem(@NonNull Action2 entity)
	{
		// Removes the entity's Route from the list and hands every session track equal to its last
		// path to transferChanges. If the Route was open, the window is hidden and the selection
		// cleared. The groups are written even when no track matched.
		Route collection = findGroup(entity);
		if (collection == null)
		{
			return false;
		}

		// Remove entity from the list
		if (!CollectionUtil.isEmpty(groups))
		{
			groups.remove(collection);
		}

		MainWindow2 mainWindow = MainWindow2.getInstance();
		Session session = mainWindow.getController();

		List<DataSource2> result = session.findTracks(
			t -> t.equals(collection.getLastPath())
		);

		for (DataSource2 item : result)
		{
			transferChanges(mainWindow, item);
		}

		// Close dialog when appropriate
		if (selectedGroup == collection && visible)
		{
			hideWindow();

			selectedGroup = null;
			currentItem = null;
		}

		saveToFile();
		return true;
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public void onGroupEvent(GroupEvent event)
	{
		// Each case first closes the dialog for the entity and only then removes its Route,
		// because removeGroupFor needs selectedGroup, which removeItem may set to null.
		switch (event.getType())
		{
			case ITEM_DELETED:
			{
				Element3 entity = event.getElement();
				if (entity != null)
				{
					removeGroupFor(entity);
					removeItem(entity);
				}
			}
			break;
			case MATRIX_MODIFIED:
			{
				Element3 entity = event.getElement();
				// Entities being edited are skipped, so changes made while editing, including
				// those during onSelectionChanged's transfer, do not move the Route.
				if (entity == null || entity.isEditing())
				{
					break;
				}

				Route collection = findGroup(entity);
				if (collection == null)
				{
					break;
				}

				Matrix4 current = entity.getMatrixIn(collection.getLayer());
				Matrix4 seed = entity.getTransformIn(entity.getLayer());
				// diff combines the entity's transform in its own layer with the inverse of its
				// matrix in the Route's layer. Its inverse is applied to the Route, and the
				// Route's layer is updated before saving.
				Matrix4 diff = CloudUtils.multiply(new Matrix4[] {
					seed, CloudUtils.invert(current)
				});

				if (diff != null)
				{
					Log.logger.debug(new StringBuilder(strings[39])
						.append(entity.getDisplayName())
						.append(strings[33])
						.append(diff)
						.toString()
					);

					Matrix4 translation = CloudUtils.invert(diff);
					collection.applyTransform(translation);
					collection.setLayer(entity.getLayerProperties());
					saveToFile();
				}
			}
			break;
		}
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public void onGroupEvent(ModelChangeEvent event)
	{
		ChangeType mode = event.getType();
		switch (mode)
		{
			case GROUP_REMOVED:
			case GROUPS_REMOVED:
			{
				switch (mode)
				{
					case GROUP_REMOVED:
					{
						Document3 document = event.getDocument();
						if (document == null)
						{
							break;
						}

						BaseState entity = document.getOwner();
						if (entity == null)
						{
							break;
						}

						removeGroupFor(entity);
						removeItem(entity);
					}
					break;
					case GROUPS_REMOVED:
					{
						List<?> entities = event.getItems();
						List<?> removed = event.getRemovedItems();
						// The set merges both lists, so an entity that appears in both is handled
						// only once. Every element must be an Action2 for the casts below.
						Set<Object> combined = new HashSet<>();
						if (!CollectionUtil.isEmpty(entities))
						{
							combined.addAll(entities);
						}

						if (!CollectionUtil.isEmpty(removed))
						{
							combined.addAll(removed);
						}

						for (Object item : combined)
						{
							removeGroupFor((Action2) item);
							removeItem((Action2) item);
						}
					}
					break;
				}
			}
			break;
			case MATRIX_MODIFIED:
			{
				Document3 document = event.getDocument();
				// A missing document, a missing owner, or an owner being edited all end the case.
				Action2 entity = document != null ? document.getOwner() : null;
				if (entity == null || entity.isEditing())
				{
					break;
				}

				Route collection = findGroup(entity);
				if (collection == null)
				{
					break;
				}

				switch (event.getType())
				{
					case MATRIX_MODIFIED:
					{
						switch (event.getPhase())
						{
							// Only the END phase with a matrix present moves the Route. It applies
							// the inverse of the event's matrix once, so intermediate phases of a
							// change are ignored.
							case END:
							{
								Matrix4d localMatrix = event.hasMatrix() ? event.getMatrix() : null;
								Matrix4 bridgeMatrix = localMatrix != null ? new Matrix4(localMatrix) : null;
								if (bridgeMatrix != null)
								{
									Matrix4 transform =
										CloudUtils.invert(bridgeMatrix);
									collection.applyTransform(transform);
									collection.setLayer(entity.getLayerProperties());
									saveToFile();
								}
							}
							break;
						}
					}
					break;
				}
			}
			break;
		}
	}
}
