package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * {@link ActionListener} to reset the tool bar state.
 */
@SuppressWarnings("serial")
class ResetAction extends AbstractAction
{
	final MainWindow2 owner;
	
	/**
	 * {@link ResetAction} Constructor
	 *
	 * @param name {@link String}
	 */
	ResetAction(final MainWindow2 own, final String name)
	{
		super(name);
		
		owner = own;
	}
	
	/**
	 * Clear the tool bar state and reload it from the controller.
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		owner.toolbarManager.clear();
		owner.toolbarManager.update(owner.getController().getBegin(), owner.getController().getEnd(), owner.getController().getStep());
		
		owner.repaint();
	}
}
