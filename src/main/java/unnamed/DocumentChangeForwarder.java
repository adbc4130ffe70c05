package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Passes each edit of a text component's document on to a {@link ChangeListener}: only when the text really changed,
 * unless it is told to pass on every event.
 */
class DocumentChangeForwarder implements DocumentListener {

    private final ChangeListener listener;
    private final JTextComponent component;
    private final boolean fireAlways;
    /**
     * Text last passed on; it starts as the text at construction, so the first edit is compared
     * against that.
     */
    private String lastText;

    DocumentChangeForwarder(ChangeListener listener, JTextComponent component, boolean fireAlways) {
        this.listener = listener;
        this.component = component;
        this.fireAlways = fireAlways;
        this.lastText = component.getText();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removals go through the same comparison as attribute changes.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        String text = component.getText();
        // Without fireAlways, an event that leaves the text as it was is dropped, e.g. a style
        // change. The last text is kept in either mode.
        if (fireAlways || !text.equals(lastText)) {
            lastText = text;
            // The source of the event is the text component, not the document.
            listener.stateChanged(new ChangeEvent(component));
        }
    }
}
