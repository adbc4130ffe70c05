/*
 * Listener added to the secondary combo by the table mouse handler; its action method does
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandlerOuter implements ActionListener {

    final MouseHandler2 outer;

    ActionHandlerOuter(MouseHandler2 outer) {
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
