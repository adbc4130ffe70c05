/*
 * Adapts an existing JMenuItem to LabelEntry; createComponent returns that same instance on every
 * call.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

class MenuItemWrapper extends LabelEntry {

    private final JMenuItem item;

    MenuItemWrapper(JMenuItem item) {
        this.item = item;
    }

    @Override
    public JComponent createComponent() {
        return item;
    }
}
