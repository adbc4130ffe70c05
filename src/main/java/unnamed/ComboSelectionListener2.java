/*
 * Looks up the task named by the panel's primary combo selection and passes that task's resource
 * to a stored consumer, but only when the resource is an Action2.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ComboSelectionListener2 implements ActionListener {
    final ModuleSettingsPanel owner;
    private final Consumer action;

    ComboSelectionListener2(ModuleSettingsPanel settingsPanel, Consumer consumer) {
        owner = settingsPanel;
        action = consumer;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String selected = (String) owner.primaryCombo.getSelectedItem();
        GanttTask task = owner.itemsByName.get(selected);
        // A name missing from itemsByName gives a null task and so a null resource, which fails
        // the instanceof test below and ends the handler without calling the consumer.
        ModelObject resource = (task != null) ? task.getResource() : null;
        if (!(resource instanceof Action2))
            return;
        Action2 node = (Action2) resource;
        action.accept(node);
    }
}
