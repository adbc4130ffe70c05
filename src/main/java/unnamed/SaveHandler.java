/*
 * Action listener that looks up the task named in the panel's primary combo. If one is found, it
 * attaches it to the store and adds the panel's task to its children, and in every case it hides
 * the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveHandler implements ActionListener {

    final ModuleSettingsPanel frame;

    SaveHandler(ModuleSettingsPanel frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String selected = (String) frame.primaryCombo.getSelectedItem();
        GanttTask selectedItem = frame.itemsByName.get(selected);
        if (selectedItem != null) {
            frame.store.attach(selectedItem);
            selectedItem.getChildren().add(frame.task);
        }
        frame.setVisible(false);
    }
}
