/*
 * Keeps six controls of a settings panel in step with a check box: each time the box fires an
 * action, every control is shown and enabled if the box is selected, and hidden and disabled if it
 * is not.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
    final ModuleSettingsPanel owner;

    CheckBoxVisibilityListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast requires this listener to be registered on a JCheckBox; any other event source
        // throws ClassCastException here.
        JCheckBox cb = (JCheckBox) event.getSource();
        boolean flag = cb.isSelected();
        owner.statusLabel.setVisible(flag);
        owner.statusLabel.setEnabled(flag);
        owner.moduleCombo.setVisible(flag);
        owner.moduleCombo.setEnabled(flag);
        owner.editButton.setVisible(flag);
        owner.editButton.setEnabled(flag);
        owner.hintLabel.setVisible(flag);
        owner.hintLabel.setEnabled(flag);
        owner.variantCombo.setVisible(flag);
        owner.variantCombo.setEnabled(flag);
        owner.deleteButton.setVisible(flag);
        owner.deleteButton.setEnabled(flag);
    }
}
