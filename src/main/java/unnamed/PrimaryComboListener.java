/*
 * Refills the owner's variant selection each time its primary selection fires: the picked name is
 * looked up in the owner's item map, and the features of that item's resource become the variants,
 * listed by name and kept in the owner's name map. An unknown name, or an item without resource or
 * features, leaves both empty.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Fills the variant selection of a {@link ModuleSettingsPanel} with the features of the item picked in its primary selection.
 */
class PrimaryComboListener implements ActionListener {
    final ModuleSettingsPanel owner;

    PrimaryComboListener(ModuleSettingsPanel settingsPanel) {
        owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Without a variant selection there is nothing to refill.
        if (owner.variantCombo == null) {
            return;
        }
        GanttTask task = owner.itemsByName.get((String) owner.primaryCombo.getSelectedItem());
        ModelObject model = task != null ? task.getResource() : null;
        List<Feature2> variants = model != null ? model.getFeatures() : null;
        owner.variantCombo.removeAllItems();
        owner.variantsByName.clear();
        if (variants != null) {
            for (Feature2 variant : variants) {
                owner.variantCombo.addItem(variant.getName());
                // A repeated name is listed twice but maps to its last feature.
                owner.variantsByName.put(variant.getName(), variant);
            }
        }
    }
}
