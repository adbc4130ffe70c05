package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the primary selection of a {@link ModuleSettingsPanel} back to its first item.
 */
class ResetButtonListener implements ActionListener {
    final ModuleSettingsPanel owner;

    ResetButtonListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Guarded because setSelectedIndex(0) on an empty combo box throws
        // IllegalArgumentException.
        if (owner.primaryCombo.getItemCount() > 0) {
            owner.primaryCombo.setSelectedIndex(0);
        }
    }
}
