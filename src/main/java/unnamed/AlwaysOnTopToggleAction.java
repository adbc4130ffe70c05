/*
 * A Swing action that reads the selection state of the radio button that fired it, stores it in
 * MainWindow's static alwaysOnTop flag and applies that flag to the owner's frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JRadioButton;

class AlwaysOnTopToggleAction extends AbstractAction {
    private static final long serialVersionUID = -6886011373235917976L;
    final MainWindow owner;

    AlwaysOnTopToggleAction(MainWindow owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Events from any other source are ignored, so neither the shared flag nor the frame
        // changes.
        if (!(source instanceof JRadioButton rb)) return;
        MainWindow.alwaysOnTop = rb.isSelected();
        owner.frame.setAlwaysOnTop(MainWindow.alwaysOnTop);
    }
}
