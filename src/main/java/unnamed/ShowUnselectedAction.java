/*
 * Puts the owner panel into its unselected state: toggle button deselected, left divider button
 * shown and right divider button hidden, mirroring ShowSelectedAction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ShowUnselectedAction extends BaseAction {
    final ViewControlPanel owner;

    ShowUnselectedAction(ViewControlPanel owner, Object toolbar, String icon, Component menu) {
        super(toolbar, icon, menu);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.toggleButton.setSelected(false);
        owner.dividerLeftButton.setVisible(true);
        owner.dividerRightButton.setVisible(false);
    }
}
