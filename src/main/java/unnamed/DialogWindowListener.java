package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Closing the window of an option dialog closes its option pane, so that the dialog sees the close as an answer.
 */
class DialogWindowListener extends WindowAdapter {
    final JDialog dialog;

    DialogWindowListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Only option pane content gets an answer; any other content is left as it is.
        if (dialog.getContentPane() instanceof JOptionPane pane) {
            // CLOSED_OPTION as the value reads as the dialog being closed without a choice.
            pane.setValue(JOptionPane.CLOSED_OPTION);
        }
    }
}
