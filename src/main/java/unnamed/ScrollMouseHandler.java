package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Confirms the choice of a {@link PathPickerDialog} when a row of its table is double-clicked. */
class ScrollMouseHandler extends MouseAdapter {

    private final PathPickerDialog dialog;

    ScrollMouseHandler(PathPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a double click with the left button confirms. Single clicks and other buttons leave
        // the choice to the table.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
            dialog.confirm();
        }
    }
}
