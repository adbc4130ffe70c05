/*
 * A Swing action that only carries its display label; triggering it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction4 extends AbstractAction {
    private static final long serialVersionUID = 1L;

    NoOpAction4(String text) {
        super(text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {}
}
