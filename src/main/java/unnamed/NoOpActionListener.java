/*
 * Ignores every action event; it keeps a reference to its settings panel but never reads it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
    final ModuleSettingsPanel owner;

    NoOpActionListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }
}
