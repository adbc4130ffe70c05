package unnamed;

import javax.swing.JList;

/**
 * A dockable that offers a list to choose from; closing it takes the selected entry. Its flags pick what a paste takes.
 */
public interface Flags3 {
    /** paste flag: take all of the clipboard */
    int A = 1;
    /** paste flag: insert into the selection */
    int I = 1 << 8;

    /**
     * The list whose selected entry is taken when the dockable is closed.
     */
    JList<?> getList();

    void select(ListItem item);

    void hide2();
}
