package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

/**
 * ActionListener for constructing a table
 * row filter based upon text field input.
 */
class RowFilterAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final Registry3				owner;
	private final JTextField	textField;
	private final JXTable	table;
	
	/**
	 * {@link RowFilterAction} Constructor
	 *
	 * @param name {@link String}
	 * @param textField {@link JTextField}
	 * @param table {@link JXTable}
	 */
	RowFilterAction(final Registry3 reg3, final String name, final JTextField textField, final JXTable table)
	{
		super(name);
		
		owner = reg3;
		
		this.textField = textField;
		this.table = table;
	}
		
	/**
	 * Set table row filter to match the entered
	 * regular expression pattern in any column,
	 * or clear it when the text field is blank.
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		final int[] flags = Registry3.getFlags();
		String pattern = textField.getText().trim();
		if (pattern.length() > 0)
		{
			table.setRowFilter(RowFilters.regexFilter(0, pattern));
			
			// the filter is kept only while the flags are unset
			if (flags == null)
			{
				return;
			}
		}
		table.setRowFilter(null);
	}
}
