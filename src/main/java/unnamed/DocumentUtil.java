package unnamed;

import java.util.function.Consumer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Helps with the documents of text components.
 */
final class DocumentUtil
{
    private DocumentUtil()
    {
    }

    /**
     * Tells {@code listener} of each change of the text of {@code field}.
     *
     * @param attributes whether changes of the attributes of the text count too
     */
    static void bindDocumentListener(JTextComponent field, Consumer<ChangeEvent> listener, boolean attributes)
    {
        // Bound to the document the field holds now; a document set on the field later gets no
        // listener. No handle is returned, so it is never removed here.
        field.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                // One event per edit. Replacing the text may give two, a removal and then an
                // insertion.
                listener.accept(new ChangeEvent(field));
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                listener.accept(new ChangeEvent(field));
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                // Attribute-only changes count only when asked; the text is unchanged by them.
                if (attributes)
                    listener.accept(new ChangeEvent(field));
            }
        });
    }
}
