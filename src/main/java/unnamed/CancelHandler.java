/*
 * Action listener that hides the settings panel it was built with, without disposing it or
 * changing its contents.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelHandler implements ActionListener {

    final ModuleSettingsPanel frame;

    CancelHandler(ModuleSettingsPanel frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        frame.setVisible(false);
    }
}
