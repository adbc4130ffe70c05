/*
 * A Swing action that forwards every trigger to its ActionRunner's run method and ignores the
 * event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteRunnerAction extends AbstractAction {
    final ActionRunner owner;

    ExecuteRunnerAction(ActionRunner owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.run();
    }
}
