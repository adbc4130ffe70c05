/*
 * A Swing action that forwards every trigger to its ToggleRunner's execute method and ignores the
 * event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteToggleAction extends AbstractAction {
    final ToggleRunner owner;

    ExecuteToggleAction(ToggleRunner owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.execute();
    }
}
