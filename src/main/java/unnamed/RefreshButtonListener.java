package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the table of a {@link ModuleSettingsPanel} anew from its item.
 */
class RefreshButtonListener implements ActionListener {
    final ModuleSettingsPanel owner;

    RefreshButtonListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The rows are emptied first, so the table holds only what fillRows adds.
        owner.tableModel.setRowCount(0);
        owner.fillRows();
    }
}
