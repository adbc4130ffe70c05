/*
 * Shows a file reference in a table cell as a short name, with the full value as its tooltip; it
 * accepts either a Path or a String.
 */
package unnamed;

import annotations.Nullable2;

import java.nio.file.Path;
import java.util.Objects;

import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.io.FilenameUtils;

public class PathCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1;
    private static final String placeholder = decode("");

    // Reverses the XOR encoding of the string constant.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 61;
                    break;
            }
            // Each character is XORed with a fixed key combined with a mask that is chosen by the
            // index modulo 7, so the mask pattern repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (118 ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public void setValue(@Nullable2 final Object t) {
        if (t instanceof Path) {
            // For a Path, the shown name keeps its extension, and the tooltip carries the whole
            // path.
            setText(((Path) t).getFileName().toString());
            setToolTipText(((Path) t).toString());
        } else if (t instanceof String) {
            // For a String, getBaseName drops both the directories and the extension, so
            // "/data/report.txt" shows as "report".
            setText(FilenameUtils.getBaseName((String) t));
            setToolTipText((String) t);
        } else {
            setText(placeholder);
            // Any other value, null included, shows the placeholder text, and Objects.toString
            // turns a null into the tooltip "null".
            setToolTipText(Objects.toString(t));
        }
    }
}
