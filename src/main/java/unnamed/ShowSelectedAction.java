/*
 * Puts the owner panel into its selected state: toggle button selected, left divider button hidden
 * and right divider button shown, the reverse of ShowUnselectedAction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ShowSelectedAction extends BaseAction {
    final ViewControlPanel owner;

    ShowSelectedAction(ViewControlPanel owner, Object toolbar, String icon, Component menu) {
        super(toolbar, icon, menu);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.toggleButton.setSelected(true);
        owner.dividerLeftButton.setVisible(false);
        owner.dividerRightButton.setVisible(true);
    }
}
