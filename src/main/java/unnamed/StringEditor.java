/*
 * Edits string-like property values, choosing a Swing widget by control type. For the three text
 * types it reuses the TextItem's text component (or a fallback field) and wraps the multiline and
 * log types in a scroll pane. For the three path types it uses a FileChooserField. createComponent
 * assigns valueHolder, and setValue and getValue both go through that holder, so a component must
 * be built first. Document edits trigger refresh, and toTypedValue turns the stored string into a
 * URI or Path source where the type calls for one.
 */
package unnamed;

import java.awt.event.FocusListener;
import java.net.URI;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

public class StringEditor extends Editor<String> {
    /**
     * Assigned only in createComponent: a TextValue over the text field, or the FileChooserField
     * itself for path types; the default branch leaves it unset.
     */
    Holder valueHolder;
    boolean editable;
    /**
     * One handler instance is shared by the text field and the file chooser.
     */
    private FocusListener focusHandler = new FocusHandler3(this);
    KeyFilter changeListener = new ChangeHandler2(this);

    public StringEditor(TextItem item) {
        super(item);
    }

    @Override
    protected void onEvent(TypedValue y) {
        // After the base handling, the current value is read with get and pushed back through
        // accept.
        super.onEvent(y);
        accept(get());
    }

    @Override
    public void setValue(String value) {
        valueHolder.accept(value);
    }

    @Override
    Object toTypedValue(String s) {
        // The three text types keep the string as is. HYPERPATH is wrapped as a URI ChangeSource.
        // PATH and FOLDER_PATH return the resolved Path ChangeSource. Any other type logs a
        // warning and falls back to the plain string.
        switch (getType())
        {
            case STRING:
            case STRING_MULTILINE:
            case STRING_LOG:
                return s;

            case HYPERPATH:
                return new ChangeSource(s, URI.class, true);

            case PATH:
            case FOLDER_PATH:
                return new ChangeSource(s, Path.class).resolve();

            default:
                Log.logger.warn(strings[2]+getType());
                return s;
        }
    }

    @Override
    protected String getStringValue()
    {
        Object value = getRawValue();
        // A String comes back unchanged and any other non-null value through toString; for
        // example, a Path raw value yields its path text. Null stays null.
        if (value instanceof String)
        {
            return (String) value;
        }
        else if (value != null)
        {
            return value.toString();
        }
        else
        {
            return null;
        }
    }

    @Override
    protected JComponent createComponent() {
        JComponent result = null;
        Property content = getContext();
        switch (getType())
        {
            case STRING:
            case STRING_MULTILINE:
            case STRING_LOG:
                Binding binding = null;
                JTextComponent field;
                // Only a TextItem context supplies a text component through its binding; any other
                // context is logged as an error and gets a new JTextField with fixed text.
                if (content instanceof TextItem)
                {
                    field = ((TextItem) content).binding.getTextComponent();
                }
                else
                {
                    Log.logger.error(content.getName()+strings[1]);
                    field = new JTextField(strings[0]);
                }

                if (getAccessState() == AccessState.ENABLED)
                {
                    field.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                }
                else
                {
                    // When not enabled, only STRING gets a line border in the disabled text color,
                    // and the other text types keep the etched border. All of them become
                    // non-editable yet stay enabled, so only editing is blocked.
                    if (getType() != ControlType.STRING)
                    {
                        field.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                    }
                    else
                    {
                        field.setBorder(BorderFactory.createLineBorder(field.getDisabledTextColor()));
                    }
                    field.setEditable(false);
                    field.setEnabled(true);
                }
                field.addFocusListener(this.focusHandler);
                registerComponent(field);
                // Every document change runs onChange, which refreshes the editor.
                DocumentUtil.bindDocumentListener(field, this::onChange, true);
                this.valueHolder = new TextValue(this, field);
                // The binding is looked up again here because it was only declared, not assigned,
                // in the earlier branch.
                if (content instanceof TextItem)
                {
                    binding = ((TextItem) content).binding;
                }
                if (binding != null)
                {
                    binding.bindTo(field);
                }
                // Re-applies the lock after binding, so a field still editable here is made
                // read-only unless access is ENABLED.
                if (field.isEditable())
                {
                    if (getAccessState() != AccessState.ENABLED)
                    {
                        field.setEditable(false);
                    }
                }
                field.setToolTipText(getToolTip());
                if (getType() == ControlType.STRING_MULTILINE || getType() == ControlType.STRING_LOG)
                {
                    // The scroll pane's own border is removed so that the field's border is the
                    // only one shown.
                    JScrollPane scroller = new JScrollPane(field);
                    scroller.setBorder(null);
                    result = scroller;
                }
                else
                {
                    result = field;
                }
                break;
            case HYPERPATH:
            case PATH:
            case FOLDER_PATH:
                ChangeSource pathValue = PathUtils.toPath(getRawValue());
                boolean folder = (getType() == ControlType.FOLDER_PATH);
                FileChooserField uriChooser = new FileChooserField(pathValue, getToolTip(), folder);
                // READ_ONLY only blocks typing in the chooser; any other state besides ENABLED
                // disables it entirely.
                if (getAccessState() == AccessState.READ_ONLY)
                {
                    uriChooser.setEditable(false);
                }
                else if (getAccessState() != AccessState.ENABLED)
                {
                    uriChooser.setEnabled(false);
                }
                // Chooser changes go to setValue, which writes back into valueHolder, here the
                // chooser itself.
                uriChooser.addChangeListener(this::setValue);
                uriChooser.addFocusListener(this.focusHandler);
                // The chooser's inner text field is registered, not the chooser wrapper.
                registerComponent(uriChooser.textField);
                this.valueHolder = uriChooser;
                // The initial raw value is set only after the listeners and the holder are in
                // place.
                uriChooser.setValue(getRawValue());
                result = uriChooser;
                break;
            default:
                // An unsupported type yields a label naming the type instead of an editor.
                result = new JLabel(strings[3]+getType());
                break;
        }
        return result;
    }

    private void onChange(ChangeEvent e) {
        refresh();
    }

    @Override
    public String getValue() {
        // Reads through whichever holder createComponent installed.
        String value = valueHolder.get();
        return value;
    }
    private static final String[] strings;

    // Decodes the string table from two encoded parts.
    static
    {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = (char) 7;
        int pos = -1;
        int keyBase = 111;
        boolean secondPart = false;

        while (true)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (keyBase ^ mask));
                k++;
            }
            while (k < chars.length);

            String decodedChunk = new String(chars).intern();
            decoded[index++] = decodedChunk;
            pos += chunkSize;
            if (pos < encodedLength)
            {
                chunkSize = encoded.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            // The second part restarts at position -1 with its own first chunk length and key
            // base.
            chunkSize = '1';
            pos = -1;
            keyBase = 30;
        }
        strings = decoded;
    }
}
