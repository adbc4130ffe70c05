/*
 * Supplies a fixed table of five columns and five rows to a Swing table view, with column names
 * and text cells taken from a string array built once in the static initializer. The first two
 * columns are read-only and the rest can be edited. Each edit is stored in the row array and
 * announced to listeners. When the owning filter panel's ready flag is set, each edit also prints
 * the changed cell and then the whole table to standard output.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private Object[][] rows;
	final FilterPanel owner;
	private static final String[] strings;

	static {
		// decode the packed string table, stored in two parts
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 18;
		int pos = -1;
		int key = 48;
		boolean secondPart = false;
		// Each part is read as a run of entries. pos is advanced past one character, then
		// partLength characters are taken and each is XORed with key ^ mask, where mask cycles
		// through seven values by index % 7. The character right after an entry gives the next
		// entry's length. When a part runs out, the second part is read with its own starting
		// length and key, and the loop ends after it.
		while( true) {
			pos++;
			char[] chars = packed.substring( pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch( index % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 73;
					break;
				}
				chars[index] = (char)( chars[index] ^ (key ^ mask));
				index++;
			} while( index < chars.length);
			decoded[count++] = new String( chars).intern();

			if( (pos += partLength) < packedLength) {
				partLength = packed.charAt( pos);
				continue;
			}
			if( secondPart)
				break;

			packed = "";
			packedLength = "".length();
			partLength = 5;
			pos = -1;
			key = 77;
			secondPart = true;
		}
		strings = decoded;
	}

	SettingsTableModel(FilterPanel filterPanel) {
		super();
		this.owner = filterPanel;
		columnNames = new String[] {
			strings[2], strings[22], strings[25], strings[26], strings[15]
		};

		rows = new Object[][] {
			{ strings[23], strings[6], strings[8], new Integer( 5), new Boolean( false) },
			{ strings[3], strings[18], strings[14], new Integer( 3), new Boolean( true) },
			{ strings[20], strings[21], strings[24], new Integer( 2), new Boolean( false) },
			{ strings[17], strings[7], strings[12], new Integer( 20), new Boolean( true) },
			{ strings[19], strings[11], strings[13], new Integer( 10), new Boolean( false) }
		};
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return rows.length;
	}

	public String getColumnName( int col) {
		return columnNames[col];
	}

	public Object getValueAt( int row, int col) {
		return rows[row][col];
	}

	/**
	 * Column classes come from row 0, so columns 3 and 4 report Integer and Boolean, which lets a
	 * JTable pick its number and check-box renderers and editors.
	 */
	public Class< ? extends Object> getColumnClass( int col) {
		return getValueAt( 0, col).getClass();
	}

	/**
	 * Columns 0 and 1 hold fixed labels. A cell in column 3, for example, returns true here.
	 */
	public boolean isCellEditable( int row, int col) {
		if( col < 2) {
			return false;
		} else {
			return true;
		}
	}

	public void setValueAt( Object value, int row, int col) {
		if( owner.ready) {
			System.out.println( strings[5] + row + "" + col + strings[1] + value + strings[9] + value.getClass() + "");
		}

		// The value is stored before the update event fires, so listeners that repaint the cell
		// read the new value through getValueAt.
		rows[row][col] = value;
		fireTableCellUpdated( row, col);

		if( owner.ready) {
			System.out.println( strings[0]);
			dumpTable();
		}
	}

	/**
	 * Prints every row, prefixed by its index, and then a closing line. It reads the rows array
	 * directly.
	 */
	private void dumpTable() {
		int numRows = getRowCount();
		Registry3.getIndices();
		int numCols = getColumnCount();
		for( int i = 0; i < numRows; i++) {
			System.out.print( strings[16] + i + "");
			for( int j = 0; j < numCols; j++) {
				System.out.print( strings[10] + rows[i][j]);
			}
			System.out.println();
		}
		System.out.println( strings[4]);
	}
}
