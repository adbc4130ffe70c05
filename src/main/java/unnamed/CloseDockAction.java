/*
 * Close button shared across dockables that also acts as an ActionGuard, offering its own action
 * source at the right of all actions for every dockable its react method accepts. On action it
 * picks a behaviour by dockable type: a document panel is closed through two dispatched events, a
 * Flags3 dialog applies its list selection and hides, and any other AbstractDockable is hidden.
 * Label and icon names come from a four-entry string table filled by the static initializer.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

public class CloseDockAction extends SimpleButtonAction implements ActionGuard {

    private DockActionSource source;

    private static final String[] messages;

    // Decodes the class's string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        int seed = 73;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 54;
                        break;
                    case 4:
                        key = 5;
                        break;
                    case 5:
                        key = 29;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001c';
            offset = -1;
            seed = 60;
            secondPart = true;
        }
        messages = decoded;
    }

    @Override
    public void action(Dockable dockable) {
        super.action(dockable);
        // Type checks run in this order and only the first match acts; dockables of none of these
        // types get only the superclass behaviour.
        if (dockable instanceof DocumentPanel panel) {
            closePovWindow(panel);
        } else {
            if (dockable instanceof Flags3 dlg) {
                applySelection(dlg);
            } else {
                if (dockable instanceof AbstractDockable dockable3) {
                    dockable3.hide2();
                }
            }
        }
    }

    private void applySelection(Flags3 dialog) {
        // The list's selected value must be a ListItem or null, otherwise the cast throws
        // ClassCastException.
        dialog.select((ListItem) dialog.getList().getSelectedValue());
        dialog.hide2();
    }

    /**
     * Guards every dockable except tree views, unclosable and permanent dockables, which therefore
     * get no close button from this guard.
     */
    public boolean react(Dockable dockable) {
        return !(dockable instanceof TreeViewPanel)
                && !(dockable instanceof UnclosableDockable)
                && !(dockable instanceof PermanentDockable);
    }

    private void closePovWindow(DocumentPanel panel) {
        Attributes2 attrs = new Attributes2();
        // Table entry 1 is the attribute key under which the panel's model is passed to both
        // events.
        String code = messages[1];

        attrs.put(code, panel.getModel());

        // The first dispatch acts as a veto: the close event is sent only when it returns Boolean
        // true.
        if ((Boolean) Application2.getInstance().getDispatcher().dispatch(Event.BEFORE_CLOSE_POV_WINDOW, attrs)) {
            Application2.getInstance().getDispatcher().dispatch(Event.CLOSE_POV_WINDOW, attrs);
        }
    }

    public DockActionSource getSource(Dockable dockable) {
        // Returns the same single-action source for every dockable, built once in the constructor.
        return this.source;
    }

    public CloseDockAction() {
        // The label is formatted with no arguments, and the icon is loaded at 18 pixels, the same
        // as the dockables' small icon size.
        super.setText(Messages.format(messages[2], new Object[0]));
        super.setIcon(IconLoader.loadIconFromNames(
                messages[0], messages[3], 18));
        // Holds only this action, hinted as guard-provided and placed to the right of all other
        // actions.
        this.source = new DefaultDockActionSource(
                new LocationHint(LocationHint.ACTION_GUARD,
                        LocationHint.RIGHT_OF_ALL),
                new DockAction[]{this});
    }

}
