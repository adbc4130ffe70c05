package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * On Top {@link ActionListener}.
 */
@SuppressWarnings("serial")
class AlwaysOnTopAction extends AbstractAction
{
	final MainWindow2				owner;
	private final MainWindow2	target;
	
	/**
	 * {@link AlwaysOnTopAction} Constructor
	 *
	 * @param own MainWindow2
	 * @param nm String
	 * @param instance MainWindow2
	 */
	AlwaysOnTopAction(final MainWindow2 own, final String nm, final MainWindow2 instance)
	{
		super(nm);
		
		owner = own;
		
		target = instance;
	}
		
	/**
	 * Set always on top flag.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		target.setAlwaysOnTop(owner.alwaysOnTopBox.isSelected());
	}
}
