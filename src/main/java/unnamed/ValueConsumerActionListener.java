/*
 * Hands one fixed Action2 item, chosen at construction, to a stored consumer on every action
 * event; the settings panel kept in owner is not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ValueConsumerActionListener implements ActionListener {
    final ModuleSettingsPanel owner;
    private final Consumer action;
    private final Action2 item;

    ValueConsumerActionListener(ModuleSettingsPanel settingsPanel, Consumer consumer, Action2 action2) {
        owner = settingsPanel;
        action = consumer;
        item = action2;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        action.accept(item);
    }
}
