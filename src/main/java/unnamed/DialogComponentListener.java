package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

/**
 * Gives the first focus to the dialog's default component each time the dialog is shown.
 */
class DialogComponentListener extends ComponentAdapter {
    final JDialog dialog;

    DialogComponentListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // The default component is asked for on every show. It is null when the dialog has nothing
        // to focus.
        Component first = dialog.getFocusTraversalPolicy().getDefaultComponent(dialog);
        if (first != null) {
            // Only focuses within the dialog; the window is not brought to the front.
            first.requestFocusInWindow();
        }
    }
}
