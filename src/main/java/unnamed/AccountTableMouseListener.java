/*
 * Handles mouse presses on the project editor's entry table, acting on the selected cell. A press
 * in the delete column asks for confirmation, removes the row and its LedgerEntry, then renumbers
 * every remaining entry. A press in the time column opens a small window where a time can be
 * entered in any DurationUnit and then set, added or subtracted. Both paths write the editor's
 * table model and project together, so rows and entries stay aligned.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.IntPoint;
import net.miginfocom.swing.MigLayout;

class AccountTableMouseListener implements MouseListener {
    final ProjectEditorFrame editor;

    AccountTableMouseListener(ProjectEditorFrame owner) {
        this.editor = owner;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        String pending = TrackTableFrame.getPendingArg();
        new IntPoint(evt.getX(), evt.getY());
        // The left button goes on only while TrackTableFrame reports no pending value, the right
        // button always goes on, and any other button ends the handling.
        switch (evt.getButton()) {
            case MouseEvent.BUTTON1:
                if (pending != null) return;
                break;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }
        int selectedRow = editor.table.getSelectedRow();
        int selectedColumn = editor.table.getSelectedColumn();
        // The entry is fetched by the selected row index, so table rows and project entries must
        // keep the same order.
        LedgerEntry selectedRecord = editor.project.entries.get(selectedRow);

        if (selectedColumn == (Integer) editor.indexByLabel.get(MESSAGES[24])) {
            int confirm = JOptionPane.showConfirmDialog(
                    editor,
                    MESSAGES[9],
                    MESSAGES[20],
                    JOptionPane.YES_NO_OPTION
            );
            if (confirm == JOptionPane.YES_OPTION) {
                // The model row and the project entry are both chosen by the same selectedRow,
                // which is read before either removal.
                editor.tableModel.removeRow(selectedRow);
                editor.project.removeEntry(selectedRecord);

                // Renumbers the remaining entries from zero: after deleting row 1 of three, the
                // former row 2 gets index 1, label MESSAGES[10] + 1, and 1 written into column 0.
                int rowIndex = 0;
                Iterator<LedgerEntry> iter = editor.project.listEntries().iterator();
                while (iter.hasNext()) {
                    LedgerEntry next = iter.next();
                    next.setIndex(rowIndex);
                    next.setLabel(MESSAGES[10] + rowIndex);
                    editor.tableModel.setValueAt(rowIndex, rowIndex, 0);
                    rowIndex++;
                }
                if (pending != null) return;
            } else {
                return;
            }
        }
        if (selectedColumn == (Integer) editor.indexByLabel.get(MESSAGES[13])) {
            JFrame dialog = new JFrame(MESSAGES[18]);
            JPanel mainPanel = new JPanel();
            JPanel setupPanel = new JPanel();
            mainPanel.add(setupPanel, MESSAGES[5]);

            setupPanel.setLayout(new MigLayout("", MESSAGES[19], MESSAGES[16]));
            setupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                    MESSAGES[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));

            JLabel amountLabel = new JLabel(MESSAGES[15]);
            setupPanel.add(amountLabel, MESSAGES[17]);

            // The stored time is shown as a count of the unit that CacheFormat.bestUnit picks, and
            // that unit is preselected in the combo so the field and the unit match.
            long timeAmount = selectedRecord.getTime();
            DurationUnit unit = CacheFormat.bestUnit(timeAmount);
            double timeScale = timeAmount / DurationUnit.toBaseUnits(1, unit);

            JTextField amountField = new JTextField();
            amountField.setText("" + timeScale);
            amountField.setColumns(10);
            setupPanel.add(amountField, MESSAGES[22]);

            JComboBox<DurationUnit> unitCombo = new JComboBox<>(DurationUnit.values());
            unitCombo.setSelectedItem(unit);
            setupPanel.add(unitCombo, MESSAGES[26]);

            String[] options = new String[]{MESSAGES[6], MESSAGES[21], MESSAGES[25]};
            JComboBox<String> modeCombo = new JComboBox<>(options);
            setupPanel.add(modeCombo, MESSAGES[11]);

            JPanel footerPanel = new JPanel();
            mainPanel.add(footerPanel, MESSAGES[0]);

            JButton okButton = new JButton(MESSAGES[27]);
            // Runs on OK: converts the entered amount to base units with the chosen unit, then
            // applies it according to the selected mode.
            okButton.addActionListener(e -> {
                String transient_ = TrackTableFrame.getPendingArg();
                // Non-numeric text makes parseDouble throw NumberFormatException, so nothing is
                // stored and the window stays open.
                double amount = Double.parseDouble(amountField.getText());

                String str;
                long value;
                DurationUnit choice;
                choice = (DurationUnit) unitCombo.getSelectedItem();
                // The cast to long drops any fractional part of the converted amount.
                value = (long) DurationUnit.toBaseUnits(amount, choice);
                str = (String) modeCombo.getSelectedItem();
                // Stays 0 if the selected mode matches none of the three labels tested below, and
                // 0 is then what gets stored.
                long newValue = 0L;

                // Sets the time outright. While a pending value exists, the record and the cell
                // are updated here and the handler returns early.
                if (str.equals(MESSAGES[8])) {
                    newValue = value;
                    if (transient_ != null) {
                        selectedRecord.setTime(newValue);
                        editor.tableModel.setValueAt(CacheFormat.format(newValue), selectedRow, selectedColumn);
                        dialog.setVisible(false);
                        return;
                    }
                }

                // Adds to the current time: 500 stored plus 200 entered gives 700.
                if (str.equals(MESSAGES[1])) {
                    newValue = selectedRecord.getTime() + value;
                    if (transient_ != null) {
                        selectedRecord.setTime(newValue);
                        editor.tableModel.setValueAt(CacheFormat.format(newValue), selectedRow, selectedColumn);
                        dialog.setVisible(false);
                        return;
                    }
                }
                // Subtracts instead: 500 stored minus 200 entered gives 300.
                if (str.equals(MESSAGES[12]))
                    newValue = selectedRecord.getTime() - value;
                // Writes the record first, then its formatted text into the same cell, and hides
                // the window without disposing it.
                selectedRecord.setTime(newValue);
                editor.tableModel.setValueAt(CacheFormat.format(newValue), selectedRow, selectedColumn);
                dialog.setVisible(false);
            });

            footerPanel.setLayout(new MigLayout("", MESSAGES[23], MESSAGES[4]));
            footerPanel.add(okButton, MESSAGES[14]);

            JButton cancelButton = new JButton(MESSAGES[7]);
            cancelButton.addActionListener(e -> dialog.setVisible(false));
            footerPanel.add(cancelButton, MESSAGES[2]);

            // The later setLocationRelativeTo(null) centers the window, so only the 450 by 200
            // size from setBounds stays in effect. The title-bar close disposes the window, while
            // OK and Cancel only hide it.
            dialog.setAlwaysOnTop(true);
            dialog.setBounds(100, 100, 450, 200);
            dialog.add(mainPanel);
            dialog.setLocationRelativeTo(null);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    /**
     * Indexed text for the labels, titles, column keys and layout constraints used by
     * mousePressed, filled once by the static block below.
     */
    private static final String[] MESSAGES;

    // Строки хранятся зашифрованными в двух блоках и расшифровываются при загрузке класса.
    static {
        // The first block starts with segment length 27 and seed 69, the second with 20 and 57,
        // and both fill the same 28-slot array in order.
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 27;
        int seed = 69;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                // Each character is XORed with seed ^ mask, with the mask chosen by index mod 7,
                // so index 9 uses the same mask as index 2.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                // The character at the new offset gives the next segment's length as its numeric
                // code, and the offset++ at the top of the loop then skips it.
                segmentLength = data.charAt(offset);
                continue;
            }
            // Once the second block is used up the loop ends. After the first block it reloads
            // data and resets offset, length and seed.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 20;
            seed = 57;
            offset = -1;
            secondPart = true;
        }
        MESSAGES = decoded;
    }
}
