/*
 * A popup menu tied to a NotificationButton that clears the button's popupMenu field when it is
 * hidden, so the button no longer points at a closed menu. Exceptions thrown while showing or
 * hiding are logged, not passed on.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnedPopupMenu extends JPopupMenu {
    final NotificationButton owner;

    OwnedPopupMenu(NotificationButton notificationButton) {
        this.owner = notificationButton;
    }

    @Override
    public void setVisible(boolean visible) {
        // Exceptions from the superclass are caught and logged with their stack trace, so the
        // owner's field below is cleared even if hiding fails.
        try {
            super.setVisible(visible);
        }
        catch (Exception exception) {
            Log.logger.error(errorMessage);
            Log.logger.error(Log.stackTrace(exception));
        }
        // The identity check leaves the field alone if the owner has since moved on to a different
        // popup menu.
        if (!visible && this.owner.popupMenu == this) {
            this.owner.popupMenu = null;
        }
    }

    // decodes the error message
    static {
        char[] bytes = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 24;
                    break;
            }
            // The XOR key is 44 combined with one of seven values picked by index modulo 7.
            bytes[index] = (char) (bytes[index] ^ (44 ^ mask));
            ++index;
        } while (index < bytes.length);
        errorMessage = new String(bytes).intern();
    }

    private static final String errorMessage;
}
