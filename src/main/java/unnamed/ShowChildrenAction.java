package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the children of the selection in the viewer of a {@link MainWindow3}, as its toggle says. */
class ShowChildrenAction extends AbstractAction {

    final MainWindow3 owner;

    ShowChildrenAction(MainWindow3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A toggle button gives the new state itself; any other source flips the current state.
        boolean on = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected()
                : !owner.isChildrenVisible();
        owner.setChildrenVisible(on);
        // Redraws so that the children appear or vanish at once.
        owner.refreshSelection(true);
    }
}
