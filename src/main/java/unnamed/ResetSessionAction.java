/*
 * Labelled Swing action that, when fired, calls handleUhdPovSelection on the SelectionManager
 * instance; its owner field is not used here.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetSessionAction
		extends AbstractAction
{
	final Application2 owner;

	ResetSessionAction(Application2 owner, String text)
	{
		super(text);
		
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		SelectionManager.getInstance().handleUhdPovSelection();
	}
}
