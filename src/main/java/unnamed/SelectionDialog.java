package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;

/** A dialog that shows a {@link MenuModel} as a tree table whose nodes are selected with check boxes. */
public class SelectionDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JXTreeTable table;

	public SelectionDialog(Frame owner, MenuModel model, String title) {
		// Not modal, so the owner stays usable while the dialog is open.
		super(owner, title, false);
		table = new JXTreeTable(model);
		table.setRootVisible(false);
		table.expandAll();
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setSize(400, 500);
		setLocationRelativeTo(owner);
	}

	public JXTreeTable getTable() {
		return table;
	}

	/** Runs the action of a selection away from the event thread, with a wait cursor, and repaints the table after. */
	public void execute(Runnable action) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Each call starts its own thread, so actions from repeated calls can run at once. The
		// action must not touch Swing components directly.
		new Thread(() -> {
			try {
				action.run();
			} finally {
				// Restoring the cursor and repainting are queued on the event thread, and happen
				// even if the action throws.
				SwingUtilities.invokeLater(() -> {
					setCursor(Cursor.getDefaultCursor());
					table.repaint();
				});
			}
		}).start();
	}
}
