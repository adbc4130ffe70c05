package unnamed;

import javax.swing.JTextField;

/**
 * Repaints a text field after it lost the focus.
 */
class FieldRefresher implements Runnable {
    final JTextField field;

    FieldRefresher(JTextField field) {
        this.field = field;
    }

    @Override
    public void run() {
        // The selection is dropped before the repaint, so no old highlight is drawn again.
        field.select(0, 0);
        field.repaint();
    }
}
