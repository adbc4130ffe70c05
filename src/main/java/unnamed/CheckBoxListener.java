/*
 * Adds the given panel to the owner's options panel when the clicked button is cleared, and
 * removes it when the button is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the row of date buttons of an {@link EntryFrame} while its flag is cleared.
 */
class CheckBoxListener implements ActionListener {
    final EntryFrame owner;
    private final JPanel panel;

    CheckBoxListener(EntryFrame frame, JPanel panel) {
        owner = frame;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source must be an AbstractButton, or this cast throws.
        boolean show = !((AbstractButton) event.getSource()).isSelected();
        if (show) {
            owner.optionsPanel.add(panel);
        } else {
            owner.optionsPanel.remove(panel);
        }
        // Adding or removing a child does not redo the layout by itself, so revalidate and repaint
        // are needed to make the panel appear or vanish.
        owner.optionsPanel.revalidate();
        owner.optionsPanel.repaint();
    }
}
