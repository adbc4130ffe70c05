/*
 * Serves as the abstract base for editors that show a table. createComponent builds the panel
 * once, lazily: initPanel asks the subclass for its JTable, wraps it in a scroll pane and lays it
 * out with MigLayout using strings from the decoded table. The context is always treated as a
 * TypedContext. getValue is not supported here, and onEvent re-accepts the current value after the
 * base handling.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public abstract class TableEditor extends Editor<TypedValue2>
{
    protected JPanel panel;
    protected JTable table;
    protected JScrollPane scrollPane;

    /**
     * The context must be a TypedContext, since getContext casts it without checking.
     */
    protected TableEditor(TypedContext context)
    {
        super(context);
    }

    @Override
    protected TypedContext getContext() {
        return (TypedContext) context;
    }

    @Override
    protected JComponent createComponent() {
        // The panel is built only on the first call; later calls return that same panel and do not
        // call createTable again.
        if (panel == null)
        {
            panel = initPanel();
        }
        return panel;
    }

    protected JPanel initPanel()
    {
        // initPanel sets the panel field itself as well as returning it, so a direct call replaces
        // any earlier panel.
        panel = new JPanel();
        // The table is created before the layout is set and is added only through the scroll pane,
        // so the subclass must return a ready table here.
        table = createTable();
        panel.setLayout(new MigLayout(strings[1],strings[3],strings[2]));
        scrollPane = new JScrollPane(table);
        panel.add(scrollPane,strings[0]);
        // Revalidation makes the new layout take effect once the scroll pane is added.
        panel.revalidate();
        return panel;
    }

    /**
     * Subclasses supply the table, and it is called once for each initPanel run.
     */
    protected abstract JTable createTable();

    @Override
    protected void onEvent(TypedValue y) {
        // The base handling runs first, and then the current value is passed back through accept.
        super.onEvent(y);
        accept(get());
    }

    @Override
    public TypedValue2 getValue() {
        // Every call throws, whatever the table holds.
        throw new UnsupportedOperationException();
    }
    private static final String[] strings;

    // Decodes the string table from two encoded parts.
    static
    {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = (char) 8;
        int pos = -1;
        int keyBase = 3;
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
                        mask = 13;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                // Each character is XORed with keyBase XOR a mask chosen by its position modulo 7.
                chars[k] = (char) (chars[k] ^ (keyBase ^ mask));
                k++;
            }
            while (k < chars.length);

            String decodedChunk = new String(chars).intern();
            decoded[index++] = decodedChunk;
            pos += chunkSize;
            if (pos < encodedLength)
            {
                // The character after a chunk gives the next chunk's length, and the next loop
                // pass skips over it.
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
            chunkSize = '\r';
            pos = -1;
            keyBase = 125;
        }
        strings = decoded;
    }
}
