package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small dialog that shows a message and an indeterminate progress bar while work goes on.
 */
public class BusyDialog extends JDialog {

	private final JLabel label;

	public BusyDialog(Window owner, String message, boolean modal) {
		// A modal dialog blocks the application's windows, and open() returns only once it is
		// closed. A modeless one returns at once.
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Packed before placing, so the size is known when it is centred on the owner.
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the dialog; a modal one returns when it is closed. */
	public void open() {
		setVisible(true);
	}

	public void refresh() {
		// Repacks so the dialog fits its content again after a change.
		pack();
		repaint();
	}

	void onSelectionChanged() {
		refresh();
	}
}
