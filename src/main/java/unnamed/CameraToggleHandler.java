package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the camera panel of a {@link SequenceEditor} in the given parent while the check box is selected.
 */
class CameraToggleHandler implements ActionListener {
    final SequenceEditor owner;
    private final JPanel panel;

    CameraToggleHandler(SequenceEditor editor, JPanel panel) {
        owner = editor;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source must be an AbstractButton, or the cast throws.
        boolean show = ((AbstractButton) event.getSource()).isSelected();
        if (show) {
            panel.add(owner.cameraPanel);
        } else {
            panel.remove(owner.cameraPanel);
        }
        // Adding or removing a child neither lays out nor redraws the parent; revalidate, then
        // repaint, shows the change.
        panel.revalidate();
        panel.repaint();
    }
}
