package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Shows the content panel of a {@link ShotPanel} while its enable check box is selected.
 */
class EnableToggleListener implements ActionListener {
    final ShotPanel owner;

    EnableToggleListener(ShotPanel shotPanel) {
        owner = shotPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source must be an AbstractButton, or this cast throws.
        boolean show = ((AbstractButton) event.getSource()).isSelected();
        if (show) {
            owner.add(owner.contentPanel);
        } else {
            owner.remove(owner.contentPanel);
        }
        // The layout is redone after the panel comes or goes, and the repaint clears the area it
        // left.
        owner.revalidate();
        owner.repaint();
    }
}
