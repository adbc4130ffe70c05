package unnamed;

import geometry.Positionable;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.function.IntFunction;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class CopyMenu {
    public static boolean stripMarkup = true;
    public static boolean collapseWhitespace = false;
    private static final String[] labels;

    static {
        String[] strings = new String[8];
        int count = unpack(strings, 0, "", '"', 90);
        unpack(strings, count, "", '\u0007', 50);
        labels = strings;
    }

    // decodes the length-prefixed entries packed into one literal
    private static int unpack(String[] target, int index, String packed, int length, int salt) {
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (salt ^ keyAt(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 51;
            case 1:
                return 23;
            case 2:
                return 125;
            case 3:
                return 111;
            case 4:
                return 12;
            case 5:
                return 16;
            default:
                return 43;
        }
    }

    public static String formatRow(Positionable row) {
        return PathUtils.format(row);
    }

    public static String normalizeDefault(String raw) {
        return normalizeText(raw, stripMarkup, collapseWhitespace);
    }

    public static String normalizeText(String raw, boolean stripMarkup, boolean collapseWhitespace) {
        String normalized;
        if (stripMarkup) {
            normalized = raw.replaceAll(LengthUnit.current().pattern(), "");
        } else {
            normalized = raw;
        }
        if (collapseWhitespace) {
            normalized = normalized.replace("", "");
        }
        normalized = normalized.trim().replaceAll("", "").replaceAll("", " ");
        normalized = normalized.replaceAll(labels[3], " ").replaceAll(labels[5], " ").replaceAll(" ", "\t");
        return normalized;
    }

    public CopyMenu(final JTextField component, String text, final String rowPrefix) {
        JPopupMenu popup = new JPopupMenu();
        CopyMenu.attachMenuToComponent(component, popup);
        JMenuItem copyItem = new JMenuItem(text);
        copyItem.addActionListener(e -> {
            String normalized = CopyMenu.normalizeDefault(component.getText());
            StringSelection selection = rowPrefix.equals("") ?
                    new StringSelection(normalized) :
                    new StringSelection(rowPrefix + "\t" + normalized);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        });
        popup.add(copyItem);
    }

    public CopyMenu(final JTextArea component, String text, final String rowPrefix) {
        JPopupMenu popup = new JPopupMenu();
        CopyMenu.attachMenuToComponent(component, popup);
        JMenuItem copyItem = new JMenuItem(text);
        copyItem.addActionListener(e -> {
            String content = component.getText();
            StringSelection selection = rowPrefix.equals("") ?
                    new StringSelection(content) :
                    new StringSelection(rowPrefix + "\t" + content);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        });
        popup.add(copyItem);
    }

    public CopyMenu(final JLabel component, String text, final String rowPrefix, final boolean copyHtml) {
        JPopupMenu popup = new JPopupMenu();
        CopyMenu.attachMenuToComponent(component, popup);
        JMenuItem copyItem = new JMenuItem(text);
        copyItem.addActionListener(e -> {
            String content = copyHtml ?
                    component.getToolTipText() :
                    component.getText();
            content = content.replace(labels[4], "")
                    .replace(labels[6], "")
                    .replace(labels[2], "\n");
            if (rowPrefix != null && !rowPrefix.equals("") && content.contains(rowPrefix)) {
                content = content.substring(content.indexOf(rowPrefix));
            }
            StringSelection selection = new StringSelection(content);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        });
        popup.add(copyItem);
    }

    public static void attachRowCopyMenu(final JTable table, final IntFunction<Positionable> extractor, final String EOL) {
        JPopupMenu popupMenu = new JPopupMenu();
        CopyMenu.attachMenuToTable(table, popupMenu);

        JMenuItem copRow = new JMenuItem(Messages2.getString(labels[0]));
        copRow.addActionListener(e -> {
            Positionable row = extractor.apply(table.getSelectedRow());
            Clipboard2.copyItem(row);
        });
        popupMenu.add(copRow);

        JMenuItem copyItem = new JMenuItem(Messages2.getString(labels[7]));
        copyItem.addActionListener(e -> {
            int numRows = ((DefaultTableModel) table.getModel()).getRowCount();
            StringBuilder rowText = new StringBuilder(EOL);
            for (int row = 0; row < numRows; ++row) {
                Positionable rowitem = extractor.apply(row);
                rowText.append(String.format(labels[1]));
                rowText.append(CopyMenu.formatRow(rowitem));
            }
            Clipboard2.copyText(rowText.toString());
        });
        popupMenu.add(copyItem);
    }

    protected static void attachMenuToTable(JTable table, JPopupMenu popup) {
        table.addMouseListener(new TableMouseListener2(table, popup));
    }

    protected static void attachMenuToComponent(Component component, JPopupMenu popup) {
        component.addMouseListener(new MenuMouseListener(popup));
    }
}
