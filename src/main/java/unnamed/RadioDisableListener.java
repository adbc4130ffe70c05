/*
 * When a radio button fires, disables the panel's second type combo and apply button if the button
 * is selected, and enables them if it is not.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioDisableListener implements ActionListener {
    final ModuleSettingsPanel owner;

    RadioDisableListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast requires a JRadioButton source. Either target control may be null; a null
        // control is skipped.
        JRadioButton rb = (JRadioButton) event.getSource();
        boolean flag = rb.isSelected();
        if (owner.typeCombo2 != null) {
            owner.typeCombo2.setEnabled(!flag);
        }
        if (owner.applyButton != null) {
            owner.applyButton.setEnabled(!flag);
        }
    }
}
