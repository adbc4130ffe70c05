/*
 * Each firing of this Swing action calls run on ClashChecks.CLASHES on the thread that dispatched
 * the event, ignoring the event's details.
 */
package unnamed;

import bench.ClashChecks;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that runs the clash checks.
 */
class RunClashesAction extends AbstractAction {

    private static final long serialVersionUID = 4985700926601940098L;
    final Application3 owner;

    RunClashesAction(Application3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClashChecks.CLASHES.run();
    }
}
