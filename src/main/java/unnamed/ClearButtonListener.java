/*
 * On each action event, empties nameField2 of the owning settings panel; that field must be set by
 * then.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the name field of a {@link ModuleSettingsPanel}.
 */
class ClearButtonListener implements ActionListener {
    final ModuleSettingsPanel owner;

    ClearButtonListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.nameField2.setText("");
    }
}
