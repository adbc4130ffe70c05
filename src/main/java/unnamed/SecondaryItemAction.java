/*
 * Labelled Swing action that, when fired, passes its stored PointCloudNode2 to the owner's
 * secondaryAction, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SecondaryItemAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final ActionHandler2 owner;
	private final PointCloudNode2 item;

	SecondaryItemAction(ActionHandler2 owner, String text, PointCloudNode2 item)
	{
		super(text);
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.secondaryAction(item);
	}
}
