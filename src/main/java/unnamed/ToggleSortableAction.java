package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.jdesktop.swingx.JXTable;

/**
 * ActionListener for enabling/disabling table sorting.
 */
class ToggleSortableAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final Registry3 owner;
	private final JXTable						table;
	private final JCheckBox					checkBox;
	
	/**
	 * {@link ToggleSortableAction} Constructor
	 *
	 * @param name String
	 * @param table JXTable
	 * @param checkBox JCheckBox
	 */
	ToggleSortableAction(final Registry3 reg3, final String name, final JXTable table, final JCheckBox checkBox)
	{
		super(name);
		
		owner = reg3;
		
		this.table = table;
		this.checkBox = checkBox;
	}
		
	/**
	 * Toggle table sorting state.
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		table.setSortable(checkBox.isSelected());
	}
}
