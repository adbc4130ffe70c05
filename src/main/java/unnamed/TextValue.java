package unnamed;

import javax.swing.text.JTextComponent;

/**
 * The text of the text component of an editor, as the value that the editor holds.
 */
class TextValue implements Holder
{
    private final JTextComponent field;

    /**
     * @param editor the editor that shows the field
     */
    TextValue(Editor<String> editor, JTextComponent field)
    {
        // The editor is not kept; only the field is read and written.
        this.field = field;
    }

    @Override
    public void accept(String value)
    {
        // Null is shown as an empty field, so get then returns an empty string rather than null.
        field.setText(value == null ? "" : value);
    }

    @Override
    public String get()
    {
        return field.getText();
    }
}
