/*
 * A panel with a preferred size of 99 by 168 that holds an inner panel with three toggle buttons,
 * all showing one shared label. The static block fills a string table when the class loads. The
 * public label constants, the shared button label and every layout and component constraint come
 * from that table. onObservableChanged forwards every notification to refresh, ignoring both of
 * its arguments.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToolPalette extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel buttonPanel;

	/**
	 * All three are set in the static block; SECOND_LABEL takes the last table entry, index 13,
	 * and THIRD_LABEL takes index 7.
	 */
	public static final String FIRST_LABEL;
	public static final String SECOND_LABEL;
	public static final String THIRD_LABEL;

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	/**
	 * Given to all three toggle buttons, so they start with the same text.
	 */
	private static String buttonLabel;
	private JToggleButton firstButton;
	private JToggleButton secondButton;
	private JToggleButton thirdButton;
	private static final String[] stringTable;

	// decodes the string table from two length-prefixed encoded sources
	static {
		String[] table = new String[14];
		int count = 0;
		String data = "";
		int length = data.length();
		int size = 6;
		int pos = -1;
		int key = 46;
		boolean second = false;
		while (true) {
			pos++;
			char[] items = data.substring(pos, pos + size).toCharArray();
			int base = 0;
			do {
				int val;
				switch (base % 7) {
					case 0:
						val = 84;
						break;
					case 1:
						val = 116;
						break;
					case 2:
						val = 30;
						break;
					case 3:
						val = 111;
						break;
					case 4:
						val = 116;
						break;
					case 5:
						val = 126;
						break;
					default:
						val = 37;
						break;
				}
				// Each character is XORed with the key combined with one of seven values picked by
				// its position modulo 7.
				items[base] = (char) (items[base] ^ (key ^ val));
				base++;
			} while (base < items.length);
			table[count++] = new String(items).intern();
			pos += size;
			if (pos < length) {
				// The character after a chunk gives the next chunk's length; once the first source
				// is used up, the loop switches once to the second source with key 75 and a first
				// size of 13.
				size = data.charAt(pos);
				continue;
			}
			if (second) {
				break;
			}
			second = true;
			data = "";
			length = data.length();
			size = 13;
			pos = -1;
			key = 75;
		}
		stringTable = table;

		FIRST_LABEL = stringTable[0];
		THIRD_LABEL = stringTable[7];
		SECOND_LABEL = stringTable[13];

		buttonLabel = stringTable[6];
	}

	public ToolPalette(final AppContext2 context, Container container) {
		setBorder(null);
		// Any exception while building is logged and swallowed, so the palette can be left partly
		// built, for example with fewer than three buttons.
		try {
			buttonPanel = new JPanel();
			String[] table = ToolPalette.stringTable;
			// The outer and inner layouts and each button's placement take their constraints from
			// table entries, so the table's order decides the arrangement.
			setLayout(new MigLayout(table[3], table[2], table[8]));
			setPreferredSize(new Dimension(99, 168));
			buttonPanel.setLayout(new MigLayout(table[1], table[5], table[9]));
			this.add(buttonPanel, table[12]);
			this.firstButton = new JToggleButton(buttonLabel);
			buttonPanel.add(firstButton, table[11]);
			this.secondButton = new JToggleButton(buttonLabel);
			buttonPanel.add(secondButton, table[10]);
			this.thirdButton = new JToggleButton(buttonLabel);
			buttonPanel.add(thirdButton, table[4]);
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	public void onObservableChanged(Observable context, Object data) {
		refresh();
	}

	public void refresh() {
	}

}
