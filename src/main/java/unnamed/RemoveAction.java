package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * {@link ActionListener} to remove the target window from the controller.
 */
@SuppressWarnings("serial")
class RemoveAction extends AbstractAction
{
	final MainWindow2	owner;
	private final MainWindow2	target;
	
	/**
	 * {@link RemoveAction} Constructor
	 *
	 * @param nm {@link String}
	 * @param instance {@link MainWindow2}
	 */
	RemoveAction(final MainWindow2 own, final String nm, final MainWindow2 instance)
	{
		super(nm);
		
		owner = own;
		
		target = instance;
	}
	
	/**
	 * Remove the target window from the controller.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		owner.controller.getApplication().removeListener(target);
		owner.controller.removeGameListener(target);
	}
}
