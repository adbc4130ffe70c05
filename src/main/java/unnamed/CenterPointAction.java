/*
 * A Swing action that takes the CENTER property of the current selection, stores it as the owner
 * panel's start point, centers the item's view on it, informs the optional callback and then
 * activates the tool.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jogamp.vecmath.Tuple3f;

import geometry.DispatchEvent;

class CenterPointAction extends AbstractAction {
    final PointToolPanel owner;

    CenterPointAction(PointToolPanel owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Requires a current selection whose CENTER property holds a Tuple3f, because the value is
        // cast without a check.
        Element3 item = SelectionManager.getCurrentSelectedItem();
        owner.startPoint = new DispatchEvent((Tuple3f) item.getProperty(AxisProperty.CENTER));
        item.getView().setCenter(owner.startPoint, false);

        // The callback receives the panel's listener first and then the new start point.
        if (owner.callback != null) {
            owner.callback.notifyPlacement(owner.listener);
            owner.callback.notifyPoint(owner.startPoint);
        }

        owner.activateTool();
    }
}
