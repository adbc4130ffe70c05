/*
 * Turns a row's state value into text, a tooltip and a 16-pixel icon for a table cell, with a
 * small left padding. AttemptStatus and AttemptOutcome values describe themselves, while a
 * SubscriptionState is looked up through Messages. Any other value falls back to fixed label
 * strings, which are built once into a four-element array when the class loads.
 */
package unnamed;

import annotations.Nullable2;

import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableCellRenderer;

public class StateCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1;

    private static final String[] labels;

    static {
        // Two packed constants fill the array in turn, and the second call starts at the slot
        // count the first call returned.
        String[] values = new String[4];
        int count = unpack("", 32, 66, values, 0);
        unpack("", 15, 68, values, count);
        labels = values;
    }

    // Splits a packed constant into length-prefixed pieces and decodes each one.
    private static int unpack(final String packed, int length, final int key, final String[] out, int count) {
        // The first piece uses the given length. After each piece, the next character holds the
        // length of the following piece, until the input is used up. Every piece is decoded with
        // the caller's key.
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length())
                return count;
            length = packed.charAt(pos);
            pos++;
        }
    }

    // Reverses the XOR encoding of one string constant.
    private static String decode(final String encoded, final int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public void setValue(@Nullable2 final Object t) {
        String filename = "";
        String s1 = "";
        String s2 = "";

        if (t instanceof AttemptStatus) {
            filename = ((AttemptStatus) t).getLabel();
            s1 = ((AttemptStatus) t).getTooltip();
            s2 = ((AttemptStatus) t).getIconName();
        } else if (t instanceof SubscriptionState) {
            // The message key is labels[0] followed by the lower-cased enum name, so IGNORE
            // appends "ignore".
            Messages msg = new Messages(labels[0] + ((SubscriptionState) t).name().toLowerCase());
            filename = msg.toString();
            s1 = msg.getDescription().toString();
            s2 = labels[1];
        } else if (t instanceof AttemptOutcome) {
            filename = ((AttemptOutcome) t).getLabel();
            s1 = ((AttemptOutcome) t).getTooltip();
            s2 = ((AttemptOutcome) t).getIconName();
        } else {
            // An unknown value shows labels[3] as its text, and its tooltip is labels[2] followed
            // by the value itself.
            filename = labels[3];
            s1 = labels[2] + Objects.toString(t);
        }
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        setText(filename);
        setToolTipText(s1);
        setIcon(IconLoader.loadIconFromNames("", s2, 16));
    }
}
