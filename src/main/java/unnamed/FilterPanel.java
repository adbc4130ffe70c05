package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel that shows the settings table; while {@link #ready} is set, its model prints every edit and the whole table.
 */
class FilterPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * The flag starts false, so nothing is printed until a caller sets it.
	 */
	boolean ready;

	FilterPanel() {
		super(new BorderLayout());
		// The model is given the panel so that it can read ready.
		JTable table = new JTable(new SettingsTableModel(this));
		table.setFillsViewportHeight(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
