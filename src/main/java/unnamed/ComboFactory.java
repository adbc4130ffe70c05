package unnamed;

import javax.swing.JComboBox;

/**
 * Makes the combo boxes of the coordinate dialog.
 */
final class ComboFactory {

	private ComboFactory() {
	}

	/**
	 * @return a box offering every file format, the first one selected
	 */
	static JComboBox<FileFormat> createFormatBox() {
		// Lists the formats in declaration order; the box selects the first one.
		return new JComboBox<>(FileFormat.values());
	}
}
