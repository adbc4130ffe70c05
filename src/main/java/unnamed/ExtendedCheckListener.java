/*
 * Adds the owner's extended panel to its options panel when the clicked button is selected, and
 * removes it when the button is not, then lays out and repaints the options panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Shows the extended panel of a {@link ModuleSettingsPanel} while its check box is selected.
 */
class ExtendedCheckListener implements ActionListener {
    final ModuleSettingsPanel owner;

    ExtendedCheckListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean show = ((AbstractButton) event.getSource()).isSelected();
        if (show) {
            owner.optionsPanel.add(owner.extendedPanel);
        } else {
            owner.optionsPanel.remove(owner.extendedPanel);
        }
        // Without revalidate, the added or removed panel would not be laid out.
        owner.optionsPanel.revalidate();
        owner.optionsPanel.repaint();
    }
}
