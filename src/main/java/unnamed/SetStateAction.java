/*
 * Each firing of this Swing action marks the shared AppState instance active; firing it again just
 * sets the same flag again.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetStateAction extends AbstractAction {

    private static final long serialVersionUID = -5290487863856268655L;
    final Application3 owner;

    SetStateAction(Application3 owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppState appState = AppState.getInstance();
        appState.setActive(true);
    }
}
