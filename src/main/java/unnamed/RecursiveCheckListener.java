/*
 * Toggles a panel inside the owner's top panel from a button's selection: shown while the button
 * is cleared, removed while it is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the reset and clear buttons of a {@link ModuleSettingsPanel} while the recursive check is cleared.
 */
class RecursiveCheckListener implements ActionListener {
    final ModuleSettingsPanel owner;
    private final JPanel panel;

    RecursiveCheckListener(ModuleSettingsPanel settingsPanel, JPanel panel) {
        owner = settingsPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source must be an AbstractButton, or the cast fails.
        boolean show = !((AbstractButton) event.getSource()).isSelected();
        if (show) {
            owner.topPanel.add(panel);
        } else {
            owner.topPanel.remove(panel);
        }
        // Without revalidating and repainting, the added or removed panel would not show until the
        // next layout.
        owner.topPanel.revalidate();
        owner.topPanel.repaint();
    }
}
