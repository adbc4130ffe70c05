package unnamed;

import javax.swing.JPanel;

/**
 * The panel of the extended controls of a {@link ModuleSettingsPanel}.
 */
class ExtendedPanel extends JPanel {
    final ModuleSettingsPanel owner;

    ExtendedPanel(ModuleSettingsPanel owner) {
        // Only keeps the settings panel that shows this one.
        this.owner = owner;
    }
}
