package unnamed;

import annotations.Nullable2;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A {@link MenuItem} that represents a graphical separator in a menu.
 *
 */
public class SeparatorMenuItem extends LabelEntry {

    public SeparatorMenuItem() {
        this(null);
    }

    public SeparatorMenuItem(@Nullable2 Command2 action) {
        setShortcut(action);
    }

    @Override
    public JComponent createComponent() {
        return new JPopupMenu.Separator();
    }

    /** A separator shows no text, so the label is ignored. */
    public void setLabel(String label, Object... args) {}
}
