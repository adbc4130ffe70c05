/*
 * Makes the panel's extended dialog visible on every action event; if the dialog is already
 * showing, it stays shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener {
    final ModuleSettingsPanel owner;

    ShowWindowListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.extendedDialog.setVisible(true);
    }
}
