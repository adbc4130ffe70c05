/*
 * Highlights a FocusTextField while it has focus, registering the field with Application2 and
 * turning on the shared consumeKeys flag until focus is lost for good.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class TextFieldFocusHandler implements FocusListener {
    final FocusTextField owner;
    private final JTextField field;

    TextFieldFocusHandler(FocusTextField owner, JTextField field) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        FocusTextField.consumeKeys = true;
        Application2.getInstance().register((FocusableInput) field);
        owner.selectAll();
        // focusColor is static, so one saved background is shared by every field using this
        // handler.
        FocusTextField.focusColor = owner.getBackground();
        owner.setBackground(Theme.focusedBackground);
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        // Temporary losses, such as switching windows, leave the field registered and highlighted.
        if (!focusEvent.isTemporary()) {
            Application2.getInstance().unregister((FocusableInput) field);
            FocusTextField.consumeKeys = false;
            owner.setBackground(FocusTextField.focusColor);
            // FieldRefresher is queued to run later on the event dispatch thread.
            SwingUtilities.invokeLater(new FieldRefresher(field));
        }
    }
}
