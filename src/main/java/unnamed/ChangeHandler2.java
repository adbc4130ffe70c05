package unnamed;

import java.awt.event.KeyEvent;

/**
 * Takes the text of a string editor when Enter is pressed.
 */
class ChangeHandler2 implements KeyFilter
{
    private final StringEditor editor;

    ChangeHandler2(StringEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public boolean acceptsKey(KeyEvent event)
    {
        // Any other key is reported as not accepted.
        if (event.getKeyCode() != KeyEvent.VK_ENTER)
            return false;
        // Enter hands the current text back to the editor; true reports the key as accepted.
        editor.accept(editor.get());
        return true;
    }
}
