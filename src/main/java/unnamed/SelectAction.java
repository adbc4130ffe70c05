/*
 * A Swing action that reads the owner tool's selected marker, refreshes the tool, and passes the
 * marker to the selection manager, or null when the tool does not accept it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAction extends AbstractAction {
    final BaseTool owner;

    SelectAction(BaseTool owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Marker3 obj = owner.getSelectedMarker();
        // The marker is read before the refresh, and only the acceptance test runs after it.
        owner.refresh();
        if (!owner.accepts((Object) obj)) obj = null;
        SelectionManager.getInstance().executeCommand(obj);
    }
}
