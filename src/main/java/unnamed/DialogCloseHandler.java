/*
 * Action listener for the linked-task window that the mouse handler opens; firing it hides that
 * window and touches nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class DialogCloseHandler implements ActionListener {

    final MouseHandler2 outer;

    private final JFrame dialog;

    DialogCloseHandler(MouseHandler2 outer, JFrame dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.setVisible(false);
    }
}
