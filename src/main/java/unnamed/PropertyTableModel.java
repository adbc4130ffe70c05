/*
 * Editable table model for a project's entries. Each edit is written to the cell and, for some
 * columns, copied into the LedgerEntry at the edited row. Columns are identified at call time by
 * looking up labels from a statically decoded name table in the owner's indexByLabel map, so the
 * owner must register those labels before editing. The same table supplies the message and title
 * of the dialog raised from the command column.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel {


    private static final String[] columnNames;

    static {
        // Fifteen slots; the first call fills from index 0 and returns the index where the second
        // call continues.
        String[] names = new String[15];
        int count = decodeChunks("", 'N', 32, names, 0);
        decodeChunks("", '\r', 85, names, count);
        columnNames = names;
    }

    final ProjectEditorFrame owner;


    PropertyTableModel(final ProjectEditorFrame trackFrame, Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        this.owner = trackFrame;
    }

    /**
     * Splits data into length-prefixed chunks, decodes each chunk
     * and stores it in names, starting at count.
     *
     * @return the next free index in names
     */
    private static int decodeChunks(String data, int firstLength, int seed, String[] names, int count) {
        int length = data.length();
        int chunkLength = firstLength;
        // Starts at -1 so the first pre-increment reads from 0; later increments skip the one-char
        // length prefix. With firstLength 3, chunk one spans 0..2, its successor's length is read
        // at 3 and that chunk starts at 4.
        int pos = -1;
        while (true) {
            pos++;
            names[count++] = decode(data.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = data.charAt(pos);
        }
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 16;
                    break;
            }
            // Each char is XORed with seed and a mask that cycles every seven positions; for seed
            // 32 at i = 8, 8 % 7 = 1 picks mask 39, giving the key 32 ^ 39 = 7.
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        // Interned, so equal names share one instance.
        return new String(chars).intern();
    }

    /**
     * Permits editing in every column except two.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        HashMap<String, Integer> indexByLabel = owner.indexByLabel;
        String[] columnNames = PropertyTableModel.columnNames;
        boolean isEditable = false;
        // A cell is editable unless its column is one of the two whose labels are names 7 and 12.
        if (colIndex != indexByLabel.get(columnNames[7])
                && colIndex != owner.indexByLabel.get(columnNames[12]))
            isEditable = true;
        return isEditable;
    }

    /**
     * @param newValue The new cell value; a Double for the numeric
     *                 columns, a String for the text columns.
     * @param y        Y-rowIndex
     * @param x        X-Column
     */
    @Override
    public void setValueAt(Object newValue, int y, int x) {
        String msg = TrackTableFrame.getPendingArg();
        LedgerEntry tdata = this.owner.project.entries.get(y);
        String text = msg;
        HashMap<String, Integer> indexByLabel1 = this.owner.indexByLabel;
        String[] columnNames = PropertyTableModel.columnNames;
        int intValue = indexByLabel1.get(columnNames[10]);
        if (x == intValue || x == this.owner.indexByLabel.get(columnNames[5])
                || x == this.owner.indexByLabel.get(columnNames[8])
                || x == this.owner.indexByLabel.get(columnNames[9])) {
            // NaN input leaves both the cell and the entry unchanged; the value must be a Double
            // or the cast throws.
            if (!(Double.isNaN((Double) newValue))) {
                super.setValueAt(newValue, y, x);
                float increment = (float) ((Double) newValue).doubleValue();
                // Each further label routes the value to one coordinate of the entry's path, the
                // first one negated.
                if (x == this.owner.indexByLabel.get(columnNames[4]))
                    tdata.getPath().x = -increment;
                if (x == this.owner.indexByLabel.get(columnNames[13]))
                    tdata.getPath().z = increment;
                if (x == this.owner.indexByLabel.get(columnNames[2]))
                    tdata.getPath().y = increment;
                if (x == this.owner.indexByLabel.get(columnNames[3])) {
                    // Degrees to radians: 90 becomes about 1.5708.
                    float angvel = (float) (increment * Math.PI / 180);
                    tdata.setAngle((double) angvel);
                }
            }
            return;
        }
        if (x == this.owner.indexByLabel.get(columnNames[14])) {
            // We received a command
            String command = (String) newValue;
            boolean accepted = false;
            if (command.equals("")) accepted = true;
            if (command.equals("")) {
                accepted = true;
            }
            if (command.equals("")) {
                accepted = true;
            }
            // When accepted, the cell and the entry both take the command; the dialog below is
            // reached for a rejected command, or for an accepted one when no pending argument is
            // returned.
            if (accepted) {
                super.setValueAt(newValue, y, x);
                tdata.setCommand((String) newValue);
                if (text != null) {
                    return;
                }
            }
            JOptionPane infoDialog = new JOptionPane();
            infoDialog.showMessageDialog(
                    this.owner,
                    PropertyTableModel.columnNames[0], PropertyTableModel.columnNames[11], JOptionPane.INFORMATION_MESSAGE
            );
            return;
        }
        // This column only updates the cell; with no pending argument, control falls through to
        // the later checks and the final store.
        if (x == this.owner.indexByLabel.get(PropertyTableModel.columnNames[6])) {
            super.setValueAt(newValue, y, x);
            if (text != null) {
                return;
            }
        }
        if (x == this.owner.indexByLabel.get(PropertyTableModel.columnNames[1])) {
            super.setValueAt(newValue, y, x);
            tdata.setLabel((String) newValue);
            if (text != null) {
                return;
            }
        }
        // Stores any other column; this line is also reached by fall-through, which stores the
        // same value again.
        super.setValueAt(newValue, y, x);
    }


}
