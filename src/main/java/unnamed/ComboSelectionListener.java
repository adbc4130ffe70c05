/*
 * Relays a choice in the owning StatusFilterPanel's item combo to the shared SelectionManager;
 * events from any other combo are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionListener implements ActionListener {
    final StatusFilterPanel owner;

    ComboSelectionListener(StatusFilterPanel statusFilterPanel) {
        this.owner = statusFilterPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (((JComboBox) e.getSource()) != owner.itemCombo) {
            return;
        }

        SelectableItem selectedModel = (SelectableItem) owner.itemCombo.getSelectedItem();

        // If no SelectionManager instance exists yet, the selection is dropped rather than queued.
        if (SelectionManager.getInstance() == null) {
            return;
        }

        SelectionManager.getInstance().selectModel(selectedModel);
    }
}
