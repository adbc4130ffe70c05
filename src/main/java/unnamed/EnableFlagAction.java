/*
 * A Swing action that sets the owning ProgressPanel's cancelled flag to true; nothing here clears
 * it, so later clicks change nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableFlagAction extends AbstractAction {
    final ProgressPanel owner;

    EnableFlagAction(ProgressPanel owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.cancelled = true;
    }
}
