package unnamed;

import java.awt.Color;

import javax.swing.JTextField;

/**
 * Text field that selects its text and is highlighted while it holds the focus; while one does, keys are consumed by it.
 */
public class FocusTextField extends JTextField implements FocusableInput {
    private static final long serialVersionUID = 1L;

    /** whether a focused field takes the keys, rather than the application's shortcuts */
    static boolean consumeKeys;
    /** background of the field before it was highlighted */
    static Color focusColor;

    public FocusTextField() {
        // The field passes itself both as the text field and as the FocusableInput; consumeKeys
        // and focusColor are static, so all fields share them.
        addFocusListener(new TextFieldFocusHandler(this, this));
    }
}
