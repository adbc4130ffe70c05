/*
 * Hands one fixed Action2 item, chosen at construction, to a stored consumer on every action
 * event; the event's own contents are not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerActionListener implements ActionListener {
    final TableOwner owner;
    private final Consumer action;
    private final Action2 item;

    ItemConsumerActionListener(TableOwner tableOwner, Consumer consumer, Action2 action2) {
        owner = tableOwner;
        action = consumer;
        item = action2;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        action.accept(item);
    }
}
