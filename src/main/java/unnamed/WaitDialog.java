package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * A small dialog with a running progress bar that shows while a background task works; the task closes it. Once
 * closed it no longer shows, so a task that ends before the dialog is shown does not leave it open.
 */
class WaitDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private boolean closed;

	WaitDialog(Frame owner, boolean modal) {
		super(owner, Messages2.get("Please wait..."), modal);
		// The window's close button does nothing; only close(), called by the task, ends the
		// dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JLabel label = new JLabel(Messages2.get("Please wait..."));
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void setVisible(boolean visible) {
		// The flag is read under the lock because close() may run on another thread; once closed,
		// showing is refused.
		synchronized (this) {
			if (visible && closed) {
				return;
			}
		}
		super.setVisible(visible);
	}

	/** Hides the dialog for good. */
	void close() {
		synchronized (this) {
			// The flag is set before dispose, so a setVisible(true) that comes later no longer
			// shows the dialog.
			closed = true;
		}
		dispose();
	}
}
